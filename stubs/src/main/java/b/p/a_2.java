// Plain stand-in for MultiDex (b.p.a_2): a JVM class path needs no secondary dex files, so c() installs nothing.
package b.p;

import android.content.Context;

public final class a_2 {

    public static void c(Context context) {
    }
}
