/*
 * Helpers that let a Robolectric test do the system's part of an app run. Activities are built,
 * set up and tracked so close() can tear them down, and idle and waitFor run the main looper. next
 * and startApp follow the intents the app started, including the phone sign-in round trip. View
 * lookups walk the hierarchy depth first, and serve and servePng start loopback HTTP servers whose
 * URLs url() builds. The tracked list is static, so AppTest's @After call to close() is what stops
 * one test's activities from reaching into the next.
 */
package com.galrodor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.PhoneSignInActivity;
import com.galrodor.app.activities.MainActivity;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part in tests: the system's answers, the main looper, a local HTTP server, view lookups. */
public final class AppHost {

    /**
     * Shared by every test in the JVM and emptied by close(); an activity built without track() is
     * never destroyed here.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppHost() {
    }

    /** Keeps the controller so that close() destroys its activity at the end of the test. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Destroys every activity a test started, newest first, so no subscriber outlives its test. */
    public static void close() {
        // Reverse order tears down activities started later, such as the player and MainActivity,
        // before the ones that launched them.
        for (int i = started.size() - 1; i >= 0; i--)
            try {
                // Runs pause, stop and destroy in lifecycle order; a controller that throws is
                // skipped, so the others still close.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        // Cleared even when some controllers threw, so the next test starts with an empty list.
        started.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background work (HTTP, images) needs the wait. */
    public static void waitFor(BooleanSupplier condition) {
        // The 15 s deadline uses wall-clock time rather than looper time, because the awaited HTTP
        // and image work runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idles before each check, so tasks posted by finished background work run before the
            // condition is read.
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached");
            try {
                // The 20 ms sleep gives background threads time between looper runs instead of
                // spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts, as the system would, the activity that `from` asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one start; if nothing was started, the intent is null and getComponent() throws
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is read from the intent's component, so the app must have used an explicit
            // intent.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The original intent is passed on so the new activity sees the extras that were sent;
            // setup() carries it through resume before it is tracked.
            ActivityController<T> controller = track(Robolectric.buildActivity(type, intent).setup());
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches Splash and does the host's part up to MainActivity; signs in by phone when asked. */
    public static ActivityController<MainActivity> startApp(String phone) {
        Activity splash = track(Robolectric.buildActivity(com.galrodor.app.activities.Splash.class).setup()).get();
        idle();
        // peek rather than get, so the intent stays queued when no sign-in is asked for and
        // next(splash) below can take it.
        Intent asked = shadowOf(splash).peekNextStartedActivity();
        if (asked.getComponent().getClassName().equals(PhoneSignInActivity.class.getName())) {
            // Consumes the sign-in intent, so next(splash) later takes the activity started after
            // the result.
            shadowOf(splash).getNextStartedActivity();
            Activity signIn = track(Robolectric.buildActivity(PhoneSignInActivity.class, asked).setup()).get();
            // The first EditText and the first Button in the sign-in window are taken to be the
            // phone field and the submit button.
            first(signIn.getWindow().getDecorView(), EditText.class).setText(phone);
            first(signIn.getWindow().getDecorView(), Button.class).performClick();
            idle();
            // Delivers the sign-in activity's result code and intent back to Splash for the
            // captured request, as the system would.
            shadowOf(splash).receiveResult(asked, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        }
        // Splash is expected to start one activity (adRoll) before MainActivity; both steps go
        // through next, so both are tracked.
        Activity adRoll = next(splash).get();
        return next(adRoll);
    }

    public static <V extends View> V first(View root, Class<V> type) {
        List<V> all = all(root, type);
        // Matches are collected parent before children, depth first, so the first one is the
        // earliest in tree order.
        return all.isEmpty() ? null : all.get(0);
    }

    public static <V extends View> List<V> all(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        // The root itself is tested too, so first(root, type) can return root.
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The shown TextView whose text equals or starts with the given text, or null. */
    public static TextView text(View root, String text) {
        // Only shown views count, and the match is by prefix, so "One" also matches "One more";
        // the first match in depth-first order wins.
        for (TextView view : all(root, TextView.class))
            if (view.isShown() && view.getText().toString().startsWith(text))
                return view;
        return null;
    }

    /** A server on 127.0.0.1 (a free port) answering each path with a fixed body. */
    public static HttpServer serve(String... pathsAndBodies) throws Exception {
        // Port 0 lets the OS pick a free port, and the backlog of 0 selects the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Arguments are path and body pairs, and an odd count throws on the last path. With no
        // arguments, the server starts with no contexts, and tests add their own.
        for (int i = 0; i < pathsAndBodies.length; i += 2) {
            // Each body is encoded once up front and captured by its handler, so every request
            // gets the same bytes.
            byte[] body = pathsAndBodies[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext(pathsAndBodies[i], exchange -> {
                // For an empty body the length is 0, which HttpServer treats as chunked; closing
                // the stream in try-with-resources ends the response either way.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        // start() serves on the server's own thread, apart from the main looper, which is why
        // tests pair it with waitFor.
        server.start();
        return server;
    }

    /** A server on 127.0.0.1 answering /N.png with an N by N PNG for each size given (sizes tell images apart). */
    public static HttpServer servePng(int... sizes) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (int size : sizes) {
            // Each image is encoded in memory once as a size-by-size RGB PNG; its pixel size is
            // what lets a test tell which URL was loaded.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
            server.createContext("/" + size + ".png", exchange -> {
                // png.size() is the encoded byte count, sent as the exact content length.
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
            });
        }
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        // Joins host, the bound port and path with no separator, so path must start with "/".
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
