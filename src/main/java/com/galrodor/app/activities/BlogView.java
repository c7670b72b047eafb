/*
 * Fills an article screen entirely from intent extras, with nothing fetched here. Title, date and
 * description go straight into text views and the image goes to ImageLoader. The link backs the
 * Read more button, and the list extra minus the entry at index "i" feeds a BlogListAdapter below.
 * A missing text extra simply leaves its view empty.
 */
package com.galrodor.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.app.R;
import com.galrodor.app.adapters.BlogListAdapter;
import com.galrodor.app.models.NewsFeed;
import com.galrodor.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One news article, with the rest of its list below it. The views carry the transition names the
 * news cards animate from. A "Read more" in the list below opens the next BlogView and finishes
 * this one.
 */
public class BlogView extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_view);

        Intent intent = getIntent();
        String link = intent.getStringExtra(getString(R.string.read_more));
        // Defaults to -1 when no index was passed; that matches no list position, so every article
        // is then kept below.
        int index = intent.getIntExtra("i", -1);
        // The unchecked cast is why the warning is suppressed; the result is null when the extra
        // is absent, which the loop below allows for.
        List<NewsFeed> newsFeeds = (List<NewsFeed>) intent.getSerializableExtra(getString(R.string.trending));

        AppCompatTextView titleText = findViewById(R.id.blogTitle);
        AppCompatTextView dateText = findViewById(R.id.blogDate);
        AppCompatTextView descriptionText = findViewById(R.id.blogDescription);
        AppCompatImageView imageView = findViewById(R.id.blogImage);
        titleText.setText(intent.getStringExtra(getString(R.string.title)));
        dateText.setText(intent.getStringExtra(getString(R.string.date)));
        descriptionText.setText(intent.getStringExtra(getString(R.string.description)));
        ImageLoader.with(this)
                .load(intent.getStringExtra(getString(R.string.image)))
                .placeholder(R.drawable.nonton_banner)
                .into(imageView);

        AppCompatButton readMoreButton = findViewById(R.id.readMoreBtn);
        // link is captured once when the listener is built, and any exception from building or
        // starting the intent ends up in the toast.
        readMoreButton.setOnClickListener(v -> {
            try {
                // Fails when no app handles the link; shown as a toast instead of crashing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Every article but the one on screen. The copy is an ArrayList, so BlogListAdapter can
        // pass it on as a Serializable extra.
        List<NewsFeed> others = new ArrayList<>();
        // For example, five articles and index 2 give others as articles 0, 1, 3 and 4, in their
        // original order.
        if (newsFeeds != null)
            for (int j = 0; j < newsFeeds.size(); j++)
                if (j != index)
                    others.add(newsFeeds.get(j));

        RecyclerView moreRecycler = findViewById(R.id.moreRecycler);
        moreRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once here; this adapter receives no later updates from this activity.
        moreRecycler.setAdapter(new BlogListAdapter(others));
    }
}
