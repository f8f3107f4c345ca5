// Stand-in for Firebase's Realtime Database (see FirebaseDatabase): what hears of a place's value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
