// Plain stand-in for AppCompatDelegate (f_2): only the vector-resources switch is called, and the
// framework loads vector drawables itself, so a(boolean) changes nothing.
package androidx.appcompat.app;

public final class f_2 {

    public static void a(boolean enabled) {
    }
}
