// Small working replacement for the parts of ExoPlayer's Util the app uses: SDK level, content type
// from a file name, user agent.
package c.d.b.b.y0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public final class h0 {

    public static final int a = Build.VERSION.SDK_INT;

    public static int d(String fileName) {
        fileName = fileName.toLowerCase(Locale.US);
        if (fileName.endsWith(".mpd")) {
            return 0;
        } else if (fileName.endsWith(".m3u8")) {
            return 2;
        } else if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return 1;
        }
        return 3;
    }

    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") "
                + "ExoPlayerLib/2.9.6";
    }
}
