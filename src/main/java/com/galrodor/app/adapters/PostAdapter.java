/*
 * Shows feed posts as cards with the author's name, a relative time, linkified text, a profile
 * picture and an optional post image; tapping a card that has an image opens the full post view. A
 * post that already carries a HelperClass is bound straight away. Otherwise the card shows sample
 * placeholders and waits on a Firestore task built from the users string and the post's uid, then
 * binds the reply only if the holder still shows that post. bind writes the author name, pictures
 * and formatted time back into the post's HelperClass, so later binds of the same post take the
 * direct path. Binding stops while the adapter is detached from its RecyclerView.
 */
package com.galrodor.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.marlonlom.utilities.timeago.TimeAgo;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galrodor.app.R;
import com.galrodor.app.activities.FullPostViewActivity;
import com.galrodor.app.models.HelperClass;
import com.galrodor.app.models.Post;
import com.galrodor.app.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {

    private final Context context;
    /**
     * Read by position, and changed in place by bind, which attaches a new HelperClass to the post
     * at the bound position.
     */
    private final List<Post> posts;
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    // Set while the adapter is detached; no binding work is done until it is attached again.
    private boolean detachedFromRecycler;

    public PostAdapter(Context context, List<Post> posts) {
        this.context = context;
        this.posts = posts;
    }

    // Profile screen form: the flags and the owner's uid change nothing in how posts are shown.
    public PostAdapter(Context context, List<Post> posts, boolean showOptions, boolean ownPosts, String uid) {
        this(context, posts);
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.home_card_post, parent, false));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // position is ignored in favour of the holder's current adapter position; a holder with no
        // position is left untouched.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION)
            return;
        // A post whose HelperClass is already set, for example by an earlier bind, is shown from
        // it with no lookup.
        if (posts.get(pos).getHelperClass() != null) {
            holder.bind(posts.get(pos).DocumentID, posts.get(pos).getUid(),
                    posts.get(pos).getHelperClass().getName(),
                    posts.get(pos).getDescription(),
                    posts.get(pos).getHelperClass().getFormattedTime(),
                    posts.get(pos).getHelperClass().getImage(),
                    posts.get(pos).getHelperClass().getThumbnail(),
                    posts.get(pos).getImage(),
                    posts.get(pos).getThumbnail(), pos);
        } else {
            // Show placeholder content while the author's profile is loaded
            holder.postImage.setVisibility(View.GONE);
            // The rounded backgrounds mark placeholder text, and bind clears them by setting null
            // backgrounds.
            holder.userName.setText(context.getResources().getString(R.string.sample_name));
            holder.timePosted.setText(context.getResources().getString(R.string.sample_time));
            holder.descriptionText.setText(context.getResources().getString(R.string.this_is_a_sample_content));
            holder.profileImage.setImageResource(android.R.color.white);
            holder.userName.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            holder.timePosted.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            holder.descriptionText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            // The list may shift and the holder may show another post by the time the result
            // arrives, so the callbacks below bind only where the holder still shows this post.
            final Post post = posts.get(pos);
            // If the task fails, a Snackbar holding the error message is built on the profile
            // image, and the card keeps its placeholders.
            firestore
                    .a(context.getResources().getString(R.string.users))
                    .a(post.getUid()).b()
                    .addOnSuccessListener(documentSnapshot -> {
                        // Example: the post was at 4, then an item above it was removed; the
                        // holder is now at 3 and indexOf also gives 3, so the reply is bound at 3.
                        // If the holder has been rebound to another post, indexOf gives a
                        // different value and the reply is dropped.
                        int at = holder.getAdapterPosition();
                        if (documentSnapshot != null && at != RecyclerView.NO_POSITION && posts.indexOf(post) == at) {
                            // Only the first character of the TimeAgo phrase is upper-cased and
                            // the rest lower-cased, so '5 MINUTES AGO' becomes '5 minutes ago'.
                            String when = TimeAgo.using(post.getTime());
                            holder.bind(post.DocumentID,
                                    post.getUid(),
                                    documentSnapshot.getString(context.getResources().getString(R.string.fname)) + " " +
                                            documentSnapshot.getString(context.getResources().getString(R.string.lname)),
                                    post.getDescription(),
                                    when.substring(0, 1).toUpperCase() + when.substring(1).toLowerCase(),
                                    documentSnapshot.getString(context.getResources().getString(R.string.image)),
                                    documentSnapshot.getString(context.getResources().getString(R.string.thumbnail)),
                                    post.getImage(),
                                    post.getThumbnail(), at);
                        }
                    }).addOnFailureListener(e -> Snackbar.make(holder.profileImage, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k());
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Cleared here and set on detach; bind does nothing while the flag is set.
        detachedFromRecycler = false;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detachedFromRecycler = true;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView userName;
        private final AppCompatTextView timePosted;
        private final AppCompatTextView descriptionText;
        private final AppCompatImageView postImage;
        private final CircleImageView profileImage;

        PostViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.userName);
            descriptionText = itemView.findViewById(R.id.descriptionTxt);
            timePosted = itemView.findViewById(R.id.timePosted);
            postImage = itemView.findViewById(R.id.postImage);
            profileImage = itemView.findViewById(R.id.ivUserProfile);
        }


        /**
         * image and thumbnail are the author's pictures, imageUrl and fullImage belong to the
         * post, and position chooses which post gets the new HelperClass.
         */
        void bind(String DocumentID, String uid, String userNameTxt,
                  String desc, String time, String image, String thumbnail,
                  String imageUrl, String fullImage, int position) {

            // Returns before touching any view while the adapter is detached, so a Firestore reply
            // that arrives after detachment changes nothing.
            if (detachedFromRecycler || context == null)
                return;
            // Stores the bound name, author pictures and formatted time on the post, so
            // onBindViewHolder takes the direct path the next time this post is bound.
            posts.get(position).setHelperClass(new HelperClass(userNameTxt, image, thumbnail, time, false));

            userName.setText(userNameTxt);
            timePosted.setText(time);
            descriptionText.setText(desc);
            // Null backgrounds remove the placeholder bars that were shown while the author was
            // loading.
            userName.setBackground(null);
            timePosted.setBackground(null);
            descriptionText.setBackground(null);
            // Must follow setText, since Linkify scans the text the view holds at that moment, for
            // every link type it knows.
            Linkify.addLinks(descriptionText, Linkify.ALL);

            // ic_user is used directly only when both author URLs are null; otherwise a request
            // built through ImageLoader loads image, with thumbnail attached and ic_user as the
            // placeholder.
            if (image == null && thumbnail == null) {
                profileImage.setImageResource(R.drawable.ic_user);
            } else {
                try {
                    ImageLoader
                            .with(context)
                            .load(image)
                            .thumbnail(ImageLoader
                                    .with(context)
                                    .load(thumbnail))
                            .placeholder(R.drawable.ic_user)
                            .diskCacheStrategy(DiskCacheStrategy.c)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(profileImage);
                } catch (Exception ignored) {
                }
            }

            if (detachedFromRecycler)
                return;
            // Both branches set the visibility, so a recycled card never keeps the other state;
            // the image is collapsed only when both post URLs are null.
            if (imageUrl == null && fullImage == null)
                postImage.setVisibility(View.GONE);
            else
                try {
                    postImage.setVisibility(View.VISIBLE);
                    // imageUrl is the main request, fullImage is attached as its thumbnail, and
                    // nonton_banner is the placeholder.
                    ImageLoader
                            .with(PostAdapter.this.context)
                            .load(imageUrl)
                            .placeholder(R.drawable.nonton_banner)
                            .thumbnail(ImageLoader
                                    .with(PostAdapter.this.context)
                                    .load(fullImage))
                            .diskCacheStrategy(DiskCacheStrategy.c)
                            .into(postImage);
                } catch (Exception ignored) {
                }
            // A tap opens the full post view only when the post has an image, and taps on
            // text-only cards do nothing. The extras carry the values bound here under string
            // resource keys, with fullImage under the thumbnail key and the author picture under
            // userImage.
            itemView.setOnClickListener(view -> {
                if (imageUrl != null || fullImage != null)
                    context.startActivity(new Intent(context, FullPostViewActivity.class)
                            .putExtra(context.getString(R.string.uid), uid)
                            .putExtra(context.getString(R.string.image), imageUrl)
                            .putExtra(context.getString(R.string.time), time)
                            .putExtra(context.getString(R.string.description), desc)
                            .putExtra(context.getString(R.string.thumbnail), fullImage)
                            .putExtra(context.getString(R.string.userImage), image)
                            .putExtra(context.getString(R.string.sample_name), userNameTxt)
                            .putExtra(context.getString(R.string.itemId), DocumentID)
                    );
            });
        }
    }

}
