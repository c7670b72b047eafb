/*
 * Lists the users behind a list of Reaction items, each row with a name, a relative time, an
 * avatar and a badge. A reaction that already holds a HelperClass is bound straight from it.
 * Otherwise the row shows placeholders while the user's document is fetched from Firestore, and a
 * successful fetch calls bind, which stores a new HelperClass on the reaction so later binds of
 * that row skip the fetch. Tapping the avatar opens ProfileFragment2 for that user.
 */
package com.galrodor.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.marlonlom.utilities.timeago.TimeAgo;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galrodor.app.R;
import com.galrodor.app.fragments.ProfileFragment2;
import com.galrodor.app.models.HelperClass;
import com.galrodor.app.models.Reaction;
import com.galrodor.app.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.List;

/**
 * Adapter to display list of firebase users
 * and open a user's profile
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    /**
     * Set when the adapter is detached from its RecyclerView and never cleared in this class; bind
     * does nothing once it is true, including binds from fetches that finish later.
     */
    private boolean detached;

    /**
     * One Firestore instance per adapter, used for every user document request.
     */
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    /**
     * Held by reference and changed in place: bind writes a HelperClass into the element at the
     * given position.
     */
    private final List<Reaction> reactions;

    /**
     * Supplied by the caller and used for inflating, resources, toasts and image loading; the
     * avatar click casts it to AppCompatActivity, so it must be one.
     */
    private final Context context;

    public UserListAdapter(Context context, List<Reaction> reactions) {
        this.context = context;
        this.reactions = reactions;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int i) {
        int position = holder.getAdapterPosition();
        // A holder with no adapter position (-1) is skipped entirely.
        if (position == RecyclerView.NO_POSITION)
            return;
        // Cached path: the name, formatted time, image, thumbnail and regular flag come from the
        // stored HelperClass, with no Firestore request.
        if (reactions.get(position).getHelperClass() != null) {
            holder.bind(reactions.get(position).DocumentID, reactions.get(position).getHelperClass().getName(),
                    reactions.get(position).getHelperClass().getFormattedTime(),
                    reactions.get(position).getHelperClass().getImage(), reactions.get(position).getHelperClass().getThumbnail(),
                    reactions.get(position).getHelperClass().getRegular(), position);
        } else {
            holder.shimmerLayout.a();
            holder.nameText.setText(context.getResources().getString(R.string.sample_name));
            holder.timeText.setText(context.getResources().getString(R.string.sample_time));
            // android.R.color.white fills the avatar with plain white until a fetched image
            // replaces it.
            holder.profileImage.setImageResource(android.R.color.white);
            holder.nameText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            holder.timeText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            // A recycled holder must not keep the previous user's badge or profile link.
            holder.badgeImage.setVisibility(View.GONE);
            holder.profileImage.setOnClickListener(null);
            // The reaction's DocumentID is used as the document id in the collection named by
            // R.string.users. On failure a toast shows the error and the row keeps its
            // placeholder.
            // The list may shift and the holder may show another row by the time the document
            // arrives, so it is bound only where the holder still shows this reaction.
            final Reaction reaction = reactions.get(position);
            firestore.a(context.getString(R.string.users)).a(reaction.DocumentID).b()
                    .addOnSuccessListener(documentSnapshot -> {
                        // The row is bound only when documentSnapshot.a() is true; otherwise it
                        // stays a placeholder.
                        if (documentSnapshot.a()) {
                            int at = holder.getAdapterPosition();
                            if (at == RecyclerView.NO_POSITION || reactions.indexOf(reaction) != at)
                                return;
                            // The first character is upper-cased and the rest lower-cased, so "5
                            // minutes ago" stays the same and a text such as "JUST NOW" would
                            // become "Just now".
                            String time = TimeAgo.using(reaction.getTime());
                            String lastPosted = time.substring(0, 1).toUpperCase() + time.substring(1).toLowerCase();
                            // The name joins the first and last name with one space, and a missing
                            // field appears as "null" through string concatenation, so "A" and
                            // null give "A null". The Boolean from documentSnapshot.b becomes
                            // isRegularUser, and null there makes bind do nothing.
                            holder.bind(reaction.DocumentID, documentSnapshot.getString(context.getResources().getString(R.string.fname)) +
                                            " " + documentSnapshot.getString(context.getResources().getString(R.string.lname)),
                                    lastPosted, documentSnapshot.getString(context.getResources().getString(R.string.image)),
                                    documentSnapshot.getString(context.getResources().getString(R.string.thumbnail)),
                                    documentSnapshot.b(context.getResources().getString(R.string.isRegularUser)), at);
                        }
                    })
                    .addOnFailureListener(e -> Toast.makeText(context, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's own context rather than the parent's.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.user_card, viewGroup, false));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detached = true;
    }

    @Override
    public int getItemCount() {
        return reactions.size();
    }

    /**
     * Holds a row's views, found once in the constructor.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        private final ShimmerLayout shimmerLayout;
        private final CircleImageView profileImage;
        private final CircleImageView badgeImage;
        private final AppCompatTextView nameText;
        private final AppCompatTextView timeText;

        UserViewHolder(View itemView) {
            super(itemView);
            this.shimmerLayout = itemView.findViewById(R.id.shimmer_layout);
            this.profileImage = itemView.findViewById(R.id.ivUserProfile);
            this.badgeImage = itemView.findViewById(R.id.userBadge);
            this.nameText = itemView.findViewById(R.id.teamName);
            this.timeText = itemView.findViewById(R.id.timeTxt);
        }

        /**
         * Method responsible for binding data item from the corresponding
         * parameters
         *
         * @param uid       the id of the user who posted
         * @param name      name of the user who posted
         * @param time      time from when the user posted feed
         * @param image     the string reference to the user's uploaded profile image
         * @param thumbnail the profile thumbnail of the user
         */
        void bind(String uid, String name, String time, String image, String thumbnail, Boolean isRegularUser, int position) {
            // bind does nothing after detach, without a context, or when isRegularUser is null; in
            // each case the row keeps whatever it showed before.
            if (!detached) {
                if (context != null) {
                    if (isRegularUser != null) {
                        // Caching the values on the reaction makes the next onBindViewHolder for
                        // this position take the cached branch, and on that branch this line
                        // stores an equal HelperClass again.
                        reactions.get(position).setHelperClass(new HelperClass(name, image, thumbnail, time, isRegularUser));
                        nameText.setText(name);
                        timeText.setText(time);
                        nameText.setBackground(null);
                        timeText.setBackground(null);
                        // With both image and thumbnail null, the default user icon is set
                        // directly; otherwise the thumbnail request's result is shown until the
                        // full image arrives, with the icon as placeholder.
                        if (image == null && thumbnail == null) {
                            profileImage.setImageResource(R.drawable.ic_user);
                        } else {
                            ImageLoader.with(context).load(image)
                                    .thumbnail(ImageLoader.with(context).load(thumbnail))
                                    .placeholder(R.drawable.ic_user).diskCacheStrategy(DiskCacheStrategy.c)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // Both callbacks return false, leaving the loaded
                                            // drawable or the failure to Glide's default handling.
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(profileImage);
                        }
                        // The badge shows for users whose flag is false and is hidden for regular
                        // users, so every full bind sets it one way or the other.
                        if (!isRegularUser) {
                            badgeImage.setVisibility(View.VISIBLE);
                        } else {
                            badgeImage.setVisibility(View.GONE);
                        }
                        // The click puts uid under the R.string.uid key in the fragment's
                        // arguments, then calls profileFragment2.a with the activity's support
                        // fragment manager and the tag "Profile".
                        profileImage.setOnClickListener(v -> {
                            final Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.uid), uid);
                            ProfileFragment2 profileFragment2 = new ProfileFragment2();
                            profileFragment2.setArguments(bundle);
                            profileFragment2.a(((AppCompatActivity) context).getSupportFragmentManager(), "Profile");
                        });
                        // b() runs only after a full bind, while the placeholder branch in
                        // onBindViewHolder calls a().
                        shimmerLayout.b();
                    }
                }
            }
        }
    }
}
