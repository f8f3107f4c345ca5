// Stand-in for Firebase's Realtime Database, whose SDK no registry here serves and whose service can't be reached:
// one tree of values for the whole process, kept in memory, answering on the main thread after a short delay, as
// across a network.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each write lands in memory at once, and each watch whose value changed hears of it 50 ms later;
 * unlike Firebase, a local write reaches listeners only after that delay, onCancelled is never
 * called, and nothing outlasts the process.
 */
public class FirebaseDatabase {
    static final long ROUND_TRIP_MILLIS = 50;
    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final JsonObject root = new JsonObject();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private long pushes;

    // A listener and what it saw last
    private static class Watch {
        final List<String> path;
        final ValueEventListener listener;
        JsonElement seen;

        Watch(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(new ArrayList<>(), path));
    }

    static List<String> split(List<String> into, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                into.add(key);
            }
        }
        return into;
    }

    // A key that no other push has given and that sorts after every earlier one
    synchronized String pushKey() {
        // Firebase push keys are 20 characters built from the time and random bits, while these
        // come from a counter, so they start again in each process.
        return String.format("-K%012d", ++pushes);
    }

    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    synchronized Task<Void> write(List<String> path, JsonElement value) {
        JsonObject[] parents = new JsonObject[path.size()];
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents[i] = node;
            JsonElement next = node.get(path.get(i));
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(path.get(i), next);
            }
            node = next.getAsJsonObject();
        }
        parents[path.size() - 1] = node;
        String last = path.get(path.size() - 1);
        boolean empty = value == null || value.isJsonNull() || value.isJsonObject() && value.getAsJsonObject().size() == 0;
        if (empty) {
            node.remove(last);
        } else {
            node.add(last, value);
        }
        // A node left with no children is gone
        for (int i = path.size() - 1; i > 0 && parents[i].size() == 0; i--) {
            parents[i - 1].remove(path.get(i - 1));
        }
        for (Watch watch : watches) {
            notifyIfChanged(watch);
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        main.postDelayed(() -> done.setResult(null), ROUND_TRIP_MILLIS);
        return done.getTask();
    }

    synchronized void watch(List<String> path, ValueEventListener listener) {
        Watch watch = new Watch(path, listener);
        watches.add(watch);
        deliver(watch, read(path));
    }

    synchronized void unwatch(List<String> path, ValueEventListener listener) {
        watches.removeIf(watch -> watch.path.equals(path) && watch.listener == listener);
    }

    private void notifyIfChanged(Watch watch) {
        JsonElement now = read(watch.path);
        if (now == null ? watch.seen != null : !now.equals(watch.seen)) {
            deliver(watch, now);
        }
    }

    private void deliver(Watch watch, JsonElement value) {
        watch.seen = value;
        String key = watch.path.isEmpty() ? null : watch.path.get(watch.path.size() - 1);
        DataSnapshot snapshot = new DataSnapshot(gson, key, value);
        // A listener removed meanwhile hears nothing more
        main.postDelayed(() -> {
            if (watches.contains(watch)) {
                watch.listener.onDataChange(snapshot);
            }
        }, ROUND_TRIP_MILLIS);
    }
}
