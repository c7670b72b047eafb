/*
 * Downloads the channel feed as a JSON array and shows the playable entries through a
 * ChannelAdapter. onCreateView sets up the list and applies the Remote Config settings and
 * defaults. It then either shows the no-content text or calls loadChannels. loadChannels shows a
 * fetching text, sends an uncached Volley GET to the "liveChannels" URL and rebuilds the shared
 * list from the response; on error it turns the text into a retry button.
 */
package com.galrodor.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.galrodor.app.R;
import com.galrodor.app.adapters.ChannelAdapter;
import com.galrodor.app.models.Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The full channel list, from the same "liveChannels" feed and with the same filter as the
 * channel strip on Home. A failed request leaves a retry text.
 */
public class ChannelFragment extends Fragment {

    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
    /**
     * Shared with channelAdapter by reference, so the response handler refills it in place rather
     * than replacing it.
     */
    private final List<Channel> channels = new ArrayList<>();
    private RecyclerView channelRecycler;
    private AppCompatTextView noContentText;
    private ChannelAdapter channelAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generic_list_layout, container, false);

        channelRecycler = view.findViewById(R.id.genericRecycler);
        noContentText = view.findViewById(R.id.noContent);

        // Here -1 and false are passed, where FullScreenPlayer passes its playing position and
        // true.
        channelAdapter = new ChannelAdapter(channels, getContext(), -1, false);
        channelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        channelRecycler.setAdapter(channelAdapter);
        channelRecycler.setHasFixedSize(true);
        channelRecycler.setItemViewCacheSize(5);
        // Keeps up to 5 spare views of type 1 for reuse, alongside 5 cached off-screen rows.
        channelRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.a(60L);
        remoteConfig.a(builder.build());
        remoteConfig.a(R.xml.remote_config_defaults);

        // The same switch that hides channels on Home hides them here.
        if (remoteConfig.getBoolean("isInR"))
            noContentText.setText(getString(R.string.no_content));
        else
            loadChannels();

        return view;
    }

    private void loadChannels() {

        // Checked before getString and Volley.newRequestQueue, which both need an attached
        // context; a retry tap after detaching does nothing.
        if (isDetached() || getContext() == null) {
            return;
        }

        noContentText.setVisibility(View.VISIBLE);
        noContentText.setText(getString(R.string.fetch));
        // Drops the retry handler from a previous error, so the fetching text is not tappable.
        noContentText.setOnClickListener(null);

        // A new queue is created on every call, retries included.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, remoteConfig.getString("liveChannels"), (JSONArray) null,
                response -> {

                    // The response can arrive after the fragment has left; it is then dropped
                    // without touching the views.
                    if (isDetached() || getContext() == null) {
                        return;
                    }

                    // A retry replaces the list rather than appending to it.
                    channels.clear();
                    for (int j = 0; j < response.length(); j++) {
                        try {
                            JSONObject object = response.getJSONObject(j);
                            // Same rule as Home: only "othersource" entries with a non-zero
                            // is_fullscreen; an entry missing a field is dropped.
                            if (!object.getString("stream_key").equals("othersource") || object.getInt("is_fullscreen") == 0) {
                                continue;
                            }
                            channels.add(new Channel(
                                    object.getString("stream_url"),
                                    object.getString("title"),
                                    getString(R.string.desc_stream),
                                    object.getString("cover"),
                                    object.getInt("is_fullscreen")));
                        } catch (JSONException e) {
                            // Logging per entry keeps one bad element from stopping the rest of
                            // the array.
                            e.printStackTrace();
                        }
                    }
                    channelAdapter.d();

                    // An empty result after filtering shows the no-content text; a non-empty one
                    // hides it.
                    if (channels.isEmpty())
                        noContentText.setText(getString(R.string.no_content));
                    else
                        noContentText.setVisibility(View.GONE);
                }, error -> {

            if (isDetached() || getContext() == null) {
                return;
            }

            noContentText.setVisibility(View.VISIBLE);
            noContentText.setText(getString(R.string.error));
            // Tapping the error text retries the whole request.
            noContentText.setOnClickListener(v -> loadChannels());
        });
        request.setShouldCache(false);
        // Together with setShouldCache(false), this sends every call, retries included, to the
        // network.
        queue.getCache().clear();
        queue.add(request);
    }
}
