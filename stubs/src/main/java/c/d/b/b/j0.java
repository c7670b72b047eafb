// Plain stand-in for SimpleExoPlayer: keeps the state the app reads and tells its listeners.
// prepare opens the stream's URL once on a worker thread (no decoding) and reports READY, or a
// source error, on the main looper. Position moves only by seeking; duration stays unknown.
package c.d.b.b;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import c.d.b.b.m0.h_2;
import c.d.b.b.u0.z;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class j0 implements a0 {

    private final List<a0.b_2> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = 1;
    private long position;
    private j_2 error;
    private boolean released;
    private int openId;

    j0() {
    }

    private void tell(Consumer<a0.b_2> event) {
        for (a0.b_2 listener : new ArrayList<>(listeners)) {
            event.accept(listener);
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            tell(listener -> listener.a(playWhenReady, newState));
        }
    }

    public void a(a0.b_2 listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void c(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            tell(listener -> listener.a(playWhenReady, state));
        }
    }

    public void a(int windowIndex, long positionMs) {
        position = positionMs == -9223372036854775807L ? 0 : positionMs;
        tell(listener -> listener.b(1));
    }

    /**
     * Ignored: no audio attributes are applied and audio focus is never requested, as ExoPlayer
     * would do when asked.
     */
    public void a(h_2 audioAttributes, boolean handleAudioFocus) {
    }

    /**
     * resetPosition and resetState are ignored, so a seeked position survives prepare. ExoPlayer
     * resets the position when resetPosition is true.
     */
    public void a(z mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        error = null;
        int id = ++openId;
        setState(2);
        Uri uri = mediaSource.uri();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            IOException failure = null;
            try {
                open(uri);
            } catch (IOException e) {
                failure = e;
            }
            IOException result = failure;
            main.post(() -> opened(id, result));
        }).start();
    }

    private static void open(Uri uri) throws IOException {
        String url = uri.getScheme() == null ? "file://" + uri : uri.toString();
        URLConnection connection = new URL(url).openConnection();
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            int code = http.getResponseCode();
            http.disconnect();
            if (code < 200 || code > 299) {
                throw new IOException("Response code: " + code);
            }
        } else {
            connection.getInputStream().close();
        }
    }

    private void opened(int id, IOException failure) {
        if (released || id != openId || state == 1) {
            return;
        }
        if (failure == null) {
            setState(3);
            return;
        }
        j_2 e = new j_2(0, failure);
        error = e;
        tell(listener -> listener.a(e));
        setState(1);
    }

    public void stop() {
        openId++;
        setState(1);
    }

    public void a() {
        released = true;
        openId++;
        listeners.clear();
    }

    public j_2 I() {
        return error;
    }

    public long N() {
        return position;
    }

    public long Y() {
        return -9223372036854775807L;
    }
}
