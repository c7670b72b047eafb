// Plain stand-in for ExoPlayer's AudioAttributes and its Builder (no audio is played).
package c.d.b.b.m0;

public final class h_2 {

    private h_2() {
    }

    public static final class b_2 {
        /**
         * The value is dropped, whereas ExoPlayer's builder keeps it in the attributes it builds.
         */
        public b_2 a(int contentType) {
            return this;
        }

        public b_2 b(int usage) {
            return this;
        }

        public h_2 a() {
            return new h_2();
        }
    }
}
