// Plain stand-in for Fabric (short name c_2): with(Context, kits...) only logs the kits it is given.
package f.a.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class c_2 {

    public static void a(Context context, Object... kits) {
        Log.i("Fabric", "Initialized with " + Arrays.toString(kits));
    }
}
