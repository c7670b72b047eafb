/*
 * Runs the whole start against a local WebServer serving the stubs web folder, whose feed and
 * channel URLs are published as Remote Config values before the app starts. Once loading ends,
 * every shown non-empty text is printed. Only the app name being shown is asserted. The server
 * stops in finally even when the test fails.
 */
package com.galrodor.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrodor.app.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import web.WebServer;

/**
 * The start: the web servers' stand-in published in Remote Config, then Splash, the phone sign-in
 * screen, AdRoll, and what MainActivity shows once News and Channel have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServer server = new WebServer(new File("stubs/src/main/java/web"));
        try {
            FirebaseRemoteConfig.publish(Map.of("feedLink", server.url("/feed.json"),
                    "liveChannels", server.url("/channels.json")));
            MainActivity main = AppHost.startApp("+15550100").get();
            View home = main.getWindow().getDecorView();
            // The rows fill in 200 ms after binding, so the clock moves on while waiting.
            AppHost.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                // Done when both progress views are hidden and no view still shows the sample_name
                // text.
                return !home.findViewById(R.id.feedProgress).isShown()
                        && !home.findViewById(R.id.channelProgress).isShown()
                        && AppHost.text(home, main.getString(R.string.sample_name)) == null;
            });
            // The printed texts are for a reader of the test output and are not checked.
            System.out.println("Reached " + main.getClass().getSimpleName());
            for (TextView view : AppHost.all(home, TextView.class))
                if (view.isShown() && view.getText().length() > 0)
                    System.out.println("  " + view.getText());
            assertNotNull(AppHost.text(home, main.getString(R.string.app_name)));
        } finally {
            server.stop();
        }
    }
}
