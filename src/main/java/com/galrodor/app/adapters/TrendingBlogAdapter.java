/*
 * Shows trending NewsFeed posts as cards. onBindViewHolder resets a card to placeholder text and
 * drawables, then calls bind, which waits 200 ms before it loads the image, fills the title, date
 * and description, and activates the read button that opens BlogView. On Lollipop and later the
 * launch uses a shared-element transition from the four card views. The shared context and the
 * detached flag gate every delayed bind.
 */
package com.galrodor.app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galrodor.app.R;
import com.galrodor.app.activities.BlogView;
import com.galrodor.app.models.NewsFeed;
import com.galrodor.app.utils.ImageLoader;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.io.Serializable;
import java.util.List;

public class TrendingBlogAdapter extends RecyclerView.Adapter<TrendingBlogAdapter.BlogViewHolder> {

    /**
     * Set from the parent view in onCreateViewHolder and used by every holder for resources, image
     * loading and starting activities; it is null until a holder exists.
     */
    private Context context;
    /**
     * Becomes true when the adapter is detached and is never reset here, so binds still waiting
     * out their 200 ms delay then do nothing.
     */
    private boolean detached;
    /**
     * Kept by reference; items are read in onBindViewHolder, and the whole list is passed to
     * BlogView on click.
     */
    private final List<NewsFeed> newsFeeds;

