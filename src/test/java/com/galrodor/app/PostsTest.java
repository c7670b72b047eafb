/*
 * Robolectric tests for posts: creating one from the overflow menu, opening one with its paged
 * reaction list, and the profile dialog a reactor's picture opens. Data is seeded with Firestore
 * merges through put, and reactions are stored in a collection named after the post, p1. Images
 * are real 7-pixel-wide PNG files written by picture(), so shows can tell a loaded picture from a
 * placeholder by bitmap width. Views are reached through AppHost helpers that search the decor
 * view, open the next started activity, or wait for a condition.
 */
package com.galrodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.galrodor.app.activities.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PostsTest extends AppTest {

    /**
     * Milliseconds in one minute. Used to age seeded posts and reactions and as the freshness
     * bound for a published post's time.
     */
    static final long MIN = 60000;

    @Test // Create post: refused empty, then published with the strip, stored, and listed in the Profile tab
    public void createPost() {
        MainActivity main = AppHost.startApp("+15550101").get();
        // The first attempt happens before sign-in and must be refused with a toast and no
        // activity started.
        menuCreatePost(main);
        assertEquals("Sorry, you need to sign in first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        FirebaseAuth.getInstance().a("ann@galrodor.app", "secret1");
        String uid = FirebaseAuth.getInstance().b().t();
        put("users", uid, "fname", "Ann", "lname", "Lee");
        // Another user's post is seeded so the Profile tab can be checked to list only the
        // signed-in user's posts.
        put("posts", "other", "uid", "someone", "description", "Not mine", "time", 1L);
        menuCreatePost(main);
        Activity create = AppHost.next(main).get();
        create.findViewById(R.id.publishBtn).performClick();
        AppHost.idle();
        // Publishing empty text must show the required-field error, keep the screen open and store
        // nothing.
        assertTrue(AppHost.text(create.getWindow().getDecorView(), "This field is required.") != null && !create.isFinishing());
        assertEquals(1, docs("posts").size());
        ((TextView) create.findViewById(R.id.postText)).setText("Hello stadium");
        create.findViewById(R.id.publishBtn).performClick();
        TextView strip = main.findViewById(R.id.progressStatus);
        // The strip reads "Publishing..." before the main looper runs and the success text after.
        // Checking both pins down the order.
        assertEquals("Publishing...", strip.getText().toString());
        AppHost.idle();
        assertEquals("Publishing Success!", strip.getText().toString());
        assertTrue(create.isFinishing());
        assertEquals(2, docs("posts").size());
        Map<String, Object> post = docs("posts").stream().filter(d -> uid.equals(d.get("uid"))).findAny().get();
        assertEquals("Hello stadium", post.get("description"));
        // time must be the publish time in milliseconds, within one minute of now.
        assertTrue(System.currentTimeMillis() - (Long) post.get("time") < MIN);
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNav)).a(4).performClick();
        AppHost.waitFor(() -> AppHost.text(main.getWindow().getDecorView(), "Hello stadium") != null);
        assertNull(AppHost.text(main.getWindow().getDecorView(), "Not mine"));
    }

    @Test // Open a post: its content, then its reactions newest first, 5 per page, badges, a new one on top
    public void openPost() throws Exception {
        long now = System.currentTimeMillis();
        // Reaction i is (i + 2) minutes old, so rows read from 2 to 13 minutes ago, newest first.
        // Even indexes are regular users, whose badge is GONE; odd ones show it.
        for (int i = 0; i < 12; i++)
            reaction("r" + i, "Fan" + i, i % 2 == 0, now - (i + 2) * MIN);
        Activity list = openReactions();
        RecyclerView rows = list.findViewById(R.id.genericRecycler);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++)
            expected.add("Fan" + i + " X|" + (i + 2) + " minutes ago|" + (i % 2 == 0 ? View.GONE : View.VISIBLE));
        // Rows first bind with the "Sample" placeholder until the reactor's profile loads, so the
        // wait also requires the last row to have real text.
        AppHost.waitFor(() -> rows(rows).size() == 10 && !rows(rows).get(9).startsWith("Sample"));
        assertEquals(expected.subList(0, 10), rows(rows));
        // The scroll to the end plus the extra back-and-forth events must give exactly the
        // remaining two rows.
        rows.scrollBy(0, 10000);
        rows.scrollBy(0, -1);
        rows.scrollBy(0, 1);
        AppHost.waitFor(() -> rows(rows).size() == 12 && !rows(rows).get(11).startsWith("Sample"));
        assertEquals(expected, rows(rows));
        reaction("r12", "Newest", false, System.currentTimeMillis());
        AppHost.waitFor(() -> rows(rows).get(0).equals("Newest X|Just now|" + View.VISIBLE));
        assertEquals(13, rows(rows).size());
        // Running one main-looper task between the two writes makes the second reaction arrive
        // while the first is still being handled. Both must end on top, Late above Early, each
        // with its own badge.
        reaction("r13", "Early", true, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).runOneTask();
        reaction("r14", "Late", false, System.currentTimeMillis());
        AppHost.waitFor(() -> rows(rows).size() == 15 && !rows(rows).get(1).startsWith("Sample"));
        assertEquals(List.of("Late X|Just now|" + View.VISIBLE, "Early X|Just now|" + View.GONE), rows(rows).subList(0, 2));
        // A reactor with no profile keeps the placeholder, without the badge or profile of the row before.
        put("p1", "ghost", "time", System.currentTimeMillis());
        AppHost.waitFor(() -> rows(rows).size() == 16);
        assertEquals("Sample name|Just now|" + View.GONE, rows(rows).get(0));
        rows.getChildAt(0).findViewById(R.id.ivUserProfile).performClick();
        AppHost.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test // Profile dialog: a reactor's name, picture, live status line and the pictures of their posts
    public void profileDialog() throws Exception {
        long now = System.currentTimeMillis();
        reaction("r1", "Bea", true, now - MIN);
        put("users", "r1", "image", picture("bea"));
        put("posts", "q1", "uid", "r1", "description", "one", "image", picture("q1"), "time", now - 3 * MIN);
        put("posts", "q2", "uid", "r1", "description", "two", "time", now - 2 * MIN);
        put("posts", "q3", "uid", "r1", "description", "three", "image", picture("q3"), "time", now - MIN);
        Activity list = openReactions();
        AppHost.waitFor(() -> AppHost.text(list.getWindow().getDecorView(), "Bea X") != null);
        list.findViewById(R.id.ivUserProfile).performClick();
        AppHost.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.text(dialog, "Bea X") != null);
        shows(dialog.findViewById(R.id.ivUserProfile));
        TextView status = dialog.findViewById(R.id.statusText);
        assertEquals("Status : Offline", status.getText().toString());
        // online true gives "Online". online false with a time gives "Online" plus the age of that
        // time, here 5 minutes. With the time removed it falls back to "Offline".
        FirebaseDatabase.c().a().a("users/r1/online").a(true);
        AppHost.idle();
        assertEquals("Status : Online", status.getText().toString());
        Map<String, Object> seen = new HashMap<>();
        seen.put("online", false);
        seen.put("time", now - 5 * MIN);
        FirebaseDatabase.c().a().a("users/r1").a(seen);
        AppHost.idle();
        assertEquals("Status : Online 5 minutes ago", status.getText().toString());
        FirebaseDatabase.c().a().a("users/r1/time").a((Object) null);
        AppHost.idle();
        assertEquals("Status : Offline", status.getText().toString());
        List<ImageView> pictures = AppHost.all(dialog, ImageView.class).stream()
                .filter(v -> v.getId() == R.id.listingImage).collect(Collectors.toList());
        // Only posts with an image field produce a picture, so q2 adds none and two remain.
        assertEquals(2, pictures.size());
        pictures.forEach(PostsTest::shows);
    }

    /**
     * Seeds the announcer and post p1, five minutes old. It opens the post from Home, checks every
     * field of the full view, then opens its reactions and returns that activity.
     */
    private Activity openReactions() throws Exception {
        put("users", "announcer", "fname", "Gal", "lname", "Rodor", "image", picture("gal"));
        put("posts", "p1", "uid", "announcer", "description", "Kick-off at eight", "image", picture("kick"),
                "time", System.currentTimeMillis() - 5 * MIN);
        MainActivity main = AppHost.startApp("+15550102").get();
        View home = main.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.text(home, "Kick-off at eight") != null);
        View card = AppHost.text(home, "Kick-off at eight");
        // The matched view is the description text. Climbing until the parent is the RecyclerView
        // reaches the whole card, whose click opens the post.
        while (!(card.getParent() instanceof RecyclerView))
            card = (View) card.getParent();
        card.performClick();
        Activity full = AppHost.next(main).get();
        assertEquals("Gal Rodor", ((TextView) full.findViewById(R.id.userName)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) full.findViewById(R.id.timePosted)).getText().toString());
        assertEquals("Kick-off at eight", ((TextView) full.findViewById(R.id.descriptionTxt)).getText().toString());
        shows(full.findViewById(R.id.postImage));
        shows(full.findViewById(R.id.ivUserProfile));
        full.findViewById(R.id.reactionsBtn).performClick();
        return AppHost.next(full).get();
    }

    /**
     * Width 7 matches the bitmap from picture(). A placeholder or an unloaded view never satisfies
     * the wait.
     */
    static void shows(ImageView view) {
        AppHost.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7);
    }

    /**
     * Writes a 7 by 5 PNG into the app's files directory and returns its path, which tests store
     * as an image field.
     */
    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Each reaction is a user profile plus a document under collection p1 keyed by the reactor's
     * uid. Row text is then fname, a space and "X".
     */
    private static void reaction(String uid, String name, boolean regular, long time) {
        put("users", uid, "fname", name, "lname", "X", "isRegularUser", regular);
        put("p1", uid, "time", time);
    }

    /**
     * Each row becomes name|time|badge visibility. The visibility is the raw View constant, so
     * expected strings build it from View.GONE or View.VISIBLE.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.teamName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.timeTxt)).getText() + "|"
                    + row.findViewById(R.id.userBadge).getVisibility());
        }
        return out;
    }

    private static void menuCreatePost(MainActivity main) {
        main.findViewById(R.id.action_bar_right).performClick();
        AppHost.idle();
        // Item 0 of the overflow list is Create post.
        ListView menu = AppHost.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(menu).performItemClick(0);
        AppHost.idle();
    }

    /**
     * pairs alternate a String key and its value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    static void put(String collection, String id, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        FirebaseFirestore.getInstance().a(collection).a(id).a(map, SetOptions.merge());
    }

    /**
     * Callers treat each element as one document's field map, to count stored posts and to find
     * the one whose uid matches.
     */
    static List<Map<String, Object>> docs(String collection) {
        return FirebaseFirestore.getInstance().a(collection).a().b().b().stream().map(d -> d.b()).collect(Collectors.toList());
    }
}
