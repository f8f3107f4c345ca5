// Stand-in for Firebase's Realtime Database (see FirebaseDatabase): a refused read. The in-memory tree refuses none.
package com.google.firebase.database;

public class DatabaseError {
}
