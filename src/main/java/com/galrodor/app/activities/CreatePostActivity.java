/*
 * Publishes a text entry to Firestore for the user id passed in the "user_id" extra. publish trims
 * and checks the input and shows a required-field error when it is empty. Otherwise it posts event
 * 0, adds a map of uid, description and time, and finishes without waiting. The add's success or
 * failure reaches MainActivity as event 1 or 2.
 */
package com.galrodor.app.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galrodor.app.R;
import com.galrodor.app.models.UpdateMainActivityView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Text-only post form. Publishing adds a document to the posts collection and closes the screen at
 * once; MainActivity shows the progress through UpdateMainActivityView 0, then 1 or 2.
 */
public class CreatePostActivity extends AppCompatActivity {

    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private TextInputLayout descriptionLayout;
    private TextInputEditText descriptionInput;
    /**
     * Null when the launcher passed no extra, and it is then stored into the post as null.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        userId = getIntent().getStringExtra("user_id");
        descriptionLayout = findViewById(R.id.postLayout);
        descriptionInput = findViewById(R.id.postText);
        AppCompatButton publishButton = findViewById(R.id.publishBtn);
        publishButton.setOnClickListener(v -> publish());
    }

    private void publish() {
        // getText can return null, so that case counts as empty, and whitespace-only input also
        // trims to empty.
        String description = descriptionInput.getText() == null ? "" : descriptionInput.getText().toString().trim();
        if (description.isEmpty()) {
            descriptionLayout.setError("This field is required.");
            descriptionInput.requestFocus();
            return;
        }
        // Clearing here removes a message left over from an earlier empty attempt.
        descriptionLayout.setError(null);

        EventBus.getDefault().post(new UpdateMainActivityView(0));

        // Keys are the same string resources the post queries and Post's bean properties use.
        Map<String, Object> post = new HashMap<>();
        post.put(getString(R.string.uid), userId);
        post.put(getString(R.string.description), description);
        // Milliseconds since the epoch from the device clock; CommunityFragment orders posts by
        // this field, newest first.
        post.put(getString(R.string.time), new Date().getTime());

        // The callbacks only post events, so they are safe after this activity has finished.
        firestore.a(getString(R.string.posts)).add(post)
                .addOnSuccessListener(reference -> EventBus.getDefault().post(new UpdateMainActivityView(1)))
                .addOnFailureListener(e -> EventBus.getDefault().post(new UpdateMainActivityView(2)));
        finish();
    }
}
