/*
 * Plays a stream in a PlayerView through a player, an ads loader and a media source built by
 * StreamMediaSourceFactory, and rebuilds them after errors and lifecycle calls. initializePlayer
 * builds everything only while player is null. releasePlayer saves the track selector parameters
 * and resume position before nulling those fields, so the next initializePlayer resumes with them.
 * The start and release methods check whether h0.a is above 23, so callers can call both variants
 * from paired hooks and at most one of each pair acts. setStreamUri needs a non-null URI before
 * the first initializePlayer, because initializePlayer hands currentUri to a new factory that
 * reads its path.
 */
package com.galrodor.app.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import c.d.b.b.a0;
import c.d.b.b.b0;
import c.d.b.b.g_2;
import c.d.b.b.i_2;
import c.d.b.b.j0;
import c.d.b.b.j_2;
import c.d.b.b.k0;
import c.d.b.b.l;
import c.d.b.b.m0.h_2;
import c.d.b.b.s;
import c.d.b.b.u0.h0;
import c.d.b.b.w0.a_2;
import c.d.b.b.y;
import c.d.b.b.z;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.e_2;
import com.galrodor.app.R;

/**
 * Registers itself with the view as its playback preparer and its controller visibility listener;
 * a(int) reacts to control visibility and the no-argument a() is empty.
 */
public class PlayerController implements z, e_2.c_2 {

    private AppCompatTextView logTextView;
    private Uri currentUri;
    private final Uri adTagUri;

    private final PlayerView playerView;
    private StreamMediaSourceFactory sourceFactory;
    private c.d.b.b.p0.a.a_2 adsLoader;
    private c.d.b.b.u0.z mediaSource;
    private c.d.b.b.w0.c_2 trackSelector;
    private c.d.b.b.w0.c_2.c_3 trackSelectorParameters;
    private j0 player;

    private final c.d.b.b.w0.g_2.a_2 bandwidthMeter = new a_2.a_3();
    private final s loadControl = new g_2();

    private final h_2 audioAttributes =
            new h_2.b_2().a(3).b(1).a();

    // unset time marker
    private long playbackPosition = -9223372036854775807L;
    private final Context context;

    /**
     * Only wires the view and stores the URIs; no player exists until initializePlayer runs, and
     * the parameters built here are what the first track selector receives.
     */
    public PlayerController(Context context, PlayerView playerView, Uri adTagUri) {
        this.context = context;

        this.adTagUri = adTagUri;

        this.playerView = playerView;
        this.playerView.setPlaybackPreparer(this);

        // This view shows error text and, after an error, also acts as the retry button.
        logTextView = playerView.findViewById(R.id.logTxt);

        this.playerView.setControllerVisibilityListener(this);
        this.playerView.setResizeMode(3);
        this.trackSelectorParameters = new c.d.b.b.w0.c_2.d_2().a();
    }

    /**
     * Attached to each new player in initializePlayer; most callbacks forward to b0, while the
     * state, position and error callbacks drive display and recovery.
     */
    private final a0.b_2 playerListener = new a0.b_2() {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case 1: // idle
                    // initializePlayer returns at once while player is non-null, so on a live
                    // player this branch only saves the position.
                    saveResumePosition();
                    initializePlayer();
                    break;
                case 2: // buffering
                    // Clears any earlier error text once buffering starts again.
                    logTextView.setText(null);
                    break;
                case 4: // ended
                    playerView.b();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void b(int reason) {
            // Records a position only when I() returns non-null, clamping negatives to 0.
            if (player.I() != null) {
                playbackPosition = Math.max(0, player.N());
            }
        }


        @Override
        public void a(j_2 e) {
            // Each branch appends the same retry hint to a message from a different accessor of
            // the error; other values of e.a leave the text unchanged.
            switch (e.a) {
                case 0:
                    logTextView.setText(e.b().getMessage()+"\n Tap here to retry.");
                    break;
                case 1:
                    logTextView.setText(e.a().getMessage()+"\n Tap here to retry.");
                    break;
                case 2:
                    logTextView.setText(e.c().getMessage()+"\n Tap here to retry.");
                    break;
            }
            // The handler removes itself first so a second tap during the rebuild does nothing.
            // Only one release variant acts, and stopPlayback nulls adsLoader, so initializePlayer
            // then builds a fresh loader from adTagUri.
            logTextView.setOnClickListener(view -> {
                logTextView.setOnClickListener(null);

                releaseOnOldApi();
                releaseOnNewApi();

                stopPlayback();
                saveResumePosition();

                initializePlayer();
            });
        }


        @Override
        public void a(k0 timeline, Object manifest, int reason) {
            b0.a(this, timeline, manifest, reason);
        }

        @Override
        public void a(h0 trackGroups, c.d.b.b.w0.h_2 trackSelections) {
            b0.a(this, trackGroups, trackSelections);
        }

        @Override
        public void a(y error) {
            b0.a(this, error);
        }

        @Override
        public void b(boolean isLoading) {
            b0.a(this, isLoading);
        }

        @Override
        public void c(int repeatMode) {
            b0.a(this, repeatMode);
        }

        @Override
        public void c(boolean shuffleModeEnabled) {
            b0.b(this, shuffleModeEnabled);
        }

        @Override
        public void g() {
            b0.a(this);
        }
    };

