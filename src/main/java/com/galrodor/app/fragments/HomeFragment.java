/*
 * Builds a home screen of four horizontal sections (news, live channels, match scores and paged
 * posts) plus a banner. onCreateView binds the views, makes each section header post a
 * TabMovePosition on the default EventBus, then starts the loaders, skipping news and channels
 * when the "isInR" Remote Config flag is true. News and channels come from Volley requests to URLs
 * held in Remote Config, while matches and posts come from Firestore. loadBanner assigns
 * matchAdapter before each call to loadMatches, which needs it. The posts list is shared by a
 * first-page query, scroll-driven next pages and a realtime listener, and onDetach removes both
 * listener registrations.
 */
package com.galrodor.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.i_2;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.galrodor.app.R;
import com.galrodor.app.adapters.ChannelAdapter;
import com.galrodor.app.adapters.MatchAdapter;
import com.galrodor.app.adapters.PostAdapter;
import com.galrodor.app.adapters.TrendingBlogAdapter;
import com.galrodor.app.models.Channel;
import com.galrodor.app.models.Match;
import com.galrodor.app.models.NewsFeed;
import com.galrodor.app.models.Post;
import com.galrodor.app.models.TabMovePosition;
import com.galrodor.app.utils.ConnectivityUtils;
import com.galrodor.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.LocalDateTime;

