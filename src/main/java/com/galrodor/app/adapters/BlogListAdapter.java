/*
 * Shows NewsFeed posts as cards that first appear as placeholders and are filled in later.
 * onBindViewHolder resets a recycled card to placeholder text and drawables, then posts a call to
 * the holder's bind 1000 ms later. bind posts again for 200 ms more before it loads the image,
 * sets the texts and wires the read button, so a card fills about 1200 ms after binding. The
 * shared context and the detached flag decide whether a posted bind still touches the views.
 */
package com.galrodor.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class BlogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the parent view in onCreateViewHolder, so it stays null until the first holder is
     * created and is then shared by every card; bind skips its work while it is null.
     */
    private Context context;
    /**
     * Set once the adapter leaves its RecyclerView and never cleared in this class, so every bind
     * still pending after that does nothing.
     */
    private boolean detached;
    /**
     * Held by reference; items are read only when the delayed runnables run, and the click handler
     * passes the whole list to BlogView.
     */
    private final List<NewsFeed> newsFeeds;

    public BlogListAdapter(List<NewsFeed> newsFeeds) {
        this.newsFeeds = newsFeeds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        return new BlogListViewHolder(LayoutInflater.from(context).inflate(R.layout.trending_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder abstractViewHolder, int i) {
        // onCreateViewHolder only ever creates BlogListViewHolder, so this check passes for every
        // row.
        if (abstractViewHolder instanceof BlogListViewHolder) {
            BlogListViewHolder holder = (BlogListViewHolder) abstractViewHolder;
            // shimmerLayout.a() here pairs with shimmerLayout.b() at the end of a successful bind.
            holder.shimmerLayout.a();
            // Clearing the listener and hiding the button keeps a recycled card from opening the
            // previous post before bind wires it again.
            holder.readButton.setOnClickListener(null);
            holder.readButton.setVisibility(View.INVISIBLE);
            // The image, the three texts and their rounded backgrounds are reset, so the roughly
            // 1200 ms before the real content arrives shows placeholders, not the old row.
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            holder.titleText.setText(context.getResources().getString(R.string.sample_name));
            holder.descriptionText.setText(context.getResources().getString(R.string.sample_name));
            holder.timeText.setText(context.getResources().getString(R.string.sample_time));
            holder.titleText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            holder.descriptionText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            holder.timeText.setBackground(context.getResources().getDrawable(R.drawable.bg_solid_rounded));
            // The position is read now, but the list is indexed only when the runnable fires 1000
            // ms later, so the fields used are whatever the list holds at that moment.
            int position = holder.getAdapterPosition();
            new Handler().postDelayed(()
                    -> holder.bind(newsFeeds.get(position).getTitle(), newsFeeds.get(position).getDate(), newsFeeds.get(position).getDescription(),
                    newsFeeds.get(position).getImage(), newsFeeds.get(position).getLink()), 1000);

        }
    }

    @Override
    public int getItemCount() {
        return newsFeeds.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detached = true;
    }

    /**
     * Holds the card views, found once in the constructor, so each bind only sets values on them.
     */
    class BlogListViewHolder extends RecyclerView.ViewHolder {

        private final PhotoView imageView;
        private final AppCompatTextView timeText;
        private final AppCompatTextView titleText;
        private final AppCompatTextView descriptionText;
        private final AppCompatButton readButton;
        private final ShimmerLayout shimmerLayout;

        BlogListViewHolder(View itemView) {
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
            // This 200 ms delay stacks on the 1000 ms post from onBindViewHolder; detached and
            // context are checked when the runnable runs, not when it is posted.
            new Handler().postDelayed(() -> {
                if (!detached) {
                    if (context != null) {
                        try {
                            ImageLoader.with(context)
                                    .load(image)
                                    .placeholder(R.drawable.nonton_banner)
                                    .diskCacheStrategy(DiskCacheStrategy.c)
                                    .listener(new BlogListImageListener(BlogListViewHolder.this))
                                    .into(imageView);
                            titleText.setBackground(null);
                            timeText.setBackground(null);
                            descriptionText.setBackground(null);
                            // Prefixes the calendar resource text and two spaces, so a date string
                            // d is shown as that text, two spaces, then d.
                            String postedTime = context.getResources().getString(R.string.calendar) + "  " + date;
                            titleText.setText(title);
                            timeText.setText(postedTime);
                            descriptionText.setText(description);
                            titleText.setTextColor(Color.WHITE);
                            timeText.setTextColor(Color.WHITE);
                            descriptionText.setTextColor(Color.WHITE);
                            // Web addresses, email addresses, phone numbers and map addresses all
                            // become links.
                            Linkify.addLinks(descriptionText, Linkify.ALL);
                            readButton.setVisibility(View.VISIBLE);
                            // On click, logs a Firebase Analytics event with the title and image
                            // and an Answers event with the title. It then starts BlogView with
                            // the post's fields, the holder's current adapter position under "i"
                            // and the whole list, and finishes the host; the context must be an
                            // AppCompatActivity or that final cast throws ClassCastException.
                            readButton.setOnClickListener(v -> {
                                final Bundle bundle = new Bundle();
                                bundle.putString("blog_title", title);
                                bundle.putString("blog_image", image);
                                FirebaseAnalytics.getInstance(context).logEvent(
                                        "clicked_read_more_btn", bundle);
                                Answers.getInstance().logCustom(new CustomEvent("Read More Button")
                                        .putCustomAttribute("Blog Title", title));
                                context.startActivity(new Intent(context, BlogView.class)
                                        .putExtra(context.getString(R.string.date), date)
                                        .putExtra(context.getString(R.string.title), title)
                                        .putExtra(context.getString(R.string.image), image)
                                        .putExtra(context.getResources().getString(R.string.read_more), link)
                                        .putExtra("i", getAdapterPosition())
                                        .putExtra(context.getString(R.string.trending), (Serializable) newsFeeds)
                                        .putExtra(context.getString(R.string.description), description));
                                ((AppCompatActivity) context).finish();
                            });
                            // Reached only when every step above succeeded; an exception earlier
                            // skips it.
                            shimmerLayout.b();
                        } catch (Exception e) {
                            // Any exception inside the runnable is printed and swallowed, leaving
                            // the card partly bound, for example with the image requested but the
                            // texts still showing placeholders.
                            e.printStackTrace();
                        }

                    }
                }
            }, 200);
        }
    }
}
