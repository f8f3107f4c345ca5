// Stand-in for Firebase Storage (see FirebaseStorage): an upload or download under way.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class StorageTask<S> {
    private final Task<S> task;

    StorageTask(Task<S> task) {
        this.task = task;
    }

    public Task<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        return task.addOnSuccessListener(listener);
    }
}
