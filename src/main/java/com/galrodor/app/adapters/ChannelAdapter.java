/*
 * Shows a list of channel cards, marks the selected card as currently watching, and on a tap
 * either moves that mark or opens the full-screen player with the whole channel list. The
 * constructor sets up remote config and, when the device is connected, registers a success
 * listener that picks an ad link. That link is stored in adUrl and read each time the player is
 * opened, so a tap before the listener runs passes an empty string. onBindViewHolder resets each
 * card and hands the title, cover and url to ChannelViewHolder.bind, which loads the cover and
 * wires the click handlers. Every watch tap also hands a views increment to the Firestore
 * instance.
 */
package com.galrodor.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galrodor.app.R;
import com.galrodor.app.activities.FullScreenPlayer;
import com.galrodor.app.models.Channel;
import com.galrodor.app.models.LastSelectedChannel;
import com.galrodor.app.utils.ConnectivityUtils;
import com.galrodor.app.utils.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /**
     * Read by position and passed whole to the player intent; the cast there needs the list's
     * runtime class to be Serializable, or a ClassCastException is thrown on tap.
     */
    private final List<Channel> channels;
    private final Context context;
    /**
     * When false, the watching prefix is never shown and every watch tap opens the player, since
     * both of those branches test this flag.
     */
    private final boolean showWatching;
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Stays empty until the remote config listener picks a link; it stays empty for the adapter's
     * life if the device was offline at construction, isToFetch is false or parsing fails.
     */
    private String adUrl = "";
    /**
     * Position of the card marked as watching, with -1 for none; only a watch tap moves it, and
     * only while showWatching is true.
     */
    private int selectedIndex;
    // Set while the adapter is detached; images are not loaded until it is attached again.
    private boolean detachedFromRecycler;

    public ChannelAdapter(List<Channel> channels, Context context, int index, boolean showWatching) {
        this.selectedIndex = index;
        this.channels = channels;
        this.showWatching = showWatching;
        this.context = context;
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        configSettings.a(60L);
        mFirebaseRemoteConfig.a(configSettings.build());
        mFirebaseRemoteConfig.a(R.xml.remote_config_defaults);
        // Pick a random ad link from the remote config when fetching is enabled
        if (ConnectivityUtils.isConnected(context))
            mFirebaseRemoteConfig
                    .c()
                    .addOnSuccessListener(activated -> {
                        // The values are read only after the returned task succeeds, and the vast
                        // string is parsed only when the isToFetch flag is true.
                        if (mFirebaseRemoteConfig.getBoolean("isToFetch")) {
                            try {
                                JSONObject jsonObject = new JSONObject(mFirebaseRemoteConfig.getString("vast"));
                                JSONArray jsonArray = jsonObject.getJSONArray("links");
                                // Picks one entry uniformly: for a links array of 3 objects,
                                // nextInt(3) yields 0, 1 or 2, and that object's url becomes
                                // adUrl.
                                adUrl = jsonArray.getJSONObject(new Random().nextInt(jsonArray.length())).getString("url");
                            } catch (JSONException e) {
                                // Malformed JSON or a missing links or url key ends here and
                                // leaves adUrl as it was.
                                e.printStackTrace();
                            }

                        }
                    });
    }


    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChannelViewHolder(LayoutInflater.from(context).inflate(R.layout.home_card_channel, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        detachedFromRecycler = false;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detachedFromRecycler = true;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int p) {
        // Uses the holder's current adapter position instead of p, and leaves a holder that has no
        // position untouched.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION)
            return;
        // The recycled card is reset first, so the previous channel's title and image do not stay
        // in place while the cover loads.
        holder.channelName.setText(context.getString(R.string.fetch));
        holder.previewImage.setImageResource(R.drawable.app_icon);
        // Example: with selectedIndex 2 and showWatching true, the card at position 2 gets
        // 'Currently Watching ' followed by its title, and every other card gets the plain title.
        holder.bind(
                (selectedIndex != -1 && selectedIndex == pos && showWatching) ?
                        "Currently Watching " + channels.get(pos).getTitle() :
                        channels.get(pos).getTitle(),
                channels.get(pos).getCoverPhoto(),
                channels.get(pos).getUrl());
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView channelName;
        private final AppCompatImageView previewImage;
        private final LinearLayout watchButton;

        ChannelViewHolder(View v) {
            super(v);
            channelName = v.findViewById(R.id.channelName);
            previewImage = v.findViewById(R.id.previewImage);
            watchButton = v.findViewById(R.id.watchBtn);
        }


        /**
         * Falls back to the launcher icon without making an image request when the cover url is
         * null or the adapter is detached from its RecyclerView.
         */
        void bind(String title, String url, String uri) {

            if (context == null)
                return;
            if (url == null || detachedFromRecycler)
                previewImage.setImageResource(R.mipmap.ic_launcher);
            else
                ImageLoader.with(context)
                        .load(url)
                        .placeholder(R.drawable.nonton_banner)
                        .diskCacheStrategy(DiskCacheStrategy.c)
                        .listener(new RequestListener<Drawable>() {
                            // Both listener callbacks return false, so Glide goes on to handle the
                            // failure or set the loaded drawable on the view itself.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(previewImage);

            channelName.setText(title);
            // Selecting another channel only moves the selection; otherwise the player is opened
            watchButton.setOnClickListener(view -> {
                // The old index is refreshed before selectedIndex changes, and the new one after
                // it, so that the old card loses its prefix and the new card gains it; the new
                // index is then posted on the EventBus.
                if (getAdapterPosition() != selectedIndex && showWatching) {
                    notifyItemChanged(selectedIndex);
                    selectedIndex = getAdapterPosition();
                    notifyItemChanged(selectedIndex);
                    EventBus.getDefault().post(new LastSelectedChannel(selectedIndex));
                } else
                    context.startActivity(
                            new Intent(context, FullScreenPlayer.class)
                                    .putExtra(context.getString(R.string.project_id), adUrl)
                                    .putExtra(context.getString(R.string.exo_item_list), (Serializable) channels)
                                    .putExtra(context.getString(R.string.itemId), getAdapterPosition()));
                // Runs on every watch tap, whichever branch ran above; the key is the lowercased
                // views string and the value a FieldValue increment of 1, passed with
                // SetOptions.merge().
                Map<String, Object> data = new HashMap<>();
                data.put(context.getString(R.string.views).toLowerCase(), FieldValue.increment(1L));
                // The channel's title is the second argument, so two channels that share a title
                // produce exactly the same call here.
                firestore
                        .a(context.getString(R.string.Channels))
                        .a(channels.get(getAdapterPosition()).getTitle())
                        .a(data, SetOptions.merge());

            });
            // A tap anywhere on the card acts exactly like a tap on the watch button.
            itemView.setOnClickListener(view -> watchButton.performClick());
        }
    }

}
