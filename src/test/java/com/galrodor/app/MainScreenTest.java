/*
 * Robolectric tests for MainActivity's shell: bottom navigation, header shortcuts, the back arrow,
 * system back, the overflow menu, and user presence in Realtime Database. Each test starts the app
 * through AppHost.startApp and idles the main looper after every action before checking.
 * assertShows checks screen, placement and title together. read fetches a database value by
 * attaching a listener and idling until its callback runs.
 */
package com.galrodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.galrodor.app.activities.MainActivity;
import com.galrodor.app.fragments.ChannelFragment;
import com.galrodor.app.fragments.CommunityFragment;
import com.galrodor.app.fragments.HomeFragment;
import com.galrodor.app.fragments.LiveScoreFragment;
import com.galrodor.app.fragments.ProfileFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    /**
     * The tag text must map to a fragment of the expected class whose view is visible and sits
     * directly inside R.id.content. The toolbar title must match the title string. Callers pass
     * the same resource for tag and title.
     */
    private static void assertShows(MainActivity main, Class<?> screen, int tag, int title) {
        Fragment shown = main.getSupportFragmentManager().a(main.getString(tag));
        assertTrue(screen.isInstance(shown) && shown.getView().isShown());
        assertSame(main.findViewById(R.id.content), shown.getView().getParent());
        assertEquals(main.getString(title), ((TextView) main.findViewById(R.id.title_text)).getText().toString());
    }

    /**
     * way 0 taps the back arrow, 1 is system back, and anything else taps bottom-nav item 0. Every
     * way must end on HomeFragment titled with the app name.
     */
    private static void back(MainActivity main, int way) {
        if (way == 0)
            main.findViewById(R.id.backArrow).performClick();
        else if (way == 1)
            main.onBackPressed();
        else
            ((MeowBottomNavigation) main.findViewById(R.id.bottomNav)).a(0).performClick();
        AppHost.idle();
        assertShows(main, HomeFragment.class, R.string.home, R.string.app_name);
    }

    private static String[] openMenu(MainActivity main) {
        main.findViewById(R.id.action_bar_right).performClick();
        AppHost.idle();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Only the first two entries are returned, and their text is compared as labels.
        return new String[]{menu.getAdapter().getItem(0).toString(), menu.getAdapter().getItem(1).toString()};
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppHost.idle();
    }

    /**
     * A one-element array lets the anonymous listener hand its value out. If no data event arrives
     * during idle, the result is null.
     */
    private static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.c().a().a(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.c();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppHost.idle();
        return value[0];
    }

    // Job 4: each tab shows its screen and title, back returns Home, headers jump to tabs 1-3, back on Home leaves.
    @Test
    public void tabsAndHeadersNavigateAndBackReturnsHome() {
        MainActivity main = AppHost.startApp("+15550100").get();
        MeowBottomNavigation nav = main.findViewById(R.id.bottomNav);
        Class<?>[] screens = {ChannelFragment.class, LiveScoreFragment.class, CommunityFragment.class, ProfileFragment.class};
        int[] titles = {R.string.channel, R.string.live_score, R.string.communication, R.string.profile};
        int[] headers = {R.id.channelHeader, R.id.liveScoreHeader, R.id.announcementHeader};
        // Tabs 1 to 4 are opened in turn. i % 3 cycles the way back through 0, 1, 2, 0, so each
        // way is tried at least once.
        for (int i = 0; i < 4; i++) {
            nav.a(i + 1).performClick();
            AppHost.idle();
            assertShows(main, screens[i], titles[i], titles[i]);
            back(main, i % 3);
        }
        // The three headers lead to the first three tabs. i % 2 alternates between the back arrow
        // and system back.
        for (int i = 0; i < 3; i++) {
            main.findViewById(headers[i]).performClick();
            AppHost.idle();
            assertShows(main, screens[i], titles[i], titles[i]);
            back(main, i % 2);
        }
        // On Home the back arrow leaves the app by finishing the activity rather than switching
        // screen.
        main.findViewById(R.id.backArrow).performClick();
        assertTrue(main.isFinishing());
    }

    // Job 5: the overflow menu offers Create post and Sign in / Sign out, and each entry acts.
    @Test
    public void overflowMenuCreatesPostOrSignsInAndOut() {
        MainActivity main = AppHost.startApp("+15550100").get();
        // The phone user from startApp must still be the current user after Sign in is picked.
        // Sign in only opens the Profile tab.
        String phoneUser = FirebaseAuth.getInstance().b().t();
        assertEquals("Create post,Sign in", String.join(",", openMenu(main)));
        pick(0);
        assertEquals("Sorry, you need to sign in first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        openMenu(main);
        pick(1);
        assertShows(main, ProfileFragment.class, R.string.profile, R.string.profile);
        assertEquals(phoneUser, FirebaseAuth.getInstance().b().t());

        // After the email credentials are applied, the second entry reads Sign out, and picking it
        // leaves no current user.
        FirebaseAuth.getInstance().a("fan@example.com", "secret1");
        AppHost.idle();
        assertEquals("Create post,Sign out", String.join(",", openMenu(main)));
        pick(1);
        assertEquals("Signed out!", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().b());

        assertEquals("Sign in", openMenu(main)[1]);
    }

    // Job 6: presence is true with a time while signed in, false after sign-out and after MainActivity goes, for good.
    @Test
    public void presenceFollowsSessionAndActivity() {
        ActivityController<MainActivity> app = AppHost.startApp("+15550100");
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // While signed in, the user's node must hold online true and a Long time.
        Map<?, ?> user = (Map<?, ?>) read("users/" + auth.b().t());
        assertEquals(true, user.get("online"));
        assertTrue(user.get("time") instanceof Long);

        auth.a("fan@example.com", "secret1");
        AppHost.idle();
        String online = "users/" + auth.b().t() + "/online";
        assertEquals(true, read(online));
        openMenu(app.get());
        pick(1);
        assertEquals(false, read(online));

        auth.b("fan@example.com", "secret1");
        AppHost.idle();
        assertEquals(true, read(online));
        // Destroying MainActivity sets online false and disconnects. A later sign-in must not set
        // online back, so presence stays off for good.
        app.pause().stop().destroy();
        AppHost.idle();
        assertEquals(false, read(online));
        assertEquals(false, read(".info/connected"));
        auth.b("fan@example.com", "secret1");
        AppHost.idle();
        assertEquals(false, read(online));
    }
}
