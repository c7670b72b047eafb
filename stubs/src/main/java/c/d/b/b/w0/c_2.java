// Plain stand-in for ExoPlayer's DefaultTrackSelector: keeps the parameters set.
package c.d.b.b.w0;

public class c_2 {

    private c_3 parameters = new d_2().a();

    /**
     * The factory is ignored here; ExoPlayer builds track selections with it.
     */
    public c_2(g_2.a_2 trackSelectionFactory) {
    }

    public void a(c_3 parameters) {
        if (parameters == null) {
            throw new NullPointerException();
        }
        this.parameters = parameters;
    }

    public c_3 d() {
        return parameters;
    }

    public static final class c_3 {
        private c_3() {
        }
    }

    public static final class d_2 {
        public c_3 a() {
            return new c_3();
        }
    }
}
