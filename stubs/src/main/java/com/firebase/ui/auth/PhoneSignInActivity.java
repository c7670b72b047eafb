// Stands in for FirebaseUI's phone sign-in screen: a number field and a button that signs that phone user
// in (no SMS step) and returns RESULT_OK with an IdpResponse. Back: RESULT_CANCELED, no data.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import c.d.b.d.h.Task;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

public class PhoneSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText phone = new EditText(this);
        phone.setHint("Phone number");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phone);
        Button button = new Button(this);
        button.setText("Verify phone number");
        layout.addView(button);
        button.setOnClickListener(v -> {
            String number = phone.getText().toString().replaceAll("[\\s()-]", "");
            Task<AuthResult> task = FirebaseAuth.getInstance().a(PhoneAuthProvider.getCredential(number, null));
            // Reading the outcome at once works only because this Task is complete when built; a
            // Play services task would still be pending here and need a listener.
            if (!task.e()) {
                phone.setError(task.a().getMessage());
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_RESPONSE, new IdpResponse(null)));
            finish();
        });
        setContentView(layout);
    }
}
