/*
 * Shows one user's posts that have pictures in a dialog, below a status row. onCreateView inflates
 * the shared list layout, reads the uid argument and hands the listings list to a StatusAdapter.
 * When a uid is present, it builds a request from the posts, uid and time resource strings with
 * Query.Direction.DESCENDING. The success listener appends each mapped post and notifies the
 * adapter once per added row. onDetach removes the adapter from the recycler, and the listener
 * drops any results that arrive after the dialog has lost its context.
 */
package com.galrodor.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.galrodor.app.R;
import com.galrodor.app.adapters.StatusAdapter;
import com.galrodor.app.models.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user's profile, shown as a dialog: their status row, then the pictures of their posts,
 * newest first. Posts without a picture are left out.
 */
public class ProfileFragment2 extends DialogFragment {

    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Given to the StatusAdapter at creation and filled only by the success listener, one post at
     * a time.
     */
    private final List<Post> listings = new ArrayList<>();
    private RecyclerView listRecycler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.generic_list_layout, container, false);
        // The layout's empty-state view is hidden at once, and this fragment never shows it again,
        // even when no post has a picture.
        view.findViewById(R.id.noContent).setVisibility(View.GONE);

        // uid is null when the dialog was created without arguments or without that key; the
        // adapter is still built, but no fetch is started.
        String uid = getArguments() == null ? null : getArguments().getString(getString(R.string.uid));

        StatusAdapter statusAdapter = new StatusAdapter(getContext(), uid, listings);
        listRecycler = view.findViewById(R.id.genericRecycler);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        listRecycler.setAdapter(statusAdapter);

        if (uid != null)
            firestore.a(getString(R.string.posts))
                    .a(getString(R.string.uid), uid)
                    .a(getString(R.string.time), Query.Direction.DESCENDING)
                    .a()
                    .addOnSuccessListener(snapshots -> {
                        // The listener can run after the dialog is detached; getContext() is then
                        // null and the whole result is dropped.
                        if (getContext() == null)
                            return;
                        for (DocumentSnapshot document : snapshots) {
                            Post post = document.a(Post.class);
                            // Documents that map to null and posts whose image is null are
                            // skipped, so 5 documents with 2 lacking an image give 3 rows after
                            // the status row.
                            if (post != null && post.getImage() != null) {
                                listings.add(post.withId(document.d()));
                                // Position 0 is the status row.
                                statusAdapter.d(listings.size());
                            }
                        }
                    });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the adapter also removes its presence listener.
        if (listRecycler != null)
            listRecycler.setAdapter(null);
    }
}