import org.apache.commons.text.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private RecyclerView postRecycler, matchRecycler;
    private AppCompatImageView bannerImage;
    private ProgressBar postProgress, feedProgress, matchProgress, channelProgress;
    private AppCompatTextView noAnnouncementText, noChannelText, noScoreText, noNewsText;
    private RecyclerView channelRecycler;

    private LinearLayoutManager channelLayoutManager;
    private LinearLayoutManager postLayoutManager;

    private ChannelAdapter channelAdapter;
    private MatchAdapter matchAdapter;
    private PostAdapter postAdapter;
    private TrendingBlogAdapter newsAdapter;

    /**
     * Registrations kept so that each listener can be removed before a new one is registered and
     * again in onDetach, which stops its callbacks from reaching this fragment's views.
     */
    private ListenerRegistration matchListener, postListener;

    // Cloud Firestore instance
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

    /**
     * Copy of the latest liveScore document contents, rebuilt on every snapshot; matches are read
     * from it by the string keys "0" to "9".
     */
    private Map<String, Object> matchData;
    private Query postQuery;
    /**
     * Paging cursor taken from the last element of the most recent page and passed into the next
     * query by loadNextPosts. It stays null until the first page returns, which keeps
     * loadNextPosts from doing anything.
     */
    private i_2 lastDocument;

    /**
     * Written by three paths: the first page, next-page appends and the realtime listener. Because
     * all of them change this one list, an index found here is the same index the adapter calls
     * use.
     */
    private final List<Post> posts = new ArrayList<>();
    private final List<Match> matches = new ArrayList<>();
    private final List<Channel> channels = new ArrayList<>();
    private final List<NewsFeed> newsFeeds = new ArrayList<>();
    /**
     * Set to false once the first-page handler has walked its last document or found an empty
     * result. A failed first query leaves it true, so realtime ADDED changes stay ignored in that
     * case.
     */
    private boolean isFirstPage = true;
    /**
     * True while a next-page query is on its way. Scroll events keep coming at the end of the
     * list, and each would otherwise start the same query again.
     */
    private boolean loadingNextPage;
    /**
     * False until the realtime listener's first snapshot has been handled. That snapshot reports
     * every existing post as ADDED and may come after the first page, so its ADDED are ignored.
     */
    private boolean postListenerStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        postProgress = view.findViewById(R.id.postProgress);
        feedProgress = view.findViewById(R.id.feedProgress);
        matchProgress = view.findViewById(R.id.matchProgress);
        channelProgress = view.findViewById(R.id.channelProgress);
        noAnnouncementText = view.findViewById(R.id.noAnnouncement);
        noChannelText = view.findViewById(R.id.noChannel);
        noScoreText = view.findViewById(R.id.noScore);
        noNewsText = view.findViewById(R.id.noNews);

        postRecycler = view.findViewById(R.id.postRecycler);
        RecyclerView feedRecycler = view.findViewById(R.id.feedRecycler);
        matchRecycler = view.findViewById(R.id.matchRecycler);
        channelRecycler = view.findViewById(R.id.channelRecycler);

        newsAdapter = new TrendingBlogAdapter(newsFeeds);
        channelAdapter = new ChannelAdapter(channels, getContext(), -1, false);
        postAdapter = new PostAdapter(getContext(), posts);

        // Each list gets its own manager because one LinearLayoutManager cannot be attached to two
        // RecyclerViews at once.
        channelLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        postLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        final LinearLayoutManager feedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        feedRecycler.setLayoutManager(feedLayoutManager);
        feedRecycler.setAdapter(newsAdapter);


        // The index sent is 1 for the channel header, 2 for live scores and 3 for announcements;
        // whichever EventBus subscriber handles TabMovePosition decides what the number means.
        view.findViewById(R.id.channelHeader).setOnClickListener(v -> EventBus.getDefault().post(new TabMovePosition(1)));
        view.findViewById(R.id.liveScoreHeader).setOnClickListener(v -> EventBus.getDefault().post(new TabMovePosition(2)));
        view.findViewById(R.id.announcementHeader).setOnClickListener(v -> EventBus.getDefault().post(new TabMovePosition(3)));

        bannerImage = view.findViewById(R.id.bannerMain);

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.a(60L);
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = builder.build();

        remoteConfig.a(configSettings);
        remoteConfig.a(R.xml.remote_config_defaults);

        // With "isInR" true no request is made for news or channels, so both sections go straight
        // to their empty text with the spinners hidden.
        if (!remoteConfig.getBoolean("isInR")) {
            loadNews();
            loadChannels();
        } else {
            noChannelText.setVisibility(View.VISIBLE);
            noNewsText.setVisibility(View.VISIBLE);
            channelProgress.setVisibility(View.GONE);
            feedProgress.setVisibility(View.GONE);
        }

        // Matches are started from inside loadBanner, and posts load whatever the flag says.
        loadBanner();
        loadPosts();

        return view;
    }

    /**
     * Fetches the JSON array at the "liveChannels" URL and appends each qualifying entry to
     * channels one at a time. On failure the empty text shows the error string and becomes a retry
     * button that calls this method again.
     */
    private void loadChannels() {

        // getString and getResources throw once the fragment has no host, so every entry point and
        // late callback leaves early when the context is gone.
        if (isDetached() || getContext() == null) {
            return;
        }

        channelProgress.setVisibility(View.VISIBLE);
        noChannelText.setVisibility(View.GONE);
        channelRecycler.setLayoutManager(channelLayoutManager);
        channelRecycler.setAdapter(channelAdapter);
        channelRecycler.setHasFixedSize(true);
        channelRecycler.setItemViewCacheSize(5);
        channelRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);

        RequestQueue queue = Volley.newRequestQueue(getContext());
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, remoteConfig.getString("liveChannels"), (JSONArray) null,
                response -> {
                    for (int j = 0; j < response.length(); j++) {

                        try {

                            // Checked for every item because the response can arrive after the
                            // fragment has left; break only ends the loop, and the empty check
                            // below still runs afterwards.
                            if (isDetached() || getContext() == null) {
                                break;
                            }

                            JSONObject object = response.getJSONObject(j);

                            // Only entries whose stream_key is "othersource" and whose
                            // is_fullscreen is non-zero become channels; for example, an
                            // "othersource" entry with is_fullscreen 0 is skipped. A missing key
                            // throws here and that entry is dropped by the catch.
                            if (!object.getString("stream_key").equals("othersource") || object.getInt("is_fullscreen") == 0) {
                                continue;
                            }

                            // The description is the same localized string for every channel, not
                            // a field from the JSON.
                            channels.add(new Channel(
                                    object.getString("stream_url"),
                                    object.getString("title"),
                                    getString(R.string.desc_stream),
                                    object.getString("cover"),
                                    object.getInt("is_fullscreen")));

                            // The index passed is that of the entry just appended, which is the
                            // size minus one.
                            channelAdapter.d(channels.size() - 1);

                            // Hidden as soon as the first channel is added, so the spinner
                            // disappears while later entries are still being parsed.
                            channelProgress.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // With no entry left, the spinner gives way to the empty text.
                    if (channels.isEmpty()) {
                        channelProgress.setVisibility(View.GONE);
                        noChannelText.setVisibility(View.VISIBLE);
                    }
                }, error -> {

            if (isDetached() || getContext() == null) {
                return;
            }

            channelProgress.setVisibility(View.GONE);
            noChannelText.setVisibility(View.VISIBLE);
            noChannelText.setText(getResources().getString(R.string.error));
            noChannelText.setOnClickListener(v -> loadChannels());
        });
        // Turning off caching on the request and clearing the queue's cache makes every load,
        // retries included, go to the network instead of reusing a stored response.
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Attaches matchAdapter to the match list and registers the liveScore listener. matchAdapter
     * must already be assigned, which loadBanner does before each call.
     */
    private void loadMatches() {

        if (isDetached() || getContext() == null) {
            return;
        }

        matchRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        matchRecycler.setHasFixedSize(true);
        matchRecycler.setItemViewCacheSize(5);
        matchRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);
        matchRecycler.setAdapter(matchAdapter);

        // Snapshot listener on liveScore/spbo. Every update rebuilds the match list from scratch
        // instead of merging into it. A listener from an earlier view is removed first.
        if (matchListener != null) {
            matchListener.remove();
        }

        matchListener = FirebaseFirestore.getInstance().a("liveScore").a("spbo").a((value, e) -> {

            // On a listener error the empty text is shown, and rows already on screen are left as
            // they were.
            if (e != null) {
                noScoreText.setVisibility(View.VISIBLE);
                matchProgress.setVisibility(View.GONE);
                return;
            }

            if (value != null && value.a() && value.b() != null) {

                if (matchData != null) {
                    matchData.clear();
                }

                matches.clear();
                matchAdapter.d();
                // The TreeMap copy is independent of the snapshot, so the clear() above on the
                // next update empties only this fragment's previous copy.
                matchData = new TreeMap<>(value.b());

                // An empty document leaves the just-cleared list empty and shows the no-score text
                // instead of the spinner.
                if (matchData.isEmpty()) {
                    noScoreText.setVisibility(View.VISIBLE);
                    matchProgress.setVisibility(View.GONE);
                    return;
                }

                // Reads the fixed keys "0" through "9". A missing key gives null, Gson writes it
                // as "null", and new JSONObject("null") throws, so that slot is logged and
                // skipped. For example, with only keys "0" to "4" present, five matches show.
                for (int i = 0; i < 10; i++) {

                    try {

                        // The Gson round trip turns the nested value into JSON text so the
                        // org.json getters can read its fields by name.
                        String jsonData = new Gson().toJson(matchData.get(String.valueOf(i)));
                        JSONObject queryData = new JSONObject(jsonData);
                        matches.add(new Match(
                                queryData.getString("team_a").trim(),
                                queryData.getString("team_b").trim(),
                                queryData.getString("score"),
                                queryData.getString("league"),
                                queryData.getString("kickoff_a"),
                                queryData.getString("kickoff_b")
                        ));

                    } catch (Exception e1) {

                        // A failing slot is only logged, and the loop carries on with the next
                        // key.
                        Log.wtf("ERROR", e1.toString());
                    }
                }

                // The spinner is hidden once the ten keys have been read, however many parsed.
                matchProgress.setVisibility(View.GONE);
                matchAdapter.d();
            }
        });
    }

    /**
     * Loads the page after lastDocument. The query is built with the same chain as the first page
     * in loadPosts, with lastDocument added before 5L, so each call continues where the previous
     * page ended.
     */
    private void loadNextPosts() {

        // Runs only after the first page has set the cursor, and one page at a time.
        if (lastDocument != null && !loadingNextPage) {

            postQuery = firestore.a(getResources().getString(R.string.posts))
                    .a(getString(R.string.uid), getString(R.string.su))
                    .a(getResources().getString(R.string.time), Query.Direction.DESCENDING)
                    .a(lastDocument)
                    .a(5L);

            // Set before the query starts and cleared first in the completion handler, whether it
            // succeeded or failed, so a failed page can be asked for again by the next scroll.
            loadingNextPage = true;
            postQuery.a().addOnCompleteListener(task -> {

                loadingNextPage = false;

                if (task.e()) {

                    if (task.b() != null && !task.b().isEmpty()) {

                        // The cursor moves to the last element of this batch before the loop runs.
                        // An empty batch leaves it unchanged, so scrolling at the end repeats the
                        // same query.
                        lastDocument = (i_2) task.b().b().get(task.b().size() - 1);

                        for (i_2 document : task.b()) {

                            // requireNonNull turns a null conversion result into an immediate
                            // NullPointerException instead of adding null to posts.
                            final Post post = Objects.requireNonNull(document.a(Post.class))
                                    .withId(document.d());

                            posts.add(post);

                            postAdapter.d(posts.size() - 1);

                            String source = document.e().a() ? "Local" : "Server";

                            Log.i("Social", "Data fetched from " + source + "\n" + document.b());
                        }
                    }
                } else {

                    // A Toast needs a context, so no message is shown after the fragment has left.
                    if (isDetached() || getContext() == null) {
                        return;
                    }

                    Toast.makeText(getContext(), "Error: " + Objects.requireNonNull(task.a()).getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Removing both registrations stops the listeners from calling back into views that are going
     * away, and clearing the post list's adapter detaches it from posts.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (matchListener != null) {
            matchListener.remove();
        }

        if (postListener != null) {
            postListener.remove();
        }

        if (postRecycler != null) {
            postRecycler.setAdapter(null);
        }

        if (channelLayoutManager != null) {
            channelLayoutManager.a(true);
        }

        if (postLayoutManager != null) {
            postLayoutManager.a(true);
        }
    }

    /**
     * Fetches the JSON array at the "feedLink" URL and turns each item into a NewsFeed with a
     * plain-text body. Each item needs title.rendered, content.rendered, link, date and the first
     * entry of _embedded's "wp:featuredmedia" array with a source_url. On failure the empty text
     * becomes a retry button.
     */
    private void loadNews() {

        if (isDetached() || getContext() == null) {
            return;
        }

        feedProgress.setVisibility(View.VISIBLE);
        noNewsText.setVisibility(View.GONE);

        RequestQueue queue = Volley.newRequestQueue(getContext());
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, remoteConfig.getString("feedLink"), (JSONArray) null,
                response -> {

                    for (int i = 0; i < response.length(); i++) {

                        try {

                            JSONObject post = response.getJSONObject(i);
                            JSONObject title = post.getJSONObject("title");
                            JSONObject desc = post.getJSONObject("content");
                            // An item without featured media throws on getJSONArray or
                            // getJSONObject(0) and is dropped by the catch below.
                            JSONObject image = post.getJSONObject("_embedded").getJSONArray("wp:featuredmedia").getJSONObject(0);

                            final String url = post.getString("link");

                            String head = title.getString("rendered");
                            String source = image.getString("source_url");
                            String descr = Jsoup.parse(desc.getString("rendered")).html();
                            // The date text must match the input pattern exactly, with no fraction
                            // or offset. The output is a month abbreviation, a two-digit day and
                            // the year.
                            String time = LocalDateTime.parse(post.getString("date"), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))
                                    .format(DateTimeFormatter.ofPattern("MMM dd, yyyy"));

                            final Document document = Jsoup.parse(descr);

                            final Document.OutputSettings outputSettings = new Document.OutputSettings();
                            outputSettings.prettyPrint(false);
                            document.outputSettings(outputSettings);

                            // text() collapses whitespace, so literal markers are inserted
                            // instead: the Java string "\\n" is two characters, a backslash and an
                            // n, appended after each br and put before each p. The regex "\\\\n"
                            // below matches exactly those two characters and turns each into a
                            // real newline.
                            document.select("br").append("\\n");
                            document.select("p").prepend("\\n");

                            descr = document.text().replaceAll("\\\\n", "\n");

                            // Safelist.none keeps no tags, so Jsoup.clean strips any markup still
                            // left in the text and keeps only its contents; pretty printing is off
                            // so the newlines just made are kept.
                            final Safelist whitelist = Safelist.none();
                            final Document.OutputSettings outputSettings2 = new Document.OutputSettings();
                            outputSettings2.prettyPrint(false);
                            // Any HTML entities still left, such as &amp;, are decoded by the
                            // unescapeHtml4 call that follows.
                            descr = Jsoup.clean(descr, "", whitelist, outputSettings2);
                            descr = StringEscapeUtils.unescapeHtml4(descr);

                            newsFeeds.add(new NewsFeed(head, time, descr, source, url));

                            // The spinner is hidden once the first item is added, and the adapter
                            // is told about each new item as it arrives.
                            feedProgress.setVisibility(View.GONE);

                            newsAdapter.d();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // With no item parsed, the spinner gives way to the empty text.
                    if (newsFeeds.isEmpty()) {
                        feedProgress.setVisibility(View.GONE);
                        noNewsText.setVisibility(View.VISIBLE);
                    }
                }, error -> {

            if (isDetached() || getContext() == null) {
                return;
            }

            feedProgress.setVisibility(View.GONE);
            noNewsText.setVisibility(View.VISIBLE);
            noNewsText.setText(getResources().getString(R.string.error));
            noNewsText.setOnClickListener(v -> loadNews());
        });
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Sets up the post list with three parts: a scroll listener that asks for more posts at the
     * right end, a one-time first-page query built with 5L, and a realtime listener that applies
     * additions, edits and removals to the same posts list.
     */
    private void loadPosts() {

        if (isDetached() || getContext() == null) {
            return;
        }

        // The list scrolls horizontally, so the end is reached when it can no longer scroll right.
        // Every scroll event at the end asks for the next page, which loadNextPosts fetches once.
        postRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

                if (!rv.canScrollHorizontally(1)) {

                    if (isDetached() || getContext() == null) {
                        return;
                    }

                    loadNextPosts();
                }
            }
        });


        postRecycler.setLayoutManager(postLayoutManager);
        postRecycler.setAdapter(postAdapter);
        postRecycler.setHasFixedSize(true);
        postRecycler.setItemViewCacheSize(5);
        postRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);

        // loadNextPosts builds this same chain, adding lastDocument before 5L.
        postQuery = firestore.a(getResources().getString(R.string.posts))
                .a(getString(R.string.uid), getString(R.string.su))
                .a(getResources().getString(R.string.time), Query.Direction.DESCENDING)
                .a(5L);

        postQuery.a().addOnCompleteListener(task -> {

            if (task.e()) {

                if (task.b() != null && !task.b().isEmpty()) {

                    // Only the first completion clears posts and takes the cursor. isFirstPage
                    // turns false when the loop reaches the last document; with five results that
                    // happens at i == 4.
                    if (isFirstPage) {
                        posts.clear();
                        lastDocument = (i_2) task.b().b().get(task.b().size() - 1);
                    }

                    int i = 0;

                    for (i_2 document : task.b()) {

                        final Post post = Objects.requireNonNull(document.a(Post.class))
                                .withId(document.d());

                        posts.add(post);

                        postAdapter.d(posts.size() - 1);

                        String source = document.e().a() ? "Local" : "Server";

                        Log.i("Social", "Data fetched from " + source + "\n" + document.b());

                        if (i == task.b().size() - 1) {
                            isFirstPage = false;
                        }

                        i++;
                    }

                    postProgress.setVisibility(View.GONE);
                    noAnnouncementText.setVisibility(View.GONE);

                } else {
                    // An empty first page still ends the first-page phase, so later realtime
                    // additions can fill the list, and the announcement text is shown instead.
                    isFirstPage = false;
                    postProgress.setVisibility(View.GONE);
                    noAnnouncementText.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure isFirstPage stays true, so realtime ADDED changes remain ignored and
                // the empty text stays up.
                postProgress.setVisibility(View.GONE);
                noAnnouncementText.setVisibility(View.VISIBLE);
            }
        });

        // Realtime listener with the same filter but no order or limit, so it sees every matching
        // post, not just the pages loaded so far. A listener from an earlier view is removed first.
        if (postListener != null) {
            postListener.remove();
        }

        // Reset before registering so the new listener's first snapshot counts as the initial one.
        postListenerStarted = false;
        postListener = firestore.a(getResources().getString(R.string.posts))
                .a(getString(R.string.uid), getString(R.string.su))
                .a((value, e) -> {

                    // An error is only logged; if value is also null, the check below ends the
                    // callback.
                    if (e != null) {
                        Log.w("Social", "ERROR : ", e);
                    }

                    if (value == null) {
                        return;
                    }

                    for (com.google.firebase.firestore.DocumentChange child : value.a()) {

                        switch (child.b()) {

                            case ADDED:

                                // The first snapshot reports every existing matching post as
                                // ADDED. Ignoring those, and any ADDED until the first page is in,
                                // avoids adding them twice. New posts go to index 0 to match the
                                // newest-first order.
                                if (postListenerStarted && !isFirstPage && !value.c().a()) {

                                    final Post add = child.a().a(Post.class).withId(child.a().d());
                                    // Inserting at 0 keeps the newest post first. The adapter
                                    // calls that follow receive index 0 and then the range from 0
                                    // to the new size, because every existing row has moved down
                                    // one place.
                                    posts.add(0, add);

                                    postAdapter.d(0);
                                    postAdapter.a(0 , posts.size());

                                    if (postProgress.getVisibility() == View.VISIBLE) {
                                        postProgress.setVisibility(View.GONE);
                                    }
                                    noAnnouncementText.setVisibility(View.GONE);
                                }

                                break;

                            case MODIFIED:

                                // Linear search by DocumentID. The listener has no limit, so a
                                // change to a post outside the loaded pages finds no match and is
                                // dropped.
                                for (int i = 0; i < posts.size(); ++i) {

                                    if (child.a().d().equals(posts.get(i).DocumentID)) {

                                        final Post modified = child.a().a(Post.class).withId(child.a().d());

                                        posts.set(i, modified);
                                        postAdapter.notifyItemChanged(i);
                                        Log.i("Social", "Updated Post: " + posts.get(i).getDescription());
                                        break;
                                    }
                                }

                                break;

                            case REMOVED:

                                // Removals use the same lookup.
                                for (int i = 0; i < posts.size(); ++i) {

                                    if (child.a().d().equals(posts.get(i).DocumentID)) {
                                        Log.i("Social", "Removed Post: " + posts.get(i).getDescription());
                                        posts.remove(i);
                                        // After remove(i) every later row moves up one, so the
                                        // count passed is posts.size() - i. For example, with
                                        // eight posts and i = 3, seven remain and the count is
                                        // four, covering indices 3 to 6.
                                        postAdapter.e(i);
                                        postAdapter.a(i , posts.size() - i);
                                        break;
                                    }
                                }

                                break;
                        }
                    }

                    // Set only after the whole batch has been walked, so this flag skips only the
                    // ADDED changes of the first snapshot.
                    postListenerStarted = true;
                });
    }

    /**
     * Picks how MatchAdapter is built, starts loadMatches, and, when "isToFetch" is true, shows a
     * banner picked from the "bUri" JSON. Offline, or with the flag false, the adapter gets false
     * and "View More"; with the flag true it gets true and the "msg" value. Matches are only
     * started from here, so they wait for the config task's success callback when online.
     */
    private void loadBanner() {

        if (isDetached() || getContext() == null) {
            return;
        }

        if (ConnectivityUtils.isConnected(getContext())) {

            remoteConfig.c().addOnSuccessListener(activated -> {

                if (remoteConfig.getBoolean("isToFetch")) {

                    try {

                        // If building the adapter with the message throws, the catch falls back to
                        // the plain adapter, so loadMatches runs either way.
                        matchAdapter = new MatchAdapter(matches, getContext(), true, remoteConfig.getString("msg"), true);

                        loadMatches();

                    } catch (Exception excp) {

                        excp.printStackTrace();

                        matchAdapter = new MatchAdapter(matches, getContext(), false, "View More", true);

                        loadMatches();
                    }

                    JSONArray banners;
                    String gambarUrl;
                    String redirect;

                    try {

                        // "bUri" must hold a JSON object whose "links" array contains objects with
                        // url and redirect. nextInt(banners.length()) gives every index an equal
                        // chance; with three links it picks 0, 1 or 2.
                        banners = new JSONObject(remoteConfig.getString("bUri")).getJSONArray("links");

                        JSONObject obj = banners.getJSONObject(new Random().nextInt(banners.length()));

                        gambarUrl = obj.getString("url");
                        redirect = obj.getString("redirect");

                        // This runs in an asynchronous callback, so the fragment is checked again
                        // before touching the image view.
                        if (getContext() == null || isDetached()) {
                            return;
                        }

                        ImageLoader.with(this)
                                .load(gambarUrl)
                                .placeholder(R.drawable.nonton_banner)
                                .diskCacheStrategy(DiskCacheStrategy.c)
                                .into(bannerImage);

                        bannerImage.setVisibility(View.VISIBLE);

                        // A tap logs a select_content event to Firebase Analytics and a custom
                        // event to Answers, then opens the redirect URI with ACTION_VIEW. If no
                        // activity can handle it, startActivity throws and the message is shown as
                        // a toast.
                        bannerImage.setOnClickListener(v -> {

                            Bundle params = new Bundle();
                            params.putString("item_id", gambarUrl);
                            params.putString("content_type", "image");
                            params.putString("item_name", "interstitial_ads");

                            FirebaseAnalytics.getInstance(Objects.requireNonNull(getContext()))
                                    .logEvent("select_content", params);

                            Answers.getInstance().logCustom(new CustomEvent("Clicked Interstitial Ads")
                                    .putCustomAttribute("Ad Type", "image"));

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
                            } catch (Exception ex) {
                                if (!isDetached() && getContext() != null) {
                                    Toast.makeText(getContext(), "Error : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    matchAdapter = new MatchAdapter(matches, getContext(), false, "View More", true);

                    loadMatches();
                }
            });
        } else {

            matchAdapter = new MatchAdapter(matches, getContext(), false, "View More", true);

            loadMatches();
        }
    }
}
