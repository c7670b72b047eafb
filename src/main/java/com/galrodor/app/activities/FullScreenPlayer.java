/*
 * Ties a PlayerController to this activity's lifecycle and lets the channel panel switch its
 * stream. onCreate reads the ad tag, channel list and starting position from extras, builds the
 * controller and sets the first stream. onStart/onResume and onPause/onStop hand over to the
 * controller's paired start and release calls, and onDestroy stops playback. While the activity is
 * started, a LastSelectedChannel event points the controller at another entry of the same list.
 */
package com.galrodor.app.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.galrodor.app.R;
import com.galrodor.app.adapters.ChannelAdapter;
import com.galrodor.app.models.Channel;
import com.galrodor.app.models.LastSelectedChannel;
import com.galrodor.app.player.PlayerController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the chosen channel full screen. A side panel lists the channels, and picking another one
 * there switches the stream in place.
 */
public class FullScreenPlayer extends AppCompatActivity {

    private PlayerController playerController;
    private List<Channel> channels;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_player);

        String adTag = getIntent().getStringExtra(getString(R.string.project_id));
        // channels must be present and position must be in range, since get(position) below runs
        // with no check; position defaults to 0.
        channels = (List<Channel>) getIntent().getSerializableExtra(getString(R.string.exo_item_list));
        int position = getIntent().getIntExtra(getString(R.string.itemId), 0);

        PlayerView playerView = findViewById(R.id.playerView);
        // The ad tag is "" until Remote Config answers, which still gives a non-null Uri.
        playerController = new PlayerController(this, playerView, Uri.parse(adTag == null ? "" : adTag));
        playerController.setStreamUri(Uri.parse(channels.get(position).getUrl()));

        RecyclerView channelRecycler = findViewById(R.id.channelRecycler);
        channelRecycler.setLayoutManager(new LinearLayoutManager(this));
        channelRecycler.setAdapter(new ChannelAdapter(channels, this, position, true));
        // The button only toggles the panel between VISIBLE and GONE; the list itself is built
        // once.
        findViewById(R.id.showChannelBtn).setOnClickListener(view -> channelRecycler.setVisibility(
                channelRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the visible player follows the panel, so a player further back keeps its channel.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        playerController.startOnNewApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerController.startOnOldApi();
    }

    @Override
    protected void onPause() {
        // Release runs before super.onPause, mirroring the start that runs after super.onResume.
        playerController.releaseOnOldApi();
        super.onPause();
    }

    @Override
    protected void onStop() {
        playerController.releaseOnNewApi();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Runs last, after onStop has already made its release call.
        playerController.stopPlayback();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LastSelectedChannel selected) {
        // setStreamUri alone leaves the running player alone, so the player is rebuilt for it.
        playerController.setStreamUri(Uri.parse(channels.get(selected.position).getUrl()));
        playerController.releaseOnOldApi();
        playerController.releaseOnNewApi();
        playerController.startOnOldApi();
    }
}
