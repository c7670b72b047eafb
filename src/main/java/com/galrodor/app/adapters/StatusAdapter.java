/*
 * Builds a profile list with two view types from a uid and that user's posts. The status row is
 * filled asynchronously: a Firestore read of the user document supplies the name and picture. A
 * Realtime Database value listener on the user's node, a PresenceStatusListener given the holder,
 * stays attached for the presence line. Listing rows load each post's image with its thumbnail.
 * The adapter owns that single presence listener, replacing it on each status bind and removing it
 * in onDetachedFromRecyclerView.
 */
package com.galrodor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galrodor.app.R;
import com.galrodor.app.models.Post;
import com.galrodor.app.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * A user's profile as a list: position 0 is the status row (picture, name and the live presence
 * line), every later position shows the picture of one of the user's posts (listing i is at
 * position i + 1).
 */
public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 alone gets TYPE_STATUS and every other position TYPE_LISTING; onCreateViewHolder
     * picks the layout from these.
     */
    private static final int TYPE_STATUS = 0;
    private static final int TYPE_LISTING = 1;

    final Context context;
    private final String uid;
    private final List<Post> listings;
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private DatabaseReference presenceRef;
    private PresenceStatusListener presenceListener;

    public StatusAdapter(Context context, String uid, List<Post> listings) {
        this.context = context;
        this.uid = uid;
        this.listings = listings;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_STATUS : TYPE_LISTING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_STATUS)
            return new StatusViewHolder(inflater.inflate(R.layout.status_row, parent, false));
        return new ListingViewHolder(inflater.inflate(R.layout.listing_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's current adapter position instead of the argument; NO_POSITION, for a
        // holder being removed, binds nothing.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION)
            return;
        if (holder instanceof StatusViewHolder) {
            bindStatus((StatusViewHolder) holder);
        } else {
            ListingViewHolder listingHolder = (ListingViewHolder) holder;
            // Minus one for the status row, so position 3 shows listings.get(2).
            Post post = listings.get(pos - 1);
            ImageLoader.with(context)
                    .load(post.getImage())
                    .thumbnail(ImageLoader.with(context).load(post.getThumbnail()))
                    .placeholder(R.drawable.nonton_banner)
                    .listener(new ListingCardImageListener(listingHolder))
                    .into(listingHolder.listingImage);
        }
    }

    private void bindStatus(StatusViewHolder holder) {
        // Without a uid, the status row keeps its layout defaults and no presence listener starts.
        if (uid == null)
            return;
        firestore.a(context.getString(R.string.users)).a(uid).b()
                .addOnSuccessListener(document -> {
                    // A missing user document leaves name and picture untouched; the presence
                    // listener below is attached regardless.
                    if (!document.a())
                        return;
                    holder.nameText.setText(document.getString(context.getString(R.string.fname)) + " "
                            + document.getString(context.getString(R.string.lname)));
                    String image = document.getString(context.getString(R.string.image));
                    String thumbnail = document.getString(context.getString(R.string.thumbnail));
                    // The default icon is set directly only when both URLs are absent; if either
                    // exists, both are handed to the loader.
                    if (image == null && thumbnail == null) {
                        holder.profileImage.setImageResource(R.drawable.ic_user);
                    } else {
                        ImageLoader.with(context)
                                .load(image)
                                .thumbnail(ImageLoader.with(context).load(thumbnail))
                                .placeholder(R.drawable.ic_user)
                                .listener(new StatusImageListener(holder))
                                .into(holder.profileImage);
                    }
                });

        // One presence listener at a time, writing into the holder bound last.
        if (presenceRef == null)
            presenceRef = FirebaseDatabase.c().a().a(context.getString(R.string.users)).a(uid);
        if (presenceListener != null)
            presenceRef.removeEventListener(presenceListener);
        presenceListener = new PresenceStatusListener(holder);
        // Stays active through scrolling until it is replaced here or removed on detach.
        presenceRef.addValueEventListener(presenceListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (presenceListener != null) {
            // presenceRef is non-null here, since presenceListener is only set after the reference
            // has been built.
            presenceRef.removeEventListener(presenceListener);
            presenceListener = null;
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the number of posts, so an empty list still shows the status row.
        return listings.size() + 1;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {
        final StatusAdapter adapter;
        final AppCompatTextView statusText;
        final AppCompatTextView nameText;
        final CircleImageView profileImage;

        StatusViewHolder(View itemView) {
            super(itemView);
            adapter = StatusAdapter.this;
            statusText = itemView.findViewById(R.id.statusText);
            nameText = itemView.findViewById(R.id.statusName);
            profileImage = itemView.findViewById(R.id.ivUserProfile);
        }
    }

    class ListingViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView listingImage;

        ListingViewHolder(View itemView) {
            super(itemView);
            listingImage = itemView.findViewById(R.id.listingImage);
        }
    }
}