    /**
     * The order matters: setStreamUri must run before the media source is built, because
     * releasePlayer nulls sourceFactory and the wrapper uses both of its factory methods.
     */
    private void initializePlayer() {
        if (player == null) {
            trackSelector = new c.d.b.b.w0.c_2(bandwidthMeter);
            trackSelector.a(trackSelectorParameters);

            setStreamUri(currentUri);
            player = l.a(context, new i_2(context), trackSelector, loadControl);

            if(adsLoader == null){
                adsLoader = new c.d.b.b.p0.a.a_2(context, adTagUri);
            }

            mediaSource = new c.d.b.b.u0.j0.h_2(sourceFactory.createMediaSource(), sourceFactory.createDataSourceFactory(), adsLoader, playerView);

            playerView.setPlayer(player);
            adsLoader.a(player);
            player.c(true);
            player.a(playerListener);
            // On the very first run this is still the unset marker from the field initialiser.
            player.a(0, playbackPosition);
            player.a(audioAttributes, true);
            player.a(mediaSource, false, false);
        }
    }

    /**
     * State is saved before the player is dropped so the next initializePlayer can reuse it; the
     * ads loader is detached but kept unless stopPlayback clears it.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            saveResumePosition();
            player.stop();
            player.a();

            if (adsLoader != null) {
                adsLoader.a((a0) null);
            }
            playerView.setPlayer(null);

            player = null;
            trackSelector = null;
            mediaSource = null;
            sourceFactory = null;
        }
    }

    /**
     * Stores N() only when Y() is neither the unset marker nor at most 0; for example Y() of 60000
     * with N() of -5 stores 0, while Y() of 0 keeps the old value.
     */
    private void saveResumePosition() {
        if (player != null) {
            if (player.Y() != -9223372036854775807L) {
                if (player.Y() > 0) {
                    playbackPosition = Math.max(0, player.N());
                }
            }
        }
    }

    /**
     * The next track selector built in initializePlayer starts from these saved parameters.
     */
    private void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.d();
        }
    }

    public void releaseOnNewApi() {
        if (c.d.b.b.y0.h0.a > 23) {
            releasePlayer();
        }
    }

    /**
     * Leaves player non-null, so a later initializePlayer does nothing until releasePlayer has
     * run.
     */
    public void stopPlayback() {
        if (player != null) {
            player.a();
        }
        if (adsLoader != null) {
            adsLoader.h();
            adsLoader = null;
        }
    }

    public void releaseOnOldApi() {
        if (c.d.b.b.y0.h0.a <= 23) {
            releasePlayer();
        }
    }

    public void startOnOldApi() {
        // Unlike startOnNewApi, this also initializes above 23 when no player exists yet.
        if (c.d.b.b.y0.h0.a <= 23 || player == null) {
            initializePlayer();
        }
    }

    public void startOnNewApi() {
        if (c.d.b.b.y0.h0.a > 23) {
            initializePlayer();
        }
    }

    @Override
    public void a(int visibility) {
        if (playerView.getRootView().findViewById(R.id.parentControls) != null) {
            playerView.getRootView().findViewById(R.id.parentControls).setVisibility(visibility);
        }
        if (playerView.findViewById(R.id.channelRecycler) != null) {
            if (playerView.findViewById(R.id.channelRecycler).getVisibility() == View.VISIBLE && visibility == View.GONE) {
                playerView.findViewById(R.id.showChannelBtn).performClick();
            }
        }
        if (playerView.findViewById(R.id.commentLayout) != null) {
            if (playerView.findViewById(R.id.commentLayout).getVisibility() == View.VISIBLE && visibility == View.GONE) {
                playerView.findViewById(R.id.showCommentsBtn).performClick();
            }
        }
    }

    /**
     * An existing player keeps its current media source until it is released and initialized
     * again.
     */
    public void setStreamUri(Uri uri) {
        this.currentUri = uri;
        sourceFactory = new StreamMediaSourceFactory(context, currentUri);

    }

    @Override
    public void a() {

    }

}
