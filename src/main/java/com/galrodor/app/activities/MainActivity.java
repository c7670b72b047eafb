/*
 * Hosts the app's tabbed main screen, in which a bottom navigation with entries 0 to 4 swaps the
 * Home, Channel, Live Score, Community and Profile fragments into the content frame and plays a
 * circular reveal from the tapped entry. A custom action bar holds the title, a back arrow that is
 * routed through onBackPressed, and an overflow button whose context menu offers Create Post and a
 * sign-in or sign-out item. EventBus events drive the publishing banner, slide the navigation away
 * and back, and switch tabs; registration happens in onStart and is dropped only in onDestroy.
 * Presence under the R.string.users path, keyed by b().t(), is written true with a time by the
 * auth listener, and false on sign-out and on destroy.
 */
package com.galrodor.app.activities;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.galrodor.app.R;
import com.galrodor.app.fragments.HomeFragment;
import com.galrodor.app.fragments.ChannelFragment;
import com.galrodor.app.fragments.ProfileFragment;
import com.galrodor.app.fragments.LiveScoreFragment;
import com.galrodor.app.fragments.CommunityFragment;
import com.galrodor.app.models.SessionUpdateStatus;
import com.galrodor.app.models.TabMovePosition;
import com.galrodor.app.models.UpdateMainActivityView;
import com.galrodor.app.utils.PresenceManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements
        View.OnCreateContextMenuListener,
        MenuItem.OnMenuItemClickListener {

    /**
     * Target of every fragment transaction and of the circular reveal, and the view through which
     * the overflow context menu is shown.
     */
    private FrameLayout contentFrame;
    private DatabaseReference databaseRef;
    /**
     * Publishing banner, changed only by UpdateMainActivityView events with status 0 to 2.
     */
    private AppCompatTextView progressStatusView;
    /**
     * Title inside the custom action bar; navigateToFragment sets it to the tab's tag and
     * replaceFragment resets it to app_name.
     */
    private AppCompatTextView titleView;
    /**
     * Holds five entries with ids 0 to 4, the same values the click listener switches on and the
     * index passed to a(...) when a tab is clicked from code.
     */
    private MeowBottomNavigation bottomNavigation;
    // Added in onStart and removed in onStop, so returns to the foreground do not pile listeners up.
    private FirebaseAuth.a_2 authListener;

    @Override
    public void onBackPressed() {
        // When c() is 0 the default back handling runs; otherwise back never reaches the
        // superclass and goes to the Home tab instead.
        if (getSupportFragmentManager().c() == 0) {
            super.onBackPressed();
        } else {
            try {
                // The click is posted, so it runs after this call returns and passes through the
                // click listener's case 0 exactly like a tap; any exception is logged to
                // Crashlytics instead of being thrown.
                if (bottomNavigation.a(1) != null)
                    bottomNavigation.a(1).post(() -> Objects.requireNonNull(bottomNavigation.a(0)).performClick());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Base reference from which onStart, onDestroy and sign-out build their presence paths.
        databaseRef = FirebaseDatabase.c().a();

        contentFrame = findViewById(R.id.content);
        progressStatusView = findViewById(R.id.progressStatus);
        AppCompatTextView announcement = findViewById(R.id.announcementText);

        bottomNavigation = findViewById(R.id.bottomNav);
        // Entry ids must stay 0 to 4 in this order, because the listener switch and the
        // code-driven clicks on entries 0 and 4 depend on them.
        bottomNavigation.a(new MeowBottomNavigation.a_2(0, R.drawable.ic_home));
        bottomNavigation.a(new MeowBottomNavigation.a_2(1, R.drawable.ic_channel));
        bottomNavigation.a(new MeowBottomNavigation.a_2(2, R.drawable.ic_score_board));
        bottomNavigation.a(new MeowBottomNavigation.a_2(3, R.drawable.ic_social));
        bottomNavigation.a(new MeowBottomNavigation.a_2(4, R.drawable.ic_profile));

        ActionBar bar = getSupportActionBar();
        bar.e(false);
        bar.f(false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        LayoutInflater li = LayoutInflater.from(MainActivity.this);
        View customView = li.inflate(R.layout.custom_actionbar, (ViewGroup) getWindow().getDecorView().getRootView().getParent());
        titleView = customView.findViewById(R.id.title_text);
        titleView.setText(getResources().getString(R.string.app_name));

        // A TextView with marquee ellipsizing scrolls only while it is selected.
        announcement.setSelected(true);

        AppCompatImageButton backArrow = customView.findViewById(R.id.backArrow);
        // Sends a down and up pair of back key events, so the arrow follows the same path as the
        // hardware back key and ends in onBackPressed.
        backArrow.setOnClickListener(v -> {
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        //set the custom view in the action bar
        bar.a(customView, layoutParams);

        bar.d(true);

        ((Toolbar) customView.getParent()).setContentInsetsAbsolute(0, 0);

        AppCompatImageButton moreAction = customView.findViewById(R.id.action_bar_right);
        // The activity builds the menu in onCreateContextMenu; the click below opens it via
        // contentFrame instead of a long press.
        moreAction.setOnCreateContextMenuListener(this);
        moreAction.setOnClickListener(v -> contentFrame.showContextMenuForChild(v));

        // Puts Home in under the app_name tag before any tab is tapped; the click posted at the
        // end of onCreate then also runs case 0.
        FragmentTransaction transaction = getSupportFragmentManager().a();
        transaction.b(R.id.content, new HomeFragment(), getString(R.string.app_name));
        transaction.c();

        // Entry 0 goes through replaceFragment and every other entry through navigateToFragment;
        // after the switch the tapped entry is recoloured and the reveal starts from its position
        // on screen.
        bottomNavigation.setOnClickMenuListener(model -> {
            switch (model.c()) {
                case 0:
                    // replaceFragment acts only when c() is not 0, so tapping Home while nothing
                    // is stacked leaves the current fragment and title as they are.
                    replaceFragment(new HomeFragment(), getString(R.string.home));
                    break;
                case 1:
                    navigateToFragment(new ChannelFragment(), getString(R.string.channel));
                    break;
                case 2:
                    navigateToFragment(new LiveScoreFragment(), getString(R.string.live_score));
                    break;
                case 3:
                    navigateToFragment(new CommunityFragment(), getString(R.string.communication));
                    break;
                case 4:
                    navigateToFragment(new ProfileFragment(), getString(R.string.profile));
                    break;
            }

            try {
                // A null entry skips the recolour and the reveal but still returns normally.
                if (bottomNavigation.a(model.c()) == null) return null;
                bottomNavigation.a(model.c()).setCircleColor(getResources().getColor(R.color.colorPrimary));
                revealFrom(bottomNavigation.a(model.c()));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            return null;
        });

        try {
            // Posting delays the first click until onCreate has returned, so the listener above
            // handles it like a user tap.
            if (bottomNavigation.a(0) != null)
                bottomNavigation.a(0).post(() -> Objects.requireNonNull(bottomNavigation.a(0)).performClick());

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int authStr = R.string.sign_out;
        // The label is sign_out only when b(), b().m() and a non-empty m() are all present; any
        // null or empty value gives sign_in.
        if (FirebaseAuth.getInstance().b() == null || FirebaseAuth.getInstance()
                .b().m() == null || FirebaseAuth.getInstance()
                .b().m().isEmpty())
            authStr = R.string.sign_in;
        menu.add(Menu.NONE, 0, 0, getString(R.string.createPost)).setOnMenuItemClickListener(this);
        menu.add(Menu.NONE, 1, 1, getString(authStr)).setOnMenuItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered here rather than in onStop, so banner and tab events still arrive while the
        // activity is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        // Presence is set false only when b() is non-null, before PresenceManager.release() and
        // the superclass teardown.
        if (FirebaseAuth.getInstance().b() != null)
            databaseRef.a(getResources().getString(R.string.users))
                    .a(FirebaseAuth.getInstance().b().t())
                    .a(getResources().getString(R.string.presence))
                    .a(false);
        PresenceManager.release();
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so the no-argument Handler below is tied to the main looper; status
     * values other than 0 to 4 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMainActivityView update) {
        switch (update.status) {
            case 0:
                // Status 0 stays visible with no timer; only a later status 1 or 2 schedules the
                // hide.
                progressStatusView.setText("Publishing...");
                progressStatusView.setTextColor(Color.BLACK);
                progressStatusView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                progressStatusView.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressStatusView.setText("Publishing Success!");
                progressStatusView.setTextColor(Color.WHITE);
                progressStatusView.setBackgroundColor(getResources().getColor(R.color.positive_green));
                progressStatusView.setVisibility(View.VISIBLE);
                // The banner is hidden 1000 ms after a success; a newer event inside that second
                // is still hidden by this earlier timer.
                new Handler().postDelayed(() -> progressStatusView.setVisibility(View.GONE), 1000);
                break;
            case 2:
                progressStatusView.setText("Publishing Failed!");
                progressStatusView.setTextColor(Color.WHITE);
                progressStatusView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                progressStatusView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> progressStatusView.setVisibility(View.GONE), 1000);
                break;
            case 3:
                // Status 3 slides the navigation 500 px down and status 4 returns it to 0;
                // replaceFragment also resets it to 0.
                bottomNavigation.animate().translationY(500);
                break;
            case 4:
                bottomNavigation.animate().translationY(0);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // The same three-part test as the menu label, so Create Post opens only for a user
                // with a non-empty m(), and t() is passed as user_id.
                if (FirebaseAuth.getInstance().b() != null && FirebaseAuth.getInstance()
                        .b().m() != null && !FirebaseAuth.getInstance()
                        .b().m().isEmpty())
                    startActivity(new Intent(MainActivity.this, CreatePostActivity.class)
                            .setAction("post")
                            .putExtra("user_id", FirebaseAuth.getInstance().b().t()));
                else
                    Toast.makeText(this, "Sorry, you need to sign in first.", Toast.LENGTH_SHORT).show();
                break;
            // Item 1 signs out an email user, the same test as its label and case 0. The presence
            // write comes before e() so the path can still be built from t(). Anyone else is
            // taken to Profile by tapping entry 4 instead.
            case 1:
                if (FirebaseAuth.getInstance().b() != null && FirebaseAuth.getInstance()
                        .b().m() != null && !FirebaseAuth.getInstance()
                        .b().m().isEmpty()) {
                    databaseRef.a(getResources().getString(R.string.users))
                            .a(FirebaseAuth.getInstance().b().t())
                            .a(getResources().getString(R.string.presence))
                            .a(false);
                    FirebaseAuth.getInstance().e();
                    EventBus.getDefault().post(new SessionUpdateStatus(false));
                    Toast.makeText(this, "Signed out!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Clicked directly rather than posted, so the Profile tab opens through
                        // the listener before this method returns.
                        if (bottomNavigation.a(4) != null) bottomNavigation.a(4).performClick();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                break;
            default:
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 0 counts as success only for exactly one result that is granted; for
        // example, two granted permissions still show "Failed!".
        switch (requestCode) {
            case 0:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Successful! You can now save images.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check stops a second registration
        // while the first one is still active.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Writes presence and the current epoch milliseconds together in one map under the user's
        // b().t() entry, and only when b() is non-null.
        FirebaseAuth.getInstance().a(authListener = auth -> {
            if (auth.b() != null) {
                Map<String, Object> update = new HashMap<>();
                update.put(getResources().getString(R.string.presence), true);
                update.put(getResources().getString(R.string.time), new Date().getTime());
                databaseRef.a(getResources().getString(R.string.users))
                        .a(auth.b().t())
                        .a(update);
            }
        });

    }

    @Override
    protected void onStop() {
        // Removes the listener added in onStart, so no presence writes are made while the activity
        // is stopped.
        FirebaseAuth.getInstance().b(authListener);
        super.onStop();
    }

    /**
     * Centres the reveal at the entry's screen coordinates and grows it from 0 to the larger side
     * of contentFrame; a 1080 by 1920 frame gives a radius of 1920 over 500 ms. Below Lollipop
     * nothing is animated.
     */
    private void revealFrom(View start) {
        int x = 0, y = 0;
        int[] location = new int[2];
        start.getLocationOnScreen(location);
        x = location[0];
        y = location[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator anim
                    = ViewAnimationUtils.createCircularReveal(contentFrame, x, y, 0,
                    Math.max(contentFrame.getWidth(), contentFrame.getHeight()));
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(500);
            anim.start();
        }
    }

    private void navigateToFragment(Fragment fragment, String tagFragmentName) {

        // A non-null result for the tag means this tab is already showing, so repeated taps on it
        // do nothing.
        Fragment currentFragment = getSupportFragmentManager().a(tagFragmentName);

        // if tagFragmentName is not currently shown then
        if (currentFragment == null) {
            // The call with null and POP_BACK_STACK_INCLUSIVE runs only when c() is not 0, before
            // the new tab fragment is added.
            if (getSupportFragmentManager().c() != 0)
                getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = getSupportFragmentManager().a();

            transaction.a(R.id.content, fragment, tagFragmentName);
            // A null name is passed so that the inclusive pop above can later clear this entry
            // again.
            transaction.a((String) null);
            transaction.a();

            titleView.setText(tagFragmentName);
        }
    }

    /**
     * Used only for Home; when c() is 0 nothing is replaced and the title and navigation position
     * stay unchanged.
     */
    private void replaceFragment(Fragment fragment, String tagFragmentName) {
        if (getSupportFragmentManager().c() != 0) {
            getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = getSupportFragmentManager().a();
            transaction.b(R.id.content, fragment, tagFragmentName);
            transaction.c();
            // The title goes back to app_name rather than the passed tag, and the navigation is
            // slid back in case status 3 had hidden it.
            titleView.setText(getResources().getString(R.string.app_name));
            bottomNavigation.animate().translationY(0);
        }
    }


    /**
     * Lets other screens switch tabs by posting an entry index; events that arrive after the
     * activity is destroyed are dropped, and the click is posted so it runs like a tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabMovePosition position) {
        if (!isDestroyed())
            try {
                if (bottomNavigation.a(position.tabPosition) != null)
                    bottomNavigation.a(position.tabPosition).post(() -> Objects.requireNonNull(bottomNavigation.a(position.tabPosition)).performClick());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
    }
}
