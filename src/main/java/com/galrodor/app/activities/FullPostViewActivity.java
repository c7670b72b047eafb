/*
 * Shows one post entirely from intent extras and links to its reactions. Name, formatted time and
 * description go into text views, and Linkify makes the URLs, emails, phone numbers and addresses
 * in the description tappable. The image loads with its thumbnail as a quicker first frame. The
 * itemId extra is handed on unchanged to UserListActivity.
 */
package com.galrodor.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.galrodor.app.R;
import com.galrodor.app.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A post opened from its card: picture, author, time and text. The reactions button lists the
 * reactions, which live in a collection named by the post's document id.
 */
public class FullPostViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_post_view);

        Intent intent = getIntent();
        String userImage = intent.getStringExtra(getString(R.string.userImage));
        // Kept for the reactions button; if the card passed none, UserListActivity receives a null
        // id as well.
        String itemId = intent.getStringExtra(getString(R.string.itemId));

        AppCompatTextView nameText = findViewById(R.id.userName);
        AppCompatTextView timeText = findViewById(R.id.timePosted);
        AppCompatTextView descriptionText = findViewById(R.id.descriptionTxt);
        AppCompatImageView postImage = findViewById(R.id.postImage);
        CircleImageView profileImage = findViewById(R.id.ivUserProfile);

        // The time extra is the card's already formatted "x ago" text.
        nameText.setText(intent.getStringExtra(getString(R.string.sample_name)));
        timeText.setText(intent.getStringExtra(getString(R.string.time)));
        descriptionText.setText(intent.getStringExtra(getString(R.string.description)));
        // Must run after setText, because Linkify works on the text already in the view.
        Linkify.addLinks(descriptionText, Linkify.ALL);

        ImageLoader.with(this)
                .load(intent.getStringExtra(getString(R.string.image)))
                .thumbnail(ImageLoader.with(this)
                        .load(intent.getStringExtra(getString(R.string.thumbnail))))
                .placeholder(R.drawable.nonton_banner)
                .into(postImage);

        // A null picture URL sets the default icon directly without any load; any other value
        // loads with that same icon as its placeholder.
        if (userImage == null)
            profileImage.setImageResource(R.drawable.ic_user);
        else
            ImageLoader.with(this)
                    .load(userImage)
                    .placeholder(R.drawable.ic_user)
                    .into(profileImage);

        AppCompatButton reactionsButton = findViewById(R.id.reactionsBtn);
        reactionsButton.setOnClickListener(v -> startActivity(new Intent(FullPostViewActivity.this, UserListActivity.class)
                .putExtra(getString(R.string.itemId), itemId)));
    }
}
