// Stands in for the Storage StorageReference: a small working replacement keeping the bytes in
// filesDir/storage/<path>; the download URL is that file's file: Uri.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import c.d.b.d.h.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference a(String child) {
        String p = (path + "/" + child).replaceAll("/+", "/");
        return new StorageReference(p.replaceAll("^/|/$", ""));
    }

    public c0 b(Uri file) {
        try (InputStream in = "file".equals(file.getScheme()) ? new FileInputStream(file.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + file);
            }
            // The bytes are read and stored before this method returns, unlike Firebase, whose
            // upload runs in the background while the returned task is pending.
            return a(in.readAllBytes());
        } catch (IOException e) {
            return new c0(null, e);
        }
    }

    public c0 a(byte[] bytes) {
        try {
            File f = file();
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            return new c0(new c0.TaskSnapshot(new StorageMetadata(this)), null);
        } catch (IOException e) {
            return new c0(null, e);
        }
    }

    public Task<Uri> b() {
        File f = file();
        return f.isFile() ? new Task<>(Uri.fromFile(f), null)
                : new Task<>(null, new IOException("Object does not exist at location: " + path));
    }

    private File file() {
        return new File(new File(ActivityThread.currentApplication().getFilesDir(), "storage"), path);
    }
}
