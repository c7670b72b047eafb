/*
 * Shows the liveScore match list vertically in pages of ten. onCreateView chooses how MatchAdapter
 * is built from the "isToFetch" Remote Config flag and connectivity, then loadLiveScores attaches
 * it and registers the Firestore listener; each snapshot resets nextIndex to 1 and loads keys "1"
 * to "10". Scrolling to the bottom calls loadNextMatches, which reads the next ten keys from the
 * same matchData, and the back key first scrolls the list to the top before leaving the screen.
 */
package com.galrodor.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.galrodor.app.R;
import com.galrodor.app.adapters.MatchAdapter;
import com.galrodor.app.models.Match;
import com.galrodor.app.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONObject;

public class LiveScoreFragment extends Fragment {

    private RecyclerView matchRecycler;
    private AppCompatTextView emptyText;

    private MatchAdapter matchAdapter;

    private ListenerRegistration matchListener;

    /**
     * Next key to read from matchData, used as a decimal string. It starts at 1, so a key "0" is
     * never read; it is 11 after the first pass and 21 after one more page.
     */
    private int nextIndex = 1;
    /**
     * Replaced by each snapshot. loadNextMatches reads from it, so a snapshot arriving mid-scroll
     * restarts the list from key "1".
     */
    private Map<String, Object> matchData;
    private final List<Match> matches = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generic_list_layout, container, false);

        emptyText = view.findViewById(R.id.noContent);
        // The fetch message stays visible until the first snapshot is handled.
        emptyText.setText(getString(R.string.fetch));

        matchRecycler = view.findViewById(R.id.genericRecycler);

        matchRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) is false at the bottom, and also when the list is too
                // short to scroll. Each such scroll event calls loadNextMatches.
                if (!recyclerView.canScrollVertically(1)) {

                    if (isDetached() || getContext() == null) {
                        return;
                    }

                    loadNextMatches();
                }
            }
        });

        final com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.a(60L);
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = builder.build();

        remoteConfig.a(configSettings);
        remoteConfig.a(R.xml.remote_config_defaults);

        if (ConnectivityUtils.isConnected(container.getContext())) {

            // Adapter setup waits for the config task to succeed. Each branch checks the context
            // because the callback can arrive after the fragment has left.
            remoteConfig.c().addOnSuccessListener(activated -> {

                if (remoteConfig.getBoolean("isToFetch") && getContext() != null) {

                    try {

                        matchAdapter = new MatchAdapter(matches, getContext(), true, remoteConfig.getString("msg"), false);

                        loadLiveScores();

                    } catch (Exception excp) {

                        excp.printStackTrace();

                        matchAdapter = new MatchAdapter(matches, getContext(), false, "View More", false);

                        loadLiveScores();
                    }
                } else {

                    if (getContext() != null) {
                        matchAdapter = new MatchAdapter(matches, getContext(), false, "View More", false);

                        loadLiveScores();
                    }
                }
            });
        } else {

            if (getContext() != null) {
                matchAdapter = new MatchAdapter(matches, getContext(), false, "View More", false);

                loadLiveScores();
            }
        }

        return view;
    }

    private void loadLiveScores() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        matchRecycler.setLayoutManager(layoutManager);
        matchRecycler.setHasFixedSize(true);
        matchRecycler.setItemViewCacheSize(5);
        matchRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);
        matchRecycler.setAdapter(matchAdapter);

        // A view made again registers anew, so the listener of the old view goes first.
        if (matchListener != null) {
            matchListener.remove();
        }

        // The registration is kept so it can be removed before re-registering and in onDetach.
        matchListener = FirebaseFirestore.getInstance().a("liveScore").a("spbo").a((value, e) -> {

                    if (e != null) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(getString(R.string.no_content));
                        return;
                    }

                    if (value != null && value.a() && value.b() != null) {

                        if (matchData != null) {
                            matchData.clear();
                        }

                        // Reset together with the list so each snapshot starts again at key "1"
                        // instead of adding to the rows from the previous document.
                        nextIndex = 1;
                        matches.clear();
                        matchAdapter.d();
                        matchData = new TreeMap<>(value.b());

                        if (matchData.isEmpty()) {

                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getString(R.string.no_content));

                            return;
                        }

                        // Reads keys "1" through "10". nextIndex advances even when a key is
                        // missing or malformed, so a bad key is skipped rather than retried, and
                        // after the loop it is 11.
                        for (int i = 0; i < 10; i++) {

                            try {

                                String jsonData = new Gson().toJson(matchData.get(String.valueOf(nextIndex)));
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

                                Log.wtf("ERROR", e1.toString());
                            }

                            nextIndex += 1;
                        }

                        // The initial "fetch" text is hidden once this pass has been read, however
                        // many entries parsed.
                        emptyText.setVisibility(View.GONE);
                        matchAdapter.d();
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(getString(R.string.no_content));
                    }
                });
    }

    private void loadNextMatches() {

        // Stops once nextIndex passes the number of keys. With 25 keys, passes read 1 to 10, 11 to
        // 20 and 21 to 30 (26 to 30 are missing and only logged); then 31 > 25 shows the toast.
        if (nextIndex > matchData.size() && getContext() != null) {
            Toast.makeText(getContext(), "You're All Caught Up!", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0; i < 10; i++) {

            try {

                String jsonData = new Gson().toJson(matchData.get(String.valueOf(nextIndex)));

                JSONObject queryData = new JSONObject(jsonData);

                matches.add(new Match(
                        queryData.getString("team_a").trim(),
                        queryData.getString("team_b").trim(),
                        queryData.getString("score"),
                        queryData.getString("league"),
                        queryData.getString("kickoff_a"),
                        queryData.getString("kickoff_b")
                ));

                // Capture the position now; the runnable runs after the loop has added more rows
                final int position = matches.size() - 1;
                matchRecycler.post(() -> matchAdapter.d(position));

            } catch (Exception e1) {

                Log.wtf("ERROR", e1.toString());
            }

            // Advances even when the entry failed to parse, so the next page starts after it.
            nextIndex += 1;
        }
    }

    /**
     * Removing the registration stops snapshots from updating views after the fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (matchListener != null) {
            matchListener.remove();
        }
    }

    /**
     * Makes the root view focusable and focused so it receives key events. On release of the back
     * key, a list that can still scroll up is smooth-scrolled to the top; otherwise the press goes
     * to the activity's onBackPressed. Back returns true in both cases so the press is not handled
     * twice, and every other key returns false.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getView() == null) {
            return;
        }

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {

                if (matchRecycler.canScrollVertically(-1)) {
                    matchRecycler.smoothScrollToPosition(0);
                } else {
                    Objects.requireNonNull(getActivity()).onBackPressed();
                }

                return true;
            }

            return false;
        });
    }
}
