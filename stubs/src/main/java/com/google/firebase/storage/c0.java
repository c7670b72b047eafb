// Stands in for the Storage UploadTask (obfuscated name): a Task of the finished upload's snapshot.
package com.google.firebase.storage;

import c.d.b.d.h.Task;

public class c0 extends Task<c0.TaskSnapshot> {

    c0(TaskSnapshot snapshot, Exception error) {
        super(snapshot, error);
    }

    public static class TaskSnapshot {

        private final StorageMetadata metadata;

        TaskSnapshot(StorageMetadata metadata) {
            this.metadata = metadata;
        }

        public StorageMetadata a() {
            return metadata;
        }
    }
}
