// Stand-in for Firebase's Realtime Database (see FirebaseDatabase): a place in the tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Unlike Firebase, which throws on keys holding '.', '#', '$', '[' or ']', this stub takes any
     * key and drops empty segments.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.split(new ArrayList<>(path), pathString));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // Stores a String, number or boolean, or an object's fields
    public Task<Void> setValue(Object value) {
        return database.write(path, value == null ? null : database.gson.toJsonTree(value));
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(path, listener);
    }
}
