/*
 * Shows the Reaction documents for the itemId passed in the intent, newest first by the time
 * field, in pages of 5 that load when the list is scrolled to its end. A snapshot listener runs in
 * parallel: it puts later additions at the top and takes out removed documents, all through the
 * reactions list that backs the adapter. The initialLoad and firstSnapshot flags keep documents
 * that the listener reports before the first page has loaded from being added twice. lastDocument
 * is the paging cursor, and loadingPage lets only one page request run at a time.
 */
package com.galrodor.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.i_2;
import com.galrodor.app.R;
import com.galrodor.app.adapters.UserListAdapter;
import com.galrodor.app.models.Reaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserListActivity extends AppCompatActivity {

    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Shared with the adapter; each add or remove here is followed by an adapter call with the
     * affected index.
     */
    private final List<Reaction> reactions = new ArrayList<>();
    private UserListAdapter adapter;
    /**
     * Last document of the most recent non-empty page; it stays null until the first page returns
     * results, which keeps loadNextPage idle.
     */
    private i_2 lastDocument;
    private AppCompatTextView emptyView;
    private RecyclerView recyclerView;
    private String itemId;
    private ListenerRegistration listenerRegistration;
    private LinearLayoutManager layoutManager;
    private Query query;
    /**
     * Cleared once the first page has been processed or comes back empty; while it is true the
     * listener ignores additions.
     */
    private boolean initialLoad = true;
    // The listener's first snapshot reports every existing reaction as added; the pages bring those.
    private boolean firstSnapshot = true;
    // True while a next-page query is running, so more scroll events at the end start no second one.
    private boolean loadingPage;

    @Override
    public void onBackPressed() {
        // The first back press scrolls the list to the top, and only a press at the top leaves the
        // screen.
        if (recyclerView.canScrollVertically(-1))
            recyclerView.smoothScrollToPosition(0);
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generic_list_layout);

        itemId = getIntent().getStringExtra(getString(R.string.itemId));
        // The itemId extra is required; without it the screen closes before any query or listener
        // is set up.
        if (itemId == null) {
            finish();
            return;
        }

        recyclerView = findViewById(R.id.genericRecycler);
        emptyView = findViewById(R.id.noContent);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the end of the list is reached; this fires
                // on every scroll event there, and loadingPage stops repeat requests.
                if (!recyclerView.canScrollVertically(1) && !UserListActivity.this.isDestroyed())
                    loadNextPage();
            }
        });

        adapter = new UserListAdapter(this, reactions);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 5);

        // First page: the 5 newest documents, ordered by the time field descending.
        query = firestore.a(itemId)
                .a(getResources().getString(R.string.time), Query.Direction.DESCENDING)
                .a(5L);
        query.a().addOnCompleteListener(task -> {
            if (task.e()) {
                if (task.b() != null && !task.b().isEmpty()) {
                    if (initialLoad) {
                        reactions.clear();
                        // Records the cursor from the element at size() - 1, index 4 for a full
                        // page of 5, before the loop adds that page.
                        lastDocument = (i_2) task.b().b().get(task.b().size() - 1);
                    }

                    // x counts the documents so that initialLoad is cleared at the last one, x
                    // equal to 4 in a page of 5.
                    int x = 0;
                    for (i_2 document : task.b()) {
                        // requireNonNull throws if the document cannot be converted to a Reaction,
                        // which stops the rest of this page.
                        Reaction reaction = Objects.requireNonNull(document.a(Reaction.class)).withId(document.d());
                        reactions.add(reaction);
                        adapter.d(reactions.size() - 1);
                        Log.i("React", "Data fetched from " + (document.e().a() ? "Local" : "Server") + "\n" + document.b());
                        if (x == task.b().size() - 1) {
                            initialLoad = false;
                        }
                        x++;
                    }
                    emptyView.setVisibility(View.GONE);
                } else {
                    // An empty result still clears initialLoad so that later additions show up,
                    // but lastDocument stays null and paging never starts. When task.e() is false,
                    // neither branch runs and initialLoad stays true.
                    initialLoad = false;
                }
            }

        });

        // Listens to the whole collection, unpaged. Additions in its first snapshot, or while
        // initialLoad is true, are ignored so they are not duplicated from the pages.
        listenerRegistration = firestore.a(itemId).a((snapshots, e) -> {
            if (e != null)
                Log.w("React", "ERROR : ", e);
            if (snapshots != null)
                for (DocumentChange dc : snapshots.a()) {
                    switch (dc.b()) {
                        case ADDED:
                            // Only additions after the first page has loaded and the first
                            // snapshot, and only when snapshots.c().a() is false, are put at the top.
                            if (!initialLoad && !firstSnapshot && !snapshots.c().a()) {
                                // Inserted at index 0, and then the range from 0 to the new size
                                // is refreshed so that every row shifts down by one.
                                Reaction reaction = dc.a().a(Reaction.class).withId(dc.a().d());
                                reactions.add(0, reaction);
                                adapter.d(0);
                                adapter.a(0, reactions.size());

                                if (emptyView.getVisibility() == View.VISIBLE)
                                    emptyView.setVisibility(View.GONE);
                            }
                            break;
                        case REMOVED:
                            // Matches on DocumentID and removes only the first hit, then refreshes
                            // the rows after it; with 10 items and index 3 removed, 6 rows from
                            // index 3 are refreshed.
                            for (int i = 0; i < reactions.size(); i++) {
                                if (dc.a().d().equals(reactions.get(i).DocumentID)) {
                                    Log.i("React", "Removed Reaction: " + reactions.get(i).getTime());
                                    reactions.remove(i);
                                    adapter.e(i);
                                    adapter.a(i, reactions.size() - i);
                                    break;
                                }
                            }
                            break;
                        case MODIFIED:
                            // Modifications are ignored, so edited reactions keep their old
                            // content until the screen is reopened.
                            break;
                    }
                }
            // Cleared after every callback, including one that carries an error, so only the very
            // first delivery is skipped.
            firstSnapshot = false;
        });

    }

    @Override
    protected void onDestroy() {
        // Removing the registration stops snapshot callbacks from touching the list and adapter
        // after destroy.
        if (listenerRegistration != null)
            listenerRegistration.remove();
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        if (layoutManager != null)
            layoutManager.a(true);
        super.onDestroy();
    }

    private void loadNextPage() {
        // Nothing to page from until the first page has been loaded
        if (lastDocument != null && !loadingPage) {
            loadingPage = true;

            // Next page of 5 reactions, starting after the last loaded document
            query = firestore.a(itemId)
                    .a(getResources().getString(R.string.time), Query.Direction.DESCENDING)
                    .a(lastDocument)
                    .a(5L);


            query.a().addOnCompleteListener(task -> {
                // Cleared before the success check, so a failed page allows a retry on the next
                // scroll at the end.
                loadingPage = false;
                if (task.e()) {
                    if (task.b() != null && !task.b().isEmpty()) {
                        // An empty page leaves lastDocument unchanged, so each later scroll at the
                        // end runs the same query again.
                        lastDocument = (i_2) task.b().b().get(task.b().size() - 1);
                        for (i_2 document : task.b()) {
                            Reaction reaction = Objects.requireNonNull(document.a(Reaction.class)).withId(document.d());
                            reactions.add(reaction);
                            adapter.d(reactions.size() - 1);
                            Log.i("React", "Data fetched from " + (document.e().a() ? "Local" : "Server") + "\n" + document.b());
                        }
                    }
                } else if (!isDestroyed())
                    Toast.makeText(this, "Error: " + Objects.requireNonNull(task.a()).getMessage(), Toast.LENGTH_LONG).show();
            });
        }
    }
}
