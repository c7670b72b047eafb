/*
 * onCreate works in a fixed order. A non-null sign-in response first sets the doneOTP flag, then
 * the ad URL is read from the extra keyed by the app_name string. With no URL, launchMain runs at
 * once; otherwise a VideoView starts with both its completion and error listeners routed to
 * launchMain. The launched flag lets launchMain act only once, and finish keeps the ad off the
 * back stack.
 */
package com.galrodor.app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.IdpResponse;
import com.galrodor.app.R;

/**
 * Plays the pre-roll picked by Splash once, full screen, then opens MainActivity and finishes.
 * Without a URL it goes straight on. A sign-in response marks the phone check as done.
 */
public class AdRoll extends AppCompatActivity {

    // Completion and error can both fire for one video; MainActivity is started only once.
    private boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_roll);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Splash passes the response only after a successful sign-in, and reads "doneOTP" on the
        // next start to skip the sign-in screen.
        IdpResponse response = getIntent().getParcelableExtra("response");
        if (response != null)
            getSharedPreferences("Nonton Pref", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("doneOTP", true)
                    .apply();

        String adUrl = getIntent().getStringExtra(getString(R.string.app_name));
        if (adUrl == null || adUrl.isEmpty()) {
            launchMain();
            return;
        }

        VideoView videoView = findViewById(R.id.adVideo);
        videoView.setOnCompletionListener(mp -> launchMain());
        // A broken ad must not keep the user out of the app.
        videoView.setOnErrorListener((mp, what, extra) -> {
            launchMain();
            // Returning true tells VideoView the error is handled, so it shows no error dialog of
            // its own.
            return true;
        });
        // Playback runs asynchronously: onCreate returns while the video plays, and launchMain
        // later runs from one of the listeners.
        videoView.setVideoURI(Uri.parse(adUrl));
        videoView.start();
    }

    private void launchMain() {
        if (launched)
            return;
        launched = true;
        startActivity(new Intent(AdRoll.this, MainActivity.class));
        finish();
    }
}
