/*
 * Robolectric tests for the Home screen and the Live score tab. Each test seeds data through
 * Firestore merges, a published Remote Config, or a local HttpServer from AppHost, then starts
 * MainActivity with AppHost.startApp. It then polls rendered views with await until list texts or
 * image widths match. The helpers row, texts, width and same read state back out of the current
 * RecyclerView children. Image checks rely on the PNG that AppHost serves as /N.png decoding to a
 * bitmap N pixels wide; for example, /9.png gives width 9.
 */
package com.galrodor.app;

import static com.galrodor.app.AppHost.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.galrodor.app.activities.BlogView;
import com.galrodor.app.activities.MainActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    // Job: announcements by su, newest first, 5 per page, next page at the scroll end (once, however many scroll
    // events come before it), live add/change/remove.
    @Test
    public void announcements() {
        // Post i gets time i, so newest first reads a7, a6 … a1. The post by "someone" below must
        // never show up among the announcer's posts.
        for (int i = 1; i <= 7; i++)
            post("p" + i, "announcer", i, "a" + i);
        post("x", "someone", 99, "other");
        MainActivity main = AppHost.startApp("+15550101").get();
        View list = main.findViewById(R.id.postRecycler);
        // Only the first page of five is expected here: a7 down to a3.
        await(List.of("a7", "a6", "a5", "a4", "a3"), () -> texts(list, R.id.descriptionTxt));
        // The big scroll reaches the end of the list. The small back-and-forth scrolls then fire
        // extra scroll events at that end, and the await below requires exactly seven rows
        // afterwards.
        list.scrollBy(100000, 0);
        list.scrollBy(-1, 0);
        list.scrollBy(1, 0);
        await(List.of("a7", "a6", "a5", "a4", "a3", "a2", "a1"), () -> texts(list, R.id.descriptionTxt));
        // p8 must appear on top, and y by "someone" must stay out. p5 must be edited in place.
        // Reassigning p3 to "someone" must remove a3 from the list.
        post("p8", "announcer", 8, "a8");
        post("y", "someone", 100, "other2");
        set("posts", "p5", "description", "a5 changed");
        set("posts", "p3", "uid", "someone");
        await(List.of("a8", "a7", "a6", "a5 changed", "a4", "a2", "a1"), () -> texts(list, R.id.descriptionTxt));
    }

    // Rule: an empty first page shows "Nothing here yet" and still lets later posts in through the listener.
    @Test
    public void announcementsAfterEmptyFirstPage() {
        MainActivity main = AppHost.startApp("+15550102").get();
        View list = main.findViewById(R.id.postRecycler), empty = main.findViewById(R.id.noAnnouncement);
        // The placeholder has to be visible before any post exists, so the later post must arrive
        // through the live listener rather than a reload.
        await(true, empty::isShown);
        post("p1", "announcer", 1, "first");
        await(List.of("first"), () -> texts(list, R.id.descriptionTxt));
        assertFalse(empty.isShown());
    }

    // Job: liveScore/spbo matches on Home (keys 0-9) and on the Live score tab (keys from 1, ten per scroll);
    // fewer than ten at first still end the spinner and the loading text.
    @Test
    public void liveScores() {
        Map<String, Object> doc = new HashMap<>();
        List<String> all = new ArrayList<>();
        // Twenty-five matches with keys 0 to 24. Match 3 has "empty" as score and kickoff_b, which
        // the screen shows as an em dash. team_a carries a trailing space, yet the expected text
        // is "A0", so the displayed name is trimmed.
        for (int i = 0; i < 25; i++) {
            String end = i == 3 ? "empty" : "FT";
            doc.put("" + i, Map.of("team_a", "A" + i + " ", "team_b", "B" + i, "score", i == 3 ? "empty" : i + "-0",
                    "league", "L" + i, "kickoff_a", "20:00", "kickoff_b", end));
            all.add("A" + i);
            // When i is 8, doc holds keys 0 to 8, so the first write before startup has nine
            // matches, fewer than one page of ten.
            if (i == 8)
                FirebaseFirestore.getInstance().a("liveScore").a("spbo").a(doc, SetOptions.merge());
        }
        MainActivity main = AppHost.startApp("+15550103").get();
        View home = main.findViewById(R.id.matchRecycler);
        // Home lists all nine, starting at key 0. The spinner must already be hidden even though
        // the page was not full.
        await(all.subList(0, 9), () -> texts(home, R.id.teamA));
        assertFalse(main.findViewById(R.id.matchProgress).isShown());
        assertEquals(List.of("0-0", "1-0", "2-0", "\u2014"), texts(home, R.id.gameScore).subList(0, 4));
        assertEquals("\u2014", texts(home, R.id.kickB).get(3));
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNav)).a(2).performClick();
        AppHost.idle();
        View tab = main.findViewById(R.id.genericRecycler);
        // The tab starts at key 1, so with nine stored matches it shows keys 1 to 8, and its
        // noContent view stays hidden.
        await(all.subList(1, 9), () -> texts(tab, R.id.teamA));
        assertFalse(((View) tab.getParent()).findViewById(R.id.noContent).isShown());
        // This rewrite carries all 25 keys. The tab should grow to keys 1 to 10 while Home stays
        // capped at keys 0 to 9.
        FirebaseFirestore.getInstance().a("liveScore").a("spbo").a(doc, SetOptions.merge());
        await(all.subList(1, 11), () -> texts(tab, R.id.teamA));
        assertEquals(all.subList(0, 10), texts(home, R.id.teamA));
        // Each scroll to the end adds ten more: 1 to 20, then 1 to 24, because only 24 keys start
        // from 1.
        tab.scrollBy(0, 100000);
        await(all.subList(1, 21), () -> texts(tab, R.id.teamA));
        tab.scrollBy(0, 100000);
        await(all.subList(1, 25), () -> texts(tab, R.id.teamA));
        // No toast while pages remain. Only the scroll after the last page shows the caught-up
        // toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        tab.scrollBy(0, 100000);
        await("You're All Caught Up!", ShadowToast::getTextOfLatestToast);
    }

    // Job: with isToFetch on, the bUri image shows in the banner and a tap opens its redirect URL.
    @Test
    public void banner() throws Exception {
        // The bUri JSON below gives the banner a /9.png image and a /go redirect, both on this
        // server.
        HttpServer png = AppHost.servePng(9);
        FirebaseRemoteConfig.publish(Map.of("isToFetch", "true", "bUri",
                "{\"links\":[{\"url\":\"" + url(png, "/9.png") + "\",\"redirect\":\"" + url(png, "/go") + "\"}]}"));
        MainActivity main = AppHost.startApp("+15550104").get();
        ImageView banner = main.findViewById(R.id.bannerMain);
        // A bitmap width of 9 shows that the served image was decoded and placed in the banner.
        await(9, () -> width(banner));
        assertTrue(banner.isShown());
        banner.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url(png, "/go"), opened.getDataString());
        // checkActivities(true) makes Robolectric refuse activities that nothing resolves. The
        // second tap therefore fails to start the URL, and the app reports it in a toast beginning
        // "Error : ".
        shadowOf(main.getApplication()).checkActivities(true);
        banner.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
    }

    // Job: post, author, channel and article pictures load; missing ones keep the placeholder or the user icon.
    @Test
    public void pictures() throws Exception {
        // Images 2 to 6 exist on the server, while none.png does not. This lets each list show
        // both a loaded picture and a kept placeholder.
        HttpServer png = AppHost.servePng(2, 3, 4, 5, 6);
        String none = url(png, "/none.png");
        HttpServer web = AppHost.serve("/channels", "[" + channel("C1", url(png, "/5.png")) + "," + channel("C2", none) + "]",
                "/feed", "[" + article("A", url(png, "/6.png")) + "," + article("B", none) + "]");
        FirebaseRemoteConfig.publish(Map.of("liveChannels", url(web, "/channels"), "feedLink", url(web, "/feed")));
        set("users", "announcer", "fname", "Ann");
        // p1 has time 2 and p2 time 1, so p1 is row 0. Only p1 gets an image field.
        post("p1", "announcer", 2, "with picture");
        set("posts", "p1", "image", url(png, "/3.png"));
        post("p2", "announcer", 1, "without");
        MainActivity main = AppHost.startApp("+15550105").get();
        View posts = main.findViewById(R.id.postRecycler);
        await(3, () -> width(row(posts, 0, R.id.postImage)));
        // A post without an image hides its image view. An author without an image keeps the
        // ic_user icon.
        assertFalse(row(posts, 1, R.id.postImage).isShown());
        assertTrue(same(row(posts, 0, R.id.ivUserProfile), R.drawable.ic_user));
        View channels = main.findViewById(R.id.channelRecycler), feed = main.findViewById(R.id.feedRecycler);
        await(5, () -> width(row(channels, 0, R.id.previewImage)));
        await(6, () -> width(row(feed, 0, R.id.postImage)));
        // Covers and article images that fail to load keep the nonton_banner placeholder.
        assertTrue(same(row(channels, 1, R.id.previewImage), R.drawable.nonton_banner));
        assertTrue(same(row(feed, 1, R.id.postImage), R.drawable.nonton_banner));
        set("users", "announcer", "image", url(png, "/4.png"));
        set("users", "announcer", "thumbnail", url(png, "/2.png"));
        set("posts", "p1", "description", "changed");
        // The description change makes row 0 rebind. The expected width 4 means the author's image
        // field is shown, not the thumbnail, which is width 2.
        await(4, () -> width(row(posts, 0, R.id.ivUserProfile)));
    }

    // Rule: channels that are not othersource full-screen streams are left out; with none left, or no article,
    // "Nothing here yet" shows.
    @Test
    public void noChannelOrArticleLeft() throws Exception {
        // C1 loses the othersource key and C2 gets is_fullscreen 0. Both channels are then
        // filtered out, and the feed is empty, so both lists fall back to their placeholders with
        // spinners stopped.
        HttpServer web = AppHost.serve("/channels", "[" + channel("C1", "").replace("othersource", "other") + ","
                + channel("C2", "").replace(":1", ":0") + "]", "/feed", "[]");
        FirebaseRemoteConfig.publish(Map.of("liveChannels", url(web, "/channels"), "feedLink", url(web, "/feed")));
        MainActivity main = AppHost.startApp("+15550107").get();
        await(true, main.findViewById(R.id.noChannel)::isShown);
        assertFalse(main.findViewById(R.id.channelProgress).isShown());
        await(true, main.findViewById(R.id.noNews)::isShown);
        assertFalse(main.findViewById(R.id.feedProgress).isShown());
    }

    // Job: Home's news card shows the article; Read more opens BlogView with the others; its Read more opens the next.
    @Test
    public void readArticle() throws Exception {
        // Three articles with empty image URLs. Only titles, dates and body text are checked here.
        HttpServer web = AppHost.serve("/feed", "[" + article("Alpha", "") + ","
                + article("Beta", "") + "," + article("Gamma", "") + "]");
        FirebaseRemoteConfig.publish(Map.of("feedLink", url(web, "/feed")));
        MainActivity main = AppHost.startApp("+15550106").get();
        View feed = main.findViewById(R.id.feedRecycler);
        await(List.of("Alpha", "Beta", "Gamma"), () -> texts(feed, R.id.postTitle));
        // The ISO date in article() is shown as abbreviated month, day and year. The Home card
        // adds a "Date:" prefix that BlogView omits.
        assertEquals("Date:  Sep 01, 2019", texts(feed, R.id.postTime).get(0));
        // The HTML body's paragraphs and line break become separate lines, and its entities are
        // decoded. lines() removes layout spacing before the comparison.
        assertEquals("One\nTwo\nTom & Jerry \u00e9", lines(texts(feed, R.id.postDescription).get(0)));
        ((ViewGroup) feed).getChildAt(0).findViewById(R.id.readBtn).performClick();
        Activity blog = AppHost.next(main).get();
        assertEquals("Alpha", ((TextView) blog.findViewById(R.id.blogTitle)).getText().toString());
        assertEquals("Sep 01, 2019", ((TextView) blog.findViewById(R.id.blogDate)).getText().toString());
        assertEquals("One\nTwo\nTom & Jerry \u00e9", lines(((TextView) blog.findViewById(R.id.blogDescription)).getText().toString()));
        View more = blog.findViewById(R.id.moreRecycler);
        // BlogView's list holds the other articles, leaving out the one being read.
        await(List.of("Beta", "Gamma"), () -> texts(more, R.id.postTitle));
        ((ViewGroup) more).getChildAt(0).findViewById(R.id.readBtn).performClick();
        // Read more inside BlogView finishes the current page and opens a new BlogView for Beta.
        // That page's list then holds only Gamma.
        assertTrue(blog.isFinishing());
        Activity next = AppHost.next(blog).get();
        assertTrue(next instanceof BlogView);
        assertEquals("Beta", ((TextView) next.findViewById(R.id.blogTitle)).getText().toString());
        View rest = next.findViewById(R.id.moreRecycler);
        await(List.of("Gamma"), () -> texts(rest, R.id.postTitle));
    }

    /**
     * Builds one article in the WordPress REST JSON shape: title.rendered, content.rendered and
     * _embedded wp:featuredmedia source_url. title also forms the link path. The content mixes
     * paragraphs, a line break and HTML entities so the tests can check decoding.
     */
    private static String article(String title, String image) {
        return "{\"date\":\"2019-09-01T10:00:00\",\"link\":\"http://127.0.0.1/" + title + "\",\"title\":{\"rendered\":\""
                + title + "\"},\"content\":{\"rendered\":\"<p>One<br>Two</p><p>Tom &amp; Jerry &eacute;</p>\"},"
                + "\"_embedded\":{\"wp:featuredmedia\":[{\"source_url\":\"" + image + "\"}]}}";
    }

    /**
     * Builds a channel with stream_key othersource and is_fullscreen 1, the combination
     * noChannelOrArticleLeft shows is kept. Tests break one of these by string replacement.
     */
    private static String channel(String title, String cover) {
        return "{\"stream_key\":\"othersource\",\"is_fullscreen\":1,\"stream_url\":\"http://127.0.0.1/s.m3u8\",\"title\":\""
                + title + "\",\"cover\":\"" + cover + "\"}";
    }

    /**
     * time is passed as a long so posts sort numerically. SetOptions.merge() lets later set()
     * calls change one field without dropping the others.
     */
    private static void post(String id, String uid, long time, String text) {
        FirebaseFirestore.getInstance().a("posts").a(id).a(Map.of("uid", uid, "time", time, "description", text), SetOptions.merge());
    }

    /**
     * Merges a single field, so calls after post() edit or extend a document rather than replace
     * it.
     */
    private static void set(String collection, String id, String field, Object value) {
        FirebaseFirestore.getInstance().a(collection).a(id).a(Map.of(field, value), SetOptions.merge());
    }

    /**
     * Each poll advances the main looper 200 ms and compares. When AppHost.waitFor gives up with
     * an AssertionError, assertEquals is rerun to report expected against actual. After a match,
     * two more seconds are idled and the value checked again, so a late duplicate page or stray
     * update still fails.
     */
    private static <T> void await(T expected, Supplier<T> actual) {
        try {
            AppHost.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return expected.equals(actual.get());
            });
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(expected, actual.get());
    }

    /**
     * Returns null for an index past the laid-out children. width() turns that into -1, so awaits
     * keep polling instead of failing.
     */
    private static <V extends View> V row(View list, int i, int id) {
        ViewGroup group = (ViewGroup) list;
        return i < group.getChildCount() ? group.getChildAt(i).findViewById(id) : null;
    }

    /**
     * Reads only the children currently laid out in the list, so rows scrolled away or not yet
     * bound are not counted.
     */
    private static List<String> texts(View list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
            out.add(((TextView) row(list, i, id)).getText().toString());
        return out;
    }

    /**
     * Trims the text and removes spaces around each newline; for example, " One \n Two " becomes
     * "One\nTwo".
     */
    private static String lines(String text) {
        return text.trim().replaceAll(" *\n *", "\n");
    }

    /**
     * Gives -1 for a missing view, an empty view, or a non-bitmap drawable such as a vector
     * placeholder. Only a decoded bitmap yields its real width.
     */
    private static int width(ImageView view) {
        Drawable d = view == null ? null : view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    /**
     * Drawables from the same resource share one ConstantState. Identity equality therefore shows
     * the view still holds that resource's drawable.
     */
    private static boolean same(ImageView view, int res) {
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(res).getConstantState();
    }
}
