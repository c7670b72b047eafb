/*
 * Checks the Community tab with seeded users and posts against the list and the bottom bar.
 * communityTab gives three users and seven posts to PostsTest.put, spaced one PostsTest.MIN apart,
 * and signs in. It then checks paging, the bar's hide-and-show on scroll, a new post arriving on
 * top, and two quick posts each keeping its own author. rows() reads the description and user name
 * of every attached row, and settle() advances the looper clock so the bar's animation can finish.
 */
package com.galrodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.galrodor.app.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommunityTest extends AppTest {

    @Test // Community tab: posts of several users newest first, 5 per page, new posts on top, the bar moves
    public void communityTab() {
        // Post i gets time now - (i + 1) minutes, so p0 is the newest and p6 the oldest.
        long now = System.currentTimeMillis();
        String[] users = {"ann", "ben", "cid"};
        for (String user : users)
            PostsTest.put("users", user, "fname", user.toUpperCase(), "lname", "Z");
        for (int i = 0; i < 7; i++)
            PostsTest.put("posts", "p" + i, "uid", users[i % 3], "description", "post " + i,
                    "time", now - (i + 1) * PostsTest.MIN);
        MainActivity main = AppHost.startApp("+15550103").get();
        // Kept to read its translationY after scrolling.
        View bar = main.findViewById(R.id.bottomNav);
        ((MeowBottomNavigation) bar).a(3).performClick();
        AppHost.idle();
        RecyclerView list = main.findViewById(R.id.genericRecycler);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            expected.add("post " + i + "|" + users[i % 3].toUpperCase() + " Z");
        // The first page shows the five newest posts, p0 to p4.
        AppHost.waitFor(() -> rows(list).equals(expected.subList(0, 5)));
        list.getChildAt(0).performClick();
        // Tapping a row must start no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        list.scrollBy(0, 100);
        settle();
        // Scrolling down moves the bar 500 px down; scrolling back up returns it to 0.
        assertEquals(500f, bar.getTranslationY(), 0);
        list.scrollBy(0, 10000);
        // A long scroll loads the next page, so all seven posts are then listed.
        AppHost.waitFor(() -> rows(list).equals(expected));
        list.scrollBy(0, -100);
        settle();
        assertEquals(0f, bar.getTranslationY(), 0);
        PostsTest.put("posts", "p7", "uid", "ben", "description", "post new", "time", System.currentTimeMillis());
        // A post with the current time must appear on top, bringing the list to 8 rows.
        AppHost.waitFor(() -> rows(list).get(0).equals("post new|BEN Z"));
        assertEquals(8, rows(list).size());
        // Two posts a moment apart: the second arrives while the first one's author still loads.
        PostsTest.put("posts", "p8", "uid", "ann", "description", "post 8", "time", System.currentTimeMillis());
        // runOneTask runs a single main-looper task, so the second post arrives while the first
        // one's author is still loading.
        shadowOf(Looper.getMainLooper()).runOneTask();
        PostsTest.put("posts", "p9", "uid", "cid", "description", "post 9", "time", System.currentTimeMillis());
        // Waits for 10 rows and for row 1's description to stop starting with "Sample".
        AppHost.waitFor(() -> rows(list).size() == 10 && !rows(list).get(1).startsWith("Sample"));
        // The later post p9 sits above p8, and each keeps its own author.
        assertEquals(List.of("post 9|CID Z", "post 8|ANN Z"), rows(list).subList(0, 2));
    }

    private static void settle() {
        // Advances the looper by one second, long enough for the bar's scroll animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached child views are read, so the result reflects what is laid out rather
            // than the adapter's full data.
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.descriptionTxt)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.userName)).getText());
        }
        return out;
    }
}
