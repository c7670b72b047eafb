// Small working replacement for ContextCompat: checkSelfPermission asks the framework, as the real one does.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public final class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null)
            throw new IllegalArgumentException("permission must be non-null");
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
