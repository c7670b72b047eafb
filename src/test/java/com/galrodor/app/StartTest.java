/*
 * Checks what Splash does at start under Robolectric. splash() builds and sets up a Splash tracked
 * by AppHost, then idles. signIn takes the intent Splash started, builds PhoneSignInActivity from
 * it, enters the number, clicks its Button and relays that screen's result back to Splash by hand,
 * as Robolectric does not deliver results itself. frames advances the main looper in 20 ms steps,
 * which with the Choreographer paused is what lets animation frames run.
 */
package com.galrodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.PhoneSignInActivity;
import com.galrodor.app.activities.AdRoll;
import com.galrodor.app.activities.MainActivity;
import com.galrodor.app.activities.Splash;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    private static Activity splash() {
        Activity splash = AppHost.track(Robolectric.buildActivity(Splash.class).setup()).get();
        AppHost.idle();
        return splash;
    }

    private static void signIn(Activity splash) {
        Intent asked = shadowOf(splash).getNextStartedActivity();
        Activity screen = AppHost.track(Robolectric.buildActivity(PhoneSignInActivity.class, asked).setup()).get();
        AppHost.first(screen.getWindow().getDecorView(), EditText.class).setText("+15550100");
        AppHost.first(screen.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(splash).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    // Job 1: first start signs in and reaches Home; the next start waits for the animation, then skips sign-in.
    @Test
    public void firstStartSignsInAndNextStartSkipsSignIn() {
        MainActivity main = AppHost.startApp("+15550100").get();
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        for (int section : new int[]{R.string.communication, R.string.channel, R.string.live_score})
            assertNotNull(AppHost.text(root, main.getString(section)));

        // From here on, frames run only when frames() moves the clock, so the animation can be
        // sampled at known times.
        ShadowChoreographer.setPaused(true);
        Activity splash = splash();
        View icon = splash.findViewById(R.id.splashIcon);
        // 60 frames are 1200 ms: the icon must be mid-animation, scaled above 1 and faded below
        // full alpha, and Splash must not have started anything yet.
        frames(60);
        assertTrue(icon.getScaleX() > 1f && icon.getAlpha() < 1f);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // 20 more frames make 1600 ms in all, by which time AdRoll must be started, so the
        // hand-off comes after 1200 ms and no later than 1600 ms.
        frames(20);
        assertEquals(AdRoll.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        // Splash started AdRoll directly rather than the sign-in screen, and AdRoll in turn must
        // start MainActivity.
        assertTrue(AppHost.next(AppHost.next(splash).get()).get() instanceof MainActivity);
    }

    // Job 2: each sign-in result is handled as Splash's code says.
    @Test
    public void signInResultsAreHandled() {
        Activity splash = splash();
        signIn(splash);
        Intent toAdRoll = shadowOf(splash).getNextStartedActivity();
        assertEquals(AdRoll.class.getName(), toAdRoll.getComponent().getClassName());
        // A successful sign-in hands its response on to AdRoll as the 'response' extra.
        assertNotNull(toAdRoll.getParcelableExtra("response"));
        // Each row pairs the result data delivered to a fresh Splash with the toast string it must
        // show; null data is the cancelled case.
        Object[][] cases = {
                {null, R.string.sign_in_cancelled},
                {IdpResponse.from(new FirebaseUiException(ErrorCodes.NO_NETWORK, "offline")), R.string.no_internet_connection},
                {IdpResponse.from(new FirebaseUiException(12, "disabled")), R.string.account_disabled},
                {IdpResponse.from(new IllegalStateException("boom")), R.string.unknown_error}};
        for (Object[] c : cases) {
            splash = splash();
            Intent asked = shadowOf(splash).getNextStartedActivity();
            // Every case is delivered as RESULT_CANCELED; Splash must show the toast, finish and
            // start nothing further.
            shadowOf(splash).receiveResult(asked, Activity.RESULT_CANCELED, c[0] == null ? null : ((IdpResponse) c[0]).toIntent());
            assertEquals(splash.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).peekNextStartedActivity());
        }
    }

    // Job 3: offline, Splash and Home skip the Remote Config fetch; matches still load with "View More".
    @Test
    public void offlineStartSkipsRemoteConfig() {
        // isToFetch is set to true, so only the missing network can be what skips the fetch.
        FirebaseRemoteConfig.publish(Map.of("isToFetch", "true", "msg", "Watch now",
                "preRoll", "{\"links\":[{\"url\":\"http://127.0.0.1:9/ad.mp4\"}]}"));
        // The team name 'Lions ' has a trailing space and is expected back as 'Lions', so the
        // match row trims it.
        FirebaseFirestore.getInstance().a("liveScore").a("spbo").a(Map.of("0", Map.of("team_a", "Lions ", "team_b", "Tigers", "score", "2-1",
                "league", "Cup", "kickoff_a", "19:00", "kickoff_b", "empty")), SetOptions.merge());
        // A null active network is what makes the app see itself as offline here.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = splash();
        signIn(splash);
        // The intent Splash starts after sign-in must carry no string under the app_name key,
        // which is how the test sees that no fetched value was passed on.
        assertNull(shadowOf(splash).peekNextStartedActivity().getStringExtra(splash.getString(R.string.app_name)));
        Activity main = AppHost.next(AppHost.next(splash).get()).get();
        // 400 ms of looper time lets the match list load and bind before its first row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View match = main.findViewById(R.id.matchRecycler);
        assertEquals("Lions", ((TextView) match.findViewById(R.id.teamA)).getText().toString());
        // Even offline, the action button must read 'View More'.
        assertEquals("View More", ((TextView) match.findViewById(R.id.actionBtn)).getText().toString());
    }
}
