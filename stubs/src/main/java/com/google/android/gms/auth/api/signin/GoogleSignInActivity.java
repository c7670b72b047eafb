// Stands in for the Google sign-in screen: email, first and last name fields and a button returning
// RESULT_OK with the account (photo: a generated one-colour PNG). Back: RESULT_CANCELED, no data.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GoogleSignInActivity extends Activity {

    static final String EXTRA_ACCOUNT = "googleSignInAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText email = field(layout, "Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditText firstName = field(layout, "First name");
        EditText lastName = field(layout, "Last name");
        Button button = new Button(this);
        button.setText("Sign in");
        layout.addView(button);
        button.setOnClickListener(v -> {
            String mail = email.getText().toString().trim();
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                email.setError("Enter a valid email address");
                return;
            }
            GoogleSignInAccount account = new GoogleSignInAccount(mail, firstName.getText().toString().trim(),
                    lastName.getText().toString().trim(), avatar(mail));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
            finish();
        });
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint) {
        EditText text = new EditText(this);
        text.setHint(hint);
        text.setSingleLine();
        layout.addView(text);
        return text;
    }

    private String avatar(String email) {
        File file = new File(new File(getCacheDir(), "google"), Integer.toHexString(email.hashCode()) + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | email.hashCode());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The photo is a file URI in this app's cache, where Google returns a web image URL.
            return Uri.fromFile(file).toString();
        } catch (IOException e) {
            return null;
        }
    }
}
