// Stands in for the Play services Task: a small working replacement, complete from the start (the
// in-memory services know the outcome); each listener runs once, posted to the main looper.
package c.d.b.d.h;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception error;

    public Task(TResult result, Exception error) {
        this.result = result;
        this.error = error;
    }

    private Task<TResult> post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
        return this;
    }

    public Task<TResult> addOnCompleteListener(e_2<? super TResult> listener) {
        return post(() -> ((e_2<TResult>) listener).onComplete(this));
    }

    public Task<TResult> addOnCompleteListener(Activity activity, e_2<? super TResult> listener) {
        return post(() -> {
            if (!activity.isDestroyed()) {
                ((e_2<TResult>) listener).onComplete(this);
            }
        });
    }

    public Task<TResult> addOnSuccessListener(g_2<? super TResult> listener) {
        return error != null ? this : post(() -> listener.onSuccess(result));
    }

    public Task<TResult> addOnFailureListener(f_2 listener) {
        return error == null ? this : post(() -> listener.onFailure(error));
    }

    public Exception a() {
        return error;
    }

    public TResult b() {
        if (error != null) {
            // A failed task throws IllegalStateException here, where Play services throws
            // RuntimeExecutionException, so a catch written for one misses the other.
            throw new IllegalStateException(error.getMessage(), error);
        }
        return result;
    }

    public boolean e() {
        return error == null;
    }

    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(error)) {
            throw type.cast(error);
        }
        return b();
    }
}
