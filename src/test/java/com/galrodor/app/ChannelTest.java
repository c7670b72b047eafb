/*
 * Runs the channel screens against a local server. start() serves a six-entry feed, a cover that
 * always answers 404 and playlists for each stream, gives the feed and ad URLs to
 * FirebaseRemoteConfig.publish, and then launches the app through sign-in. The handlers record
 * every cover and stream request in opened, and feedDown switches the feed to a 500, so tests can
 * make the fetch fail and then recover. Helpers find a card by its title, open the player from
 * Home and wait for a stream to have been requested a given number of times.
 */
package com.galrodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.galrodor.app.activities.FullScreenPlayer;
import com.galrodor.app.activities.MainActivity;
import com.galrodor.app.models.Channel;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ChannelTest extends AppTest {

    /**
     * Appended on the server's threads and read by the test thread, which is why it uses a
     * copy-on-write list.
     */
    private final List<String> opened = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread sets it and the feed handler reads it on a server thread.
     */
    private volatile boolean feedDown;
    private HttpServer server;
    private MainActivity main;

    @After
    public void stopServer() {
        // Port 0 stop delay: the server shuts down at once after each test.
        server.stop(0);
    }

    private void start() throws Exception {
        // Created before the feed string is built, because channel() needs the bound port for its
        // URLs.
        server = AppHost.serve();
        // Only One, Two and Bad are meant to be listed, in that order. Hidden has is_fullscreen 0,
        // Foreign has the stream_key youtube, and Broken lacks stream_url and cover, so each
        // differs from One in just one respect. Bad has is_fullscreen 2 and a stream that answers
        // 404.
        String feed = "[" + channel("othersource", 1, "one", "One") + "," + channel("othersource", 0, "x", "Hidden") + ","
                + channel("youtube", 1, "x", "Foreign") + ",{\"stream_key\":\"othersource\",\"is_fullscreen\":1,\"title\":\"Broken\"},"
                + channel("othersource", 1, "two", "Two") + "," + channel("othersource", 2, "bad", "Bad") + "]";
        // The same feed body is returned every time; only the status code follows feedDown.
        server.createContext("/channels", ex -> reply(ex, feedDown ? 500 : 200, feed));
        server.createContext("/cover.png", ex -> {
            opened.add(ex.getRequestURI().getPath());
            // The cover is recorded and then refused with 404, so tests can check that it was
            // requested without needing an image.
            reply(ex, 404, "");
        });
        server.createContext("/live/", ex -> {
            opened.add(ex.getRequestURI().getPath());
            // Any stream path containing "bad" gets a 404; the others get a minimal playlist body.
            reply(ex, ex.getRequestURI().getPath().contains("bad") ? 404 : 200, "#EXTM3U");
        });
        // The vast value is JSON with a links array whose first url the player test expects as the
        // project_id extra.
        FirebaseRemoteConfig.publish(Map.of("liveChannels", AppHost.url(server, "/channels"), "isToFetch", "true",
                "vast", "{\"links\":[{\"url\":\"" + AppHost.url(server, "/vast.xml") + "\"}]}"));
        main = AppHost.startApp("+15550100").get();
    }

    private String channel(String key, int fullscreen, String stream, String title) {
        return "{\"stream_key\":\"" + key + "\",\"is_fullscreen\":" + fullscreen + ",\"stream_url\":\""
                + AppHost.url(server, "/live/" + stream + ".m3u8") + "\",\"title\":\"" + title + "\",\"cover\":\""
                + AppHost.url(server, "/cover.png") + "\"}";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        // An empty body gives a length of 0, which selects chunked encoding; close() below ends
        // that empty body.
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private View card(View list, String title) {
        AppHost.waitFor(() -> AppHost.text(list, title) != null);
        // The card is taken to be the title TextView's direct parent, so the layout must keep the
        // title directly inside the clickable card.
        return (View) AppHost.text(list, title).getParent();
    }

    private ActivityController<FullScreenPlayer> watchOnHome(String title) {
        // Home's channel list is channelRecycler in MainActivity, while the Channel tab uses
        // genericRecycler.
        card(main.findViewById(R.id.channelRecycler), title).performClick();
        AppHost.idle();
        // The click makes MainActivity start the player, and next builds it from that intent.
        return AppHost.next(main);
    }

    private void waitOpened(String stream, int times) throws InterruptedException {
        // Waits for an exact count, so a stream opened once too often keeps the wait from passing
        // once it is past that count.
        AppHost.waitFor(() -> Collections.frequency(opened, "/live/" + stream + ".m3u8") == times);
        // The extra 300 ms and idle let the player handle the response before the caller's next
        // assertion.
        Thread.sleep(300);
        AppHost.idle();
    }

    // Channel tab: the feed's channels listed vertically, a failed request retried by a tap, a tap opens the player.
    // Home's retry by a tap loads the channels' covers too.
    @Test
    public void channelTabListsTheFeed() throws Exception {
        feedDown = true;
        start();
        TextView homeStatus = main.findViewById(R.id.noChannel);
        // With the feed answering 500, Home's noChannel text must become the error string.
        AppHost.waitFor(() -> homeStatus.getText().toString().equals(main.getString(R.string.error)));
        feedDown = false;
        // With the feed restored, a tap on the error text retries, and the cover request proves
        // that the cards were loaded.
        homeStatus.performClick();
        AppHost.waitFor(() -> opened.contains("/cover.png"));
        // The feed fails again before the tab switch, so the Channel tab's own fetch shows its
        // error and its retry can be tested separately.
        feedDown = true;
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNav)).a(1).performClick();
        TextView status = main.findViewById(R.id.noContent);
        AppHost.waitFor(() -> status.getText().toString().equals(main.getString(R.string.error)));
        feedDown = false;
        status.performClick();
        View list = main.findViewById(R.id.genericRecycler);
        // card waits for each title, so all three must appear after the retry.
        View one = card(list, "One"), two = card(list, "Two"), bad = card(list, "Bad");
        assertEquals(View.GONE, status.getVisibility());
        // Increasing getTop values show a vertical list in feed order.
        assertTrue(one.getTop() < two.getTop() && two.getTop() < bad.getTop());
        // Each of the three filtered entries must be missing from the list.
        for (String hidden : new String[] {"Hidden", "Foreign", "Broken"})
            assertNull(AppHost.text(list, hidden));
        two.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenPlayer.class.getName(), intent.getComponent().getClassName());
        // itemId 1 is Two's position among the kept channels One, Two and Bad.
        assertEquals(1, intent.getIntExtra("itemId", -1));
    }

    // Watch a channel: a Home card opens the player on its stream with the list, position and ad tag; views +1.
    @SuppressWarnings("unchecked")
    @Test
    public void homeCardPlaysTheChannel() throws Exception {
        // Seeds a views value of 5, so the final check can expect 6 after one watch.
        FirebaseFirestore.getInstance().a("Channels").a("Two").a(Map.of("views", 5L), SetOptions.merge());
        start();
        FullScreenPlayer player = watchOnHome("Two").get();
        Intent intent = player.getIntent();
        // The ad tag comes from the url in the vast config's links array.
        assertEquals(AppHost.url(server, "/vast.xml"), intent.getStringExtra("project_id"));
        assertEquals(1, intent.getIntExtra("itemId", -1));
        // The whole filtered list is passed, so index 2 holds Bad.
        assertEquals("Bad", ((List<Channel>) intent.getSerializableExtra("exo_item_list")).get(2).getTitle());
        // The player must have requested two.m3u8 exactly once.
        waitOpened("two", 1);
        // An empty logTxt means the player reported no error after the 200 response.
        assertEquals("", ((TextView) player.findViewById(R.id.logTxt)).getText().toString());
        // 6 is the seeded 5 plus this one view.
        assertEquals(6L, FirebaseFirestore.getInstance().a("Channels").a("Two").b().b().b().get("views"));
    }

    // Switch channel: the panel moves "Currently Watching" and the stream; hiding the controls closes the panel.
    @Test
    public void panelSwitchesTheChannel() throws Exception {
        start();
        FullScreenPlayer player = watchOnHome("One").get();
        waitOpened("one", 1);
        View panel = player.findViewById(R.id.channelRecycler);
        // The button opens the channel panel, which is checked as visible next.
        player.findViewById(R.id.showChannelBtn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // card waits for the text, so these calls double as assertions; the playing channel's row
        // reads "Currently Watching" followed by its title.
        card(panel, "Currently Watching One");
        card(panel, "Two").performClick();
        card(panel, "Currently Watching Two");
        // After the switch, One's row shows only its name again in channelName.
        assertEquals("One", ((TextView) card(panel, "One").findViewById(R.id.channelName)).getText().toString());
        // Switching must open two.m3u8 once, with no error logged afterwards.
        waitOpened("two", 1);
        assertEquals("", ((TextView) player.findViewById(R.id.logTxt)).getText().toString());
        // A tap on playerView hides the controls, and the panel must be GONE afterwards.
        player.findViewById(R.id.playerView).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    // Playback error: a failing stream shows the error with a retry, and a tap opens the stream again.
    @Test
    public void playbackErrorRetries() throws Exception {
        start();
        // Bad's stream answers 404, so playback fails from the start.
        Activity player = watchOnHome("Bad").get();
        TextView log = player.findViewById(R.id.logTxt);
        // Waits for the retry hint at the end of the log text, and the next line checks that the
        // 404 status appears in it.
        AppHost.waitFor(() -> log.getText().toString().endsWith("Tap here to retry."));
        assertTrue(log.getText().toString().contains("404"));
        log.performClick();
        // Two requests for bad.m3u8 prove that the tap opened the stream again, and the error with
        // its retry hint returns.
        waitOpened("bad", 2);
        AppHost.waitFor(() -> log.getText().toString().endsWith("Tap here to retry."));
    }

    // Leaving the player releases it; coming back opens the stream again.
    @Test
    public void playerReopensOnReturn() throws Exception {
        start();
        ActivityController<FullScreenPlayer> player = watchOnHome("One");
        waitOpened("one", 1);
        // Stopping must not request the stream again, so the count is still expected to be 1.
        player.pause().stop();
        waitOpened("one", 1);
        player.start().resume();
        // Starting and resuming must request the stream once more, with no error logged.
        waitOpened("one", 2);
        assertEquals("", ((TextView) player.get().findViewById(R.id.logTxt)).getText().toString());
    }
}
