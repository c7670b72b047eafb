/*
 * Fills one shared posts list for a PostAdapter from two sources: paged Firestore queries and a
 * live listener on the posts collection. loadPosts runs the first page query and stores its last
 * document as a cursor. loadNextPosts, called from the scroll listener when the list cannot scroll
 * further down, continues after that cursor. The listener, attached in loadPosts, applies
 * additions, edits and deletions, and onDetach removes it and unhooks the adapter. The boolean
 * fields keep the two sources from inserting the same posts twice.
 */
package com.galrodor.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.galrodor.app.R;
import com.galrodor.app.adapters.PostAdapter;
import com.galrodor.app.models.Post;
import com.galrodor.app.models.UpdateMainActivityView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Every post, newest first, 5 per page, kept current by a snapshot listener the way Home's
 * announcement strip is. Scrolling down asks MainActivity to move its bottom bar away (status 3),
 * scrolling up brings it back (status 4).
 */
public class CommunityFragment extends Fragment {

    private static final String TAG = "Community";
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Shared with postAdapter by reference; every change to it is followed by an adapter call for
     * the same index.
     */
    private final List<Post> posts = new ArrayList<>();
    private RecyclerView postRecycler;
    private AppCompatTextView noContentText;
    private LinearLayoutManager layoutManager;
    private PostAdapter postAdapter;
    private ListenerRegistration postListener;
    // Last document of the latest page; null until the first page returned something.
    private DocumentSnapshot lastSnapshot;
    // While true, ADDED events are ignored until the first page is in.
    private boolean isFirstPage = true;
    // The listener's first snapshot repeats the posts the pages bring, whenever it comes; its ADDED are ignored.
    private boolean postListenerStarted;
    // Scroll events keep coming while a page is on its way; one request at a time.
    private boolean loadingPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generic_list_layout, container, false);

        postRecycler = view.findViewById(R.id.genericRecycler);
        noContentText = view.findViewById(R.id.noContent);
        noContentText.setText(getString(R.string.fetch));

        postAdapter = new PostAdapter(getContext(), posts);
        layoutManager = new LinearLayoutManager(getContext());
        postRecycler.setLayoutManager(layoutManager);
        postRecycler.setAdapter(postAdapter);
        postRecycler.setHasFixedSize(true);
        postRecycler.setItemViewCacheSize(5);
        postRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);

        postRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positive dy means scrolling toward the end of the list, and a zero dy posts
                // nothing.
                if (dy > 0)
                    EventBus.getDefault().post(new UpdateMainActivityView(3));
                else if (dy < 0)
                    EventBus.getDefault().post(new UpdateMainActivityView(4));
                // The end of the list asks for the next page.
                if (!recyclerView.canScrollVertically(1) && !isDetached() && getContext() != null)
                    loadNextPosts();
            }
        });

        loadPosts();

        return view;
    }

    /**
     * The first page and later pages share this ordering, so the cursor from one page lines up
     * with the next query.
     */
    private Query postsByTime() {
        return firestore.a(getString(R.string.posts))
                .a(getString(R.string.time), Query.Direction.DESCENDING);
    }

    private void loadPosts() {

        postsByTime().a(5L).a().addOnCompleteListener(task -> {

            if (isDetached() || getContext() == null) {
                return;
            }

            // An empty or failed first page leaves lastSnapshot null, so loadNextPosts never pages
            // in that case.
            if (task.e() && task.b() != null && !task.b().isEmpty()) {
                // The cursor is this page's last document in time order; of five posts timed 50,
                // 40, 30, 20 and 10, it is the one at 10.
                lastSnapshot = task.b().b().get(task.b().size() - 1);
                for (DocumentSnapshot document : task.b()) {
                    posts.add(Objects.requireNonNull(document.a(Post.class)).withId(document.d()));
                    postAdapter.d(posts.size() - 1);
                }
                noContentText.setVisibility(View.GONE);
            } else {
                noContentText.setText(getString(R.string.no_content));
            }
            // Also after an empty or failed first page, so later posts still come in.
            isFirstPage = false;
        });

        // The whole collection, unordered: new posts go to the top, edits and deletions apply to
        // the posts already in the list, matched by document id.
        postListener = firestore.a(getString(R.string.posts)).a((value, e) -> {

            if (e != null) {
                Log.w(TAG, "ERROR : ", e);
            }

            // On an error, value is null, so after the warning the callback ends here.
            if (value == null || getContext() == null) {
                return;
            }

            for (DocumentChange change : value.a()) {
                switch (change.b()) {
                    case ADDED:
                        // A new post is shown only after the listener's first snapshot has passed
                        // and the first page has finished, and only when the further check on the
                        // snapshot passes; it then goes to position 0 as the newest.
                        if (postListenerStarted && !isFirstPage && !value.c().a()) {
                            posts.add(0, change.a().a(Post.class).withId(change.a().d()));
                            postAdapter.d(0);
                            noContentText.setVisibility(View.GONE);
                        }
                        break;
                    case MODIFIED:
                        for (int i = 0; i < posts.size(); i++) {
                            // Only posts already loaded are updated; an edit to a post not yet
                            // paged in is ignored until a page brings it.
                            if (change.a().d().equals(posts.get(i).DocumentID)) {
                                posts.set(i, change.a().a(Post.class).withId(change.a().d()));
                                postAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                        break;
                    case REMOVED:
                        // The loop stops at the first match, so each removed document drops at
                        // most one row.
                        for (int i = 0; i < posts.size(); i++) {
                            if (change.a().d().equals(posts.get(i).DocumentID)) {
                                posts.remove(i);
                                postAdapter.e(i);
                                break;
                            }
                        }
                        break;
                }
            }
            // Set only after the loop, so every ADDED in the first snapshot is skipped.
            postListenerStarted = true;
        });
    }

    private void loadNextPosts() {

        // Nothing to page from until the first page has set the cursor.
        if (lastSnapshot == null || loadingPage) {
            return;
        }

        // Cleared at the top of the callback, whether the page succeeded, failed or came back
        // empty.
        loadingPage = true;
        postsByTime().a(lastSnapshot).a(5L).a().addOnCompleteListener(task -> {
            loadingPage = false;
            // An empty page keeps the cursor, so the end of the list simply stays the end.
            if (task.e() && task.b() != null && !task.b().isEmpty() && getContext() != null) {
                lastSnapshot = task.b().b().get(task.b().size() - 1);
                for (DocumentSnapshot document : task.b()) {
                    // Older posts are appended to the end, after those already shown.
                    posts.add(Objects.requireNonNull(document.a(Post.class)).withId(document.d()));
                    postAdapter.d(posts.size() - 1);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (postListener != null) {
            // Stops live updates, so the callback no longer runs for a fragment that has left.
            postListener.remove();
        }

        if (postRecycler != null) {
            // Setting the adapter to null unhooks PostAdapter from the recycler.
            postRecycler.setAdapter(null);
        }

        if (layoutManager != null) {
            layoutManager.a(true);
        }
    }
}
