// Stand-in for Firebase Storage (see FirebaseStorage): a file's path.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = path + "/" + pathString;
        return new StorageReference(storage, joined.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /**
     * Only file Uris work here, since the Uri's path is read as a local file, whereas Firebase
     * also takes content Uris.
     */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage.answer(() -> {
            storage.files.put(path, Files.readAllBytes(new File(uri.getPath()).toPath()));
            return new UploadTask.TaskSnapshot();
        }));
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(storage.answer(() -> {
            Files.write(destination.toPath(), stored());
            return new FileDownloadTask.TaskSnapshot();
        }));
    }

    public Task<Void> delete() {
        return storage.answer(() -> {
            stored();
            storage.files.remove(path);
            return null;
        });
    }

    private byte[] stored() throws FileNotFoundException {
        byte[] bytes = storage.files.get(path);
        if (bytes == null) {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return bytes;
    }
}
