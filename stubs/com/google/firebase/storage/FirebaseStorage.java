// Stand-in for Firebase Storage, whose SDK no registry here serves and whose service can't be reached: the bytes of
// each file kept in memory under its path for the whole process, each answer coming on the main thread after a short
// delay, as across a network.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseStorage {
    static final long ROUND_TRIP_MILLIS = 50;
    private static FirebaseStorage instance;

    final Map<String, byte[]> files = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    // Does the work now and gives its result, or its failure, a round trip later
    synchronized <T> Task<T> answer(Callable<T> work) {
        TaskCompletionSource<T> done = new TaskCompletionSource<>();
        Runnable reply;
        try {
            T result = work.call();
            reply = () -> done.setResult(result);
        } catch (Exception e) {
            reply = () -> done.setException(e);
        }
        main.postDelayed(reply, ROUND_TRIP_MILLIS);
        return done.getTask();
    }
}