    public TrendingBlogAdapter(List<NewsFeed> newsFeeds) {
        this.newsFeeds = newsFeeds;
    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new BlogViewHolder(LayoutInflater.from(context).inflate(R.layout.trending_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BlogViewHolder holder, int i) {
        // shimmerLayout.a() runs on each bind, while the matching b() runs only at the end of a
        // successful delayed bind.
        holder.shimmerLayout.a();
        // A recycled card loses its old click listener and hides the button, so nothing can open
        // the previous post during the 200 ms wait.
        holder.readButton.setOnClickListener(null);
        holder.readButton.setVisibility(View.INVISIBLE);
        // The image, the texts and their rounded backgrounds go back to placeholders until the
        // delayed bind replaces them.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.titleText.setText(context.getResources().getString(R.string.sample_name));
        holder.descriptionText.setText(context.getResources().getString(R.string.sample_name));
        holder.timeText.setText(context.getResources().getString(R.string.sample_time));
        holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.descriptionText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        holder.timeText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
        int position = holder.getAdapterPosition();
        // NO_POSITION cannot index the list, so such a row keeps its placeholder state.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The item fields are read here at bind time, so the delayed runnable uses these values
        // even if the list changes during the wait.
        holder.bind(this.newsFeeds.get(position).getTitle(), this.newsFeeds.get(position).getDate(), this.newsFeeds.get(position).getDescription(), this.newsFeeds.get(position).getImage(),
                newsFeeds.get(position).getLink());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detached = true;
    }

    @Override
    public int getItemCount() {
        return newsFeeds.size();
    }

    /**
     * Views are looked up once in the constructor; bind only updates them.
     */
    class BlogViewHolder extends RecyclerView.ViewHolder {

        private final PhotoView imageView;
        private final AppCompatTextView timeText;
        private final AppCompatTextView titleText;
        private final AppCompatTextView descriptionText;
        private final AppCompatButton readButton;
        private final ShimmerLayout shimmerLayout;

        BlogViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.postTime);
            this.titleText = itemView.findViewById(R.id.postTitle);
            this.descriptionText = itemView.findViewById(R.id.postDescription);
            this.imageView = itemView.findViewById(R.id.postImage);
            this.readButton = itemView.findViewById(R.id.readBtn);
            this.shimmerLayout = itemView.findViewById(R.id.shimmer_Post);
        }

        /**
         * Method responsible for binding data item from the corresponding
         * parameters
         *
         * @param title       the feed title
         * @param date        the feed time
         * @param description the feed description
         * @param image       the photo associated with the feed
         * @param link        url link to blog page
         */
        void bind(String title, String date, String description, String image, String link) {
            // The 200 ms delay lets the placeholder show first; detached and context are checked
            // when the runnable runs.
            new Handler().postDelayed(() -> {
                if (!detached) {
                    if (context != null) {
                        try {
                            // Loads image into imageView with a banner placeholder and a
                            // BlogCardImageListener, which leaves every result to Glide.
                            ImageLoader.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.nonton_banner)
                                    .diskCacheStrategy(DiskCacheStrategy.c)
                                    .listener(new BlogCardImageListener(BlogViewHolder.this))
                                    .into(imageView);
                            // Clearing the rounded backgrounds removes the placeholder look before
                            // the real text is set.
                            titleText.setBackground(null);
                            timeText.setBackground(null);
                            descriptionText.setBackground(null);
                            // A date string d is shown as the calendar resource text, two spaces,
                            // then d.
                            String postedTime = context.getResources().getString(R.string.calendar) + "  " + date;
                            titleText.setText(title);
                            timeText.setText(postedTime);
                            descriptionText.setText(description);
                            titleText.setTextColor(Color.WHITE);
                            timeText.setTextColor(Color.WHITE);
                            descriptionText.setTextColor(Color.WHITE);
                            // 15 sets all four Linkify mask bits, 1+2+4+8, for web URLs, email
                            // addresses, phone numbers and map addresses, which is the same mask
                            // as Linkify.ALL.
                            Linkify.addLinks(descriptionText, 15);
                            // The button becomes visible only once the content is bound, and its
                            // listener is replaced on each bind.
                            readButton.setVisibility(View.VISIBLE);
                            readButton.setOnClickListener(v -> {
                                final Bundle bundle = new Bundle();
                                bundle.putString("blog_title", title);
                                // The analytics bundle carries only the title, and Answers gets
                                // the same title as a custom attribute.
                                FirebaseAnalytics.getInstance(context).logEvent("clicked_read_more_btn", bundle);
                                Answers.getInstance().logCustom(new CustomEvent("Read More Button")
                                        .putCustomAttribute("Blog Title", title));
                                // makeSceneTransitionAnimation needs API 21 (LOLLIPOP), so older
                                // devices start BlogView with the same extras but no transition.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // Pairs the date, title, image and description views with
                                    // transition names; each one animates only into a view with
                                    // the same transition name in the started activity. The
                                    // context cast requires an AppCompatActivity.
                                    ActivityOptions options = ActivityOptions
                                            .makeSceneTransitionAnimation((AppCompatActivity) context,
                                                    android.util.Pair.create(timeText, "date"),
                                                    android.util.Pair.create(titleText, "title"),
                                                    android.util.Pair.create(imageView, "image"),
                                                    android.util.Pair.create(descriptionText, "description"));
                                    // The whole list travels as a Serializable extra, so its
                                    // implementation must be serializable or the cast throws. "i"
                                    // carries the value of getAdapterPosition() at click time.
                                    context.startActivity(new Intent(context, BlogView.class)
                                            .putExtra(context.getString(R.string.date), date)
                                            .putExtra(context.getString(R.string.title), title)
                                            .putExtra(context.getString(R.string.image), image)
                                            .putExtra(context.getResources().getString(R.string.read_more), link)
                                            .putExtra("i", getAdapterPosition())
                                            .putExtra(context.getString(R.string.trending), (Serializable) newsFeeds)
                                            .putExtra(context.getString(R.string.description), description), options.toBundle()
                                    );
                                } else {
                                    context.startActivity(new Intent(context, BlogView.class)
                                            .putExtra(context.getString(R.string.date), date)
                                            .putExtra(context.getString(R.string.title), title)
                                            .putExtra(context.getString(R.string.image), image)
                                            .putExtra(context.getResources().getString(R.string.read_more), link)
                                            .putExtra("i", getAdapterPosition())
                                            .putExtra(context.getString(R.string.trending), (Serializable) newsFeeds)
                                            .putExtra(context.getString(R.string.description), description));
                                }
                            });
                            // Reached only when every step above succeeded, so an exception leaves
                            // b() uncalled.
                            shimmerLayout.b();
                        } catch (Exception e) {
                            // Exceptions are printed and swallowed, so a failing bind leaves the
                            // card partly filled instead of crashing.
                            e.printStackTrace();
                        }

                    }
                }
            }, 200);
        }
    }
}
