/*
 * Shows the splash icon with a 700 ms fade-in followed by a 700 ms take-off animation, and
 * meanwhile, when isConnected is true, loads remote config and picks a random pre-roll URL. When
 * the animation ends, a stored doneOTP flag decides between the FirebaseUI phone sign-in flow
 * (request code 100) and going straight to AdRoll. A successful sign-in also leads to AdRoll,
 * carrying adUrl and the IdpResponse; a failed one shows a toast and closes the app's entry
 * screen. onResume can move on to AdRoll only once animationDone is set.
 */
package com.galrodor.app.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galrodor.app.R;
import com.galrodor.app.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    /**
     * Stays null when the config task has not succeeded by launch time, when isToFetch is false,
     * or when the JSON cannot be parsed.
     */
    private String adUrl;
    /**
     * Set when the take-off animation ends; until then onResume returns at once.
     */
    private boolean animationDone;
    /**
     * Read from the "Nonton Pref" preferences; nothing in this class writes it, and it defaults to
     * false, which means sign-in is shown.
     */
    private boolean otpDone;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when the sign-in intent is started; other results are
        // ignored.
        if (requestCode == 100)
            handleSignInResult(resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseMessaging.a().a(getString(R.string.announcement));

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .a(60L)
                .build();

        SharedPreferences prefs = getSharedPreferences("Nonton Pref",
                Context.MODE_PRIVATE);

        otpDone = prefs.getBoolean("doneOTP", false);

        mFirebaseRemoteConfig.a(configSettings);
        mFirebaseRemoteConfig.a(R.xml.remote_config_defaults);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fullscreen and keep-screen-on are added with |= so that flags already set on the window
        // are kept.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(params);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        if (ConnectivityUtils.isConnected(this))
            mFirebaseRemoteConfig.c().addOnSuccessListener(activated -> {
                // Expects preRoll to be JSON with a links array of objects that each have a url;
                // with 3 links, nextInt returns 0, 1 or 2.
                if (mFirebaseRemoteConfig.getBoolean("isToFetch")) {
                    try {
                        JSONObject preRoll = new JSONObject(mFirebaseRemoteConfig.getString("preRoll"));
                        JSONArray array = preRoll.getJSONArray("links");
                        adUrl = array.getJSONObject(new Random()
                                .nextInt(array.length()))
                                .getString("url");
                    } catch (JSONException e) {
                        // A malformed preRoll only prints the stack trace, and adUrl keeps its
                        // earlier value.
                        e.printStackTrace();
                    }
                }
            });

        YoYo.with(Techniques.FadeIn)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The take-off starts only after the fade-in, so the sign-in or AdRoll
                        // choice happens about 1400 ms after the splash appears.
                        YoYo.with(Techniques.TakingOff)
                                .duration(700)
                                .onEnd(animatorScope -> {
                                    animationDone = true;
                                    if (!otpDone)
                                        startActivityForResult(
                                                createSignInIntent(), 100);
                                    else
                                        launchAdRoll(null);
                                })
                                .playOn(findViewById(R.id.splashIcon));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .duration(700)
                .playOn(findViewById(R.id.splashIcon));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!animationDone)
             return;
        // Acts only for a screen started without extras when b() is non-null, and then sends the
        // user on to AdRoll.
        if (FirebaseAuth.getInstance().b() != null && getIntent().getExtras() == null) {
            launchAdRoll(null);
            finish();
        }
    }

    /**
     * Phone is the only provider, so FirebaseUI goes straight to phone verification.
     */
    private List<AuthUI.IdpConfig> buildProviderList() {
        List<AuthUI.IdpConfig> providers = new ArrayList<>();
        // Supported Providers
        providers.add(
                new AuthUI.IdpConfig.PhoneBuilder().build()
        );
        return providers;
    }

    /**
     * Smart Lock is enabled, and the terms link is Firebase's while the privacy link comes from
     * the policyLink resource.
     */
    private Intent createSignInIntent() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = buildProviderList();

        // Create the sign-in intent
        AuthUI.SignInIntentBuilder builder = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setTheme(R.style.AuthStyle)
                .setLogo(R.drawable.app_icon)
                .setIsSmartLockEnabled(true);
        builder.setAvailableProviders(providers);
        builder.setTosAndPrivacyPolicyUrls(
                "https://firebase.google.com/terms/",
                getResources().getString(R.string.policyLink));
        return builder.build();
    }

    private void handleSignInResult(int resultCode, Intent data) {
        // Every non-OK result toasts a message and closes the screen; a null response means the
        // user left the flow.
        IdpResponse response = IdpResponse.fromResultIntent(data);

        // RESULT_OK is checked first, so a success with a null response still reaches AdRoll.
        if (resultCode == RESULT_OK)
            launchAdRoll(response);
        else if (response == null)
            showErrorAndFinish(R.string.sign_in_cancelled);
        else if (response.getError() == null)
            showErrorAndFinish(R.string.unknown_error);
        else if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK)
            showErrorAndFinish(R.string.no_internet_connection);
        else if (response.getError().getErrorCode() == ErrorCodes.ERROR_USER_DISABLED)
            showErrorAndFinish(R.string.account_disabled);
        else {
            showErrorAndFinish(R.string.unknown_error);
            Log.e("Splash", "Sign-in error: ", response.getError());
        }
    }

    private void launchAdRoll(IdpResponse response) {
        // adUrl travels under the app_name string as the key and may be null; the response is null
        // whenever AdRoll is reached without a fresh sign-in.
        startActivity(new Intent(Splash.this, AdRoll.class)
                .putExtra(getString(R.string.app_name), adUrl)
                .putExtra("response", response));
        finish();
    }

    private void showErrorAndFinish(@StringRes int messageResId) {
        // A long toast is used because finish() closes the screen right away.
        Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
        finish();
    }
}
