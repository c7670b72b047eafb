/*
 * Shows the sign-in form, the registration form and the signed-in account's own posts in one
 * fragment, switching between the three panels signInScroll, registrationScroll and profileParent
 * by visibility. Email sign-in, password reset, registration with an optional cropped profile
 * picture, and Google sign-in each run as chains of Firebase task callbacks. Each chain ends
 * either in setupPosts or with the form shown again and a message. setupPosts loads a first page
 * of posts into the shared posts list, adds a scroll listener that pages further through
 * loadMorePosts from lastSnapshot, and attaches a live listener that applies added, removed and
 * modified documents to the same list. A SessionUpdateStatus event with userExist false, received
 * through EventBus between onStart and onDestroy, undoes that setup and returns to the sign-in
 * panel.
 */
package com.galrodor.app.fragments;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.c0;
import com.galrodor.app.R;
import com.galrodor.app.adapters.PostAdapter;
import com.galrodor.app.models.Post;
import com.galrodor.app.models.SessionUpdateStatus;
import com.galrodor.app.utils.StringResolver;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds view references, paging state and Firebase handles for the fragment's lifetime. The flags
 * isInitialLoad, loadingNextPage and postListenerStarted together decide which query results may
 * touch the posts list, and setupPosts resets the first and last of them before starting any
 * query.
 */
public class ProfileFragment extends Fragment {

    private static final String TAG = "Posts";
    /**
     * Both request codes are 1 without clashing: this one comes back through onActivityResult and
     * STORAGE_PERMISSION_CODE through onRequestPermissionsResult, and each handler checks only its
     * own code.
     */
    private static final int RC_SIGN_IN = 1;
    private static final int STORAGE_PERMISSION_CODE = 1;
    private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
    /**
     * The one list shared with PostAdapter. The first page, loadMorePosts and the live listener
     * all change it in place and then call postAdapter with the affected position, so the adapter
     * must not be given a copy.
     */
    private final List<Post> posts = new ArrayList<>();
    /**
     * Formats the moment of upload as day name, month, day, year and time down to milliseconds
     * joined by hyphens. The result names both the full image and its thumbnail, so the two files
     * of one registration share a name.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("EEE-MMM-dd-yyyy-HH-mm-ss-SSS");
    private LinearLayoutManager layoutManager;
    private PostAdapter postAdapter;
    private Query postQuery;
    /**
     * Cursor for the next page: the last document of the newest page received. It stays null until
     * a first page with at least one post arrives, and loadMorePosts does nothing while it is
     * null.
     */
    private DocumentSnapshot lastSnapshot;
    private GoogleSignInClient googleSignInClient;
    private ListenerRegistration postListener;
    /**
     * Set only by a successful crop in onActivityResult, read when registration succeeds, and
     * cleared after the verification email step in saveUserProfile succeeds.
     */
    private Uri ImageUri;
    /**
     * True from the start of setupPosts until its first page query has been handled. While true,
     * the live listener ignores ADDED changes. If that query task fails, the flag is never
     * cleared, so ADDED changes stay ignored until setupPosts runs again.
     */
    private boolean isInitialLoad = true;
    /**
     * True while a loadMorePosts query is on its way, so the scroll events that keep coming at
     * the bottom start no second query with the same cursor.
     */
    private boolean loadingNextPage;
    /**
     * False until the live listener's first snapshot has been handled. Its ADDED events are
     * ignored too, because that snapshot may come only after the first page is in.
     */
    private boolean postListenerStarted;
    private ProgressBar progressBar;
    private TextInputLayout signInEmailLayout, signInPasswordLayout, firstNameLayout,
            lastNameLayout, emailLayout, passwordLayout, confirmPasswordLayout;
    /**
     * Exactly one of these two panels and profileParent is meant to be visible at a time; every
     * flow below sets all three before or after its work.
     */
    private ScrollView signInScroll, registrationScroll;
    private RelativeLayout profileParent;
    private TextInputEditText signInEmailInput, signInPasswordInput, firstNameInput, lastNameInput,
            emailInput, passwordInput, confirmPasswordInput;
    private CircleImageView profileImage;
    private RecyclerView postRecycler;
    private AppCompatTextView noContentText;
    private AppCompatCheckBox policyCheckbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All views are looked up once here; the listeners below capture this view for their
        // snackbars.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // The same default_web_client_id string is passed to both builder calls.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.r)
                .a(getResources().getString(R.string.default_web_client_id))
                .b(getResources().getString(R.string.default_web_client_id)).b().a();

        // requireNonNull makes this throw if the fragment has no context while its view is being
        // created.
        googleSignInClient = GoogleSignIn.getClient(Objects.requireNonNull(getContext()), gso);
        progressBar = view.findViewById(R.id.progress);
        signInEmailLayout = view.findViewById(R.id.emailTL);
        signInPasswordLayout = view.findViewById(R.id.passTL);
        signInScroll = view.findViewById(R.id.linearSignIn);
        firstNameLayout = view.findViewById(R.id.firstName);
        lastNameLayout = view.findViewById(R.id.lastName);
        emailLayout = view.findViewById(R.id.emailAddress);
        passwordLayout = view.findViewById(R.id.password);
        confirmPasswordLayout = view.findViewById(R.id.confirmPassword);
        registrationScroll = view.findViewById(R.id.scrollRegistration);
        profileParent = view.findViewById(R.id.profileParent);
        signInEmailInput = view.findViewById(R.id.cEmail);
        signInPasswordInput = view.findViewById(R.id.cPass);
        firstNameInput = view.findViewById(R.id.fname);
        lastNameInput = view.findViewById(R.id.lname);
        emailInput = view.findViewById(R.id.email);
        passwordInput = view.findViewById(R.id.passTxt);
        confirmPasswordInput = view.findViewById(R.id.confirmPass);
        AppCompatButton signUpGmailButton = view.findViewById(R.id.signUpGmailBtn);
        AppCompatButton signUpButton = view.findViewById(R.id.signUpBtn);
        AppCompatButton signInButton = view.findViewById(R.id.signInBtn);
        AppCompatButton signUpMainButton = view.findViewById(R.id.signUnBtn1);
        profileImage = view.findViewById(R.id.userSampleImage);
        postRecycler = view.findViewById(R.id.postRecycler);
        noContentText = view.findViewById(R.id.noContent);
        TextView signUpText = view.findViewById(R.id.logIn);
        TextView policyText = view.findViewById(R.id.policy);
        TextView forgotPasswordText = view.findViewById(R.id.forgotPass);
        policyCheckbox = view.findViewById(R.id.policyCheckbox);

        signUpText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Any exception from starting the link, such as no app able to handle ACTION_VIEW, is
        // turned into a toast instead of crashing.
        policyText.setOnClickListener(v -> {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.policyLink))));
            } catch (Exception error) {
                Toast.makeText(getContext(), "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

        // Posts are shown straight away only when firebaseAuth.b() is non-null and its m() value
        // is non-null and not empty; every other case lands on the sign-in panel.
        if (firebaseAuth.b() != null && firebaseAuth.b().m() != null && !firebaseAuth.b().m().isEmpty()) {

            try {
                setupPosts();

            } catch (Exception exception) {

                Toast.makeText(getContext(), "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(exception);

                progressBar.setVisibility(View.GONE);
                registrationScroll.setVisibility(View.GONE);
                profileParent.setVisibility(View.GONE);
                signInScroll.setVisibility(View.VISIBLE);

                animateView(signInScroll, Techniques.FadeInUp);
            }

        } else {

            progressBar.setVisibility(View.GONE);
            registrationScroll.setVisibility(View.GONE);
            profileParent.setVisibility(View.GONE);
            signInScroll.setVisibility(View.VISIBLE);

            animateView(signInScroll, Techniques.FadeInUp);
        }

        // Both fields are validated independently, so both errors can show at once. Focus ends on
        // the last failing field because each failing check calls requestFocus in turn, so the
        // password field wins if both fail.
        signInButton.setOnClickListener(v -> {

            hideKeyboard(v);

            boolean isValid = true;

            signInEmailInput.clearFocus();
            signInPasswordInput.clearFocus();

            signInEmailLayout.setError(null);
            signInPasswordLayout.setError(null);

            // When getText() returns null, neither this check nor its else-if runs, so the field
            // counts as valid.
            if (signInEmailInput.getText() != null && signInEmailInput.getText().toString().isEmpty()) {

                signInEmailInput.requestFocus();
                signInEmailLayout.setError("This field is required.");
                animateView(signInEmailLayout, Techniques.Wobble);
                isValid = false;

            } else if (signInEmailInput.getText() != null && isInvalidEmail(signInEmailInput.getText().toString())) {

                signInEmailInput.requestFocus();
                signInEmailLayout.setError("Invalid email address.");
                animateView(signInEmailLayout, Techniques.Wobble);
                isValid = false;
            }

            if (signInPasswordInput.getText() != null && signInPasswordInput.getText().toString().isEmpty()) {

                signInPasswordInput.requestFocus();
                signInPasswordLayout.setError("This field is required.");
                animateView(signInPasswordLayout, Techniques.Wobble);
                isValid = false;

            } else if (signInPasswordInput.getText() != null && isPasswordTooShort(signInPasswordInput.getText().toString())) {

                signInPasswordInput.requestFocus();
                signInPasswordLayout.setError("Password is too short.");
                animateView(signInPasswordLayout, Techniques.Wobble);
                isValid = false;
            }

            if (isValid) {

                progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the form's space in the layout while the progress bar covers the
                // request.
                signInScroll.setVisibility(View.INVISIBLE);

                // Three asynchronous steps: the email and password call, then a read of the users
                // document keyed by result.getUser().t(), then either the verification branch or
                // setupPosts. Each failure shows a snackbar and brings the form back.
                firebaseAuth.b(signInEmailInput.getText().toString(), signInPasswordInput.getText().toString()).addOnSuccessListener(result -> {

                    if (result.getUser() != null) {

                        firestore.a(getString(R.string.users)).a(result.getUser().t()).b()

                                .addOnSuccessListener(userDocument -> {

                                    if (userDocument != null) {

                                        if (userDocument.a()) {

                                            // requireNonNull throws inside this listener if the
                                            // document lacks the isRegularUser field. When that
                                            // field is true and result.getUser().a() is false, the
                                            // user gets the verification message, firebaseAuth.e()
                                            // runs on both outcomes of G(), and the form returns.
                                            if (Objects.requireNonNull(userDocument.b(getString(R.string.isRegularUser))) && !result.getUser().a()) {

                                                result.getUser().G().addOnSuccessListener(sent -> {

                                                    firebaseAuth.e();
                                                    Snackbar.make(view, "Email verification was sent. Please verify your account first.", Snackbar.LENGTH_LONG).k();

                                                    progressBar.setVisibility(View.GONE);
                                                    signInScroll.setVisibility(View.VISIBLE);

                                                }).addOnFailureListener(e -> {

                                                    firebaseAuth.e();
                                                    Snackbar.make(view, "Something went wrong please contact your service provider.", Snackbar.LENGTH_LONG).k();

                                                    progressBar.setVisibility(View.GONE);
                                                    signInScroll.setVisibility(View.VISIBLE);

                                                });

                                            } else {

                                                // Reached when the field is false or
                                                // result.getUser().a() is true; the typed
                                                // credentials are cleared before the posts panel
                                                // replaces the form.
                                                signInEmailInput.setText(null);
                                                signInPasswordInput.setText(null);

                                                try {
                                                    setupPosts();

                                                } catch (Exception ignored) {
                                                }

                                            }
                                        } else {

                                            // The account has no user document, so nothing tells
                                            // whether it may sign in. The form comes back.
                                            Snackbar.make(view, "Error please try again.", Snackbar.LENGTH_LONG).k();

                                            progressBar.setVisibility(View.GONE);
                                            signInScroll.setVisibility(View.VISIBLE);
                                        }

                                    } else {

                                        Snackbar.make(view, "Error please try again.", Snackbar.LENGTH_LONG).k();

                                        progressBar.setVisibility(View.GONE);
                                        signInScroll.setVisibility(View.VISIBLE);

                                    }

                                }).addOnFailureListener(e -> {

                            Snackbar.make(view, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k();

                            progressBar.setVisibility(View.GONE);
                            signInScroll.setVisibility(View.VISIBLE);

                        });

                    } else {

                        Snackbar.make(view, "Something went wrong please try again.", Snackbar.LENGTH_LONG).k();

                        progressBar.setVisibility(View.GONE);
                        signInScroll.setVisibility(View.VISIBLE);

                    }

                }).addOnFailureListener(e -> {

                    Snackbar.make(view, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k();

                    progressBar.setVisibility(View.GONE);
                    signInScroll.setVisibility(View.VISIBLE);

                });
            }
        });

        // FadeOutLeft also sets signInScroll to GONE when its 700 ms animation ends (see
        // animateView), while the registration panel is made visible at once.
        signUpButton.setOnClickListener(v -> {

            hideKeyboard(v);
            animateView(signInScroll, Techniques.FadeOutLeft);
            animateView(registrationScroll, Techniques.FadeIn);

            registrationScroll.setVisibility(View.VISIBLE);

        });

        // Mirror of the sign-up switch: the registration panel fades out and is set to GONE at the
        // end of its animation.
        signUpText.setOnClickListener(v -> {

            hideKeyboard(v);
            animateView(registrationScroll, Techniques.FadeOutLeft);
            animateView(signInScroll, Techniques.FadeIn);

            signInScroll.setVisibility(View.VISIBLE);

        });

        profileImage.setOnClickListener(v -> {

            // Runtime permissions exist only from API 23 (M); below that the permission is granted
            // at install, so the cropper opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // The answer arrives in onRequestPermissionsResult, which opens the cropper
                    // when the permission is granted.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);

                } else {
                    openImageCropper();
                }

            } else {
                openImageCropper();
            }

        });

        // Uses the same email checks as sign-in, but only on the email field; the password field
        // is left untouched.
        forgotPasswordText.setOnClickListener(v -> {

            boolean isValid = true;

            signInEmailInput.clearFocus();
            signInEmailLayout.setError(null);

            if (signInEmailInput.getText() != null && signInEmailInput.getText().toString().isEmpty()) {

                signInEmailInput.requestFocus();
                signInEmailLayout.setError("This field is required.");
                animateView(signInEmailLayout, Techniques.Wobble);
                isValid = false;

            } else if (signInEmailInput.getText() != null && isInvalidEmail(signInEmailInput.getText().toString())) {

                signInEmailInput.requestFocus();
                signInEmailLayout.setError("Invalid email address.");
                animateView(signInEmailLayout, Techniques.Wobble);
                isValid = false;
            }

            if (isValid) {

                progressBar.setVisibility(View.VISIBLE);
                signInScroll.setVisibility(View.INVISIBLE);

                // firebaseAuth.d is given the trimmed-free typed text as is; the success snackbar
                // reports that a reset request was sent.
                firebaseAuth.d(signInEmailInput.getText().toString()).addOnSuccessListener(unused -> {

                    progressBar.setVisibility(View.GONE);
                    signInScroll.setVisibility(View.VISIBLE);

                    Snackbar.make(view, "Success! Reset password request was sent to your email.", Snackbar.LENGTH_LONG).k();

                }).addOnFailureListener(e -> {

                    progressBar.setVisibility(View.GONE);
                    signInScroll.setVisibility(View.VISIBLE);

                    Snackbar.make(view, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k();

                });
            }
        });

        signUpGmailButton.setOnClickListener(v -> {
            hideKeyboard(v);
            signInWithGoogle();
        });

        // Every field is checked, even after an earlier one fails, so all errors show together.
        // Focus ends on the last failing item, and the checkbox is checked last.
        signUpMainButton.setOnClickListener(v -> {

            hideKeyboard(v);

            boolean isValid = true;

            firstNameInput.clearFocus();
            lastNameInput.clearFocus();
            emailInput.clearFocus();
            passwordInput.clearFocus();
            confirmPasswordInput.clearFocus();
            policyCheckbox.clearFocus();

            firstNameLayout.setError(null);
            passwordLayout.setError(null);
            lastNameLayout.setError(null);
            emailLayout.setError(null);
            confirmPasswordLayout.setError(null);
            policyCheckbox.setError(null);

            if (firstNameInput.getText() != null && firstNameInput.getText().toString().isEmpty()) {

                firstNameInput.requestFocus();
                firstNameLayout.setError("This field is required.");
                animateView(firstNameLayout, Techniques.Wobble);
                isValid = false;

            } else if (firstNameInput.getText() != null && isInvalidName(firstNameInput.getText().toString())) {

                firstNameInput.requestFocus();
                firstNameLayout.setError("Invalid name.");
                animateView(firstNameLayout, Techniques.Wobble);
                isValid = false;
            }


            if (lastNameInput.getText() != null && lastNameInput.getText().toString().isEmpty()) {

                lastNameInput.requestFocus();
                lastNameLayout.setError("This field is required.");
                animateView(lastNameLayout, Techniques.Wobble);
                isValid = false;

            } else if (lastNameInput.getText() != null && isInvalidName(lastNameInput.getText().toString())) {

                lastNameInput.requestFocus();
                lastNameLayout.setError("Invalid name.");
                animateView(lastNameLayout, Techniques.Wobble);
                isValid = false;
            }

            if (emailInput.getText() != null && emailInput.getText().toString().isEmpty()) {

                emailInput.requestFocus();
                emailLayout.setError("This field is required.");
                animateView(emailLayout, Techniques.Wobble);
                isValid = false;

            } else if (emailInput.getText() != null && isInvalidEmail(emailInput.getText().toString())) {

                emailInput.requestFocus();
                emailLayout.setError("Invalid email address.");
                animateView(emailLayout, Techniques.Wobble);
                isValid = false;
            }

            if (passwordInput.getText() != null && passwordInput.getText().toString().isEmpty()) {

                passwordInput.requestFocus();
                passwordLayout.setError("This field is required.");
                animateView(passwordLayout, Techniques.Wobble);
                isValid = false;

            } else if (passwordInput.getText() != null && isPasswordTooShort(passwordInput.getText().toString())) {

                passwordInput.requestFocus();
                passwordLayout.setError("Password is too short.");
                animateView(passwordLayout, Techniques.Wobble);
                isValid = false;
            }

            // An empty confirmation reports "required"; otherwise it must equal the password text
            // exactly, so "abc123" against "abc124" gives "Password not match.", even when the
            // password field itself failed its own check.
            if (confirmPasswordInput.getText() != null && confirmPasswordInput.getText().toString().isEmpty()) {

                confirmPasswordInput.requestFocus();
                confirmPasswordLayout.setError("This field is required.");
                animateView(confirmPasswordLayout, Techniques.Wobble);
                isValid = false;

            } else if (passwordInput.getText() != null && confirmPasswordInput.getText() != null && !passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {

                confirmPasswordInput.requestFocus();
                confirmPasswordLayout.setError("Password not match.");
                animateView(confirmPasswordLayout, Techniques.Wobble);
                isValid = false;

            }

            if (!policyCheckbox.isChecked()) {

                policyCheckbox.requestFocus();
                policyCheckbox.setError("Please check this first.");
                animateView(policyCheckbox, Techniques.Wobble);

                isValid = false;

            }

            if (isValid) {

                progressBar.setVisibility(View.VISIBLE);
                registrationScroll.setVisibility(View.INVISIBLE);

                // The account is created first; only after that succeeds is the profile picture,
                // if any, uploaded and the profile saved.
                firebaseAuth.a(emailInput.getText().toString(), passwordInput.getText().toString()).addOnSuccessListener(result -> {

                    if (ImageUri != null) {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 makes BitmapFactory decode every second pixel in each
                        // direction, so a 1000 by 1000 crop becomes 500 by 500, a quarter of the
                        // pixels.
                        options.inSampleSize = 2;

                        // Files go under "Users Profile Image" and then the value of
                        // firebaseAuth.b().t(); the thumbnail goes one level deeper under the
                        // thumbnail string.
                        StorageReference storage = FirebaseStorage.h().f()
                                .a("Users Profile Image")
                                .a(Objects.requireNonNull(firebaseAuth.b()).t());

                        // Computed once so the full image and the thumbnail get the same file
                        // name.
                        String time = timestampFormat.format(new Date());

                        // Upload the full image first, then a compressed thumbnail of it.
                        c0 task = storage.a(time).b(ImageUri);

                        // The completion listener handles success. On failure it shows a snackbar
                        // only when upload.a() is non-null, and the failure listener added below
                        // also runs for the same failed task.
                        task.addOnCompleteListener(upload -> {

                            if (upload.e()) {

                                // Each requireNonNull throws inside this listener if its step
                                // yields null; the value this chain finally delivers becomes
                                // userImage for saveUserProfile.
                                Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(upload.b()).a()).i()).b().addOnSuccessListener(userImage -> {

                                    // Reads the cropped file through the path of ImageUri, decoded
                                    // with the half-size options above.
                                    Bitmap bitmap = BitmapFactory.decodeFile(new File(Objects.requireNonNull(ImageUri.getPath())).getAbsolutePath(), options);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                    // JPEG at quality 50 keeps the thumbnail far smaller than the
                                    // full upload.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                                    byte[] thumb = baos.toByteArray();

                                    // The thumbnail is uploaded from memory, then the value from
                                    // its own lookup chain is passed as thumbnail; only then is
                                    // the profile written, with isGoogleSignIn false.
                                    storage.a(getResources().getString(R.string.thumbnail)).a(time).a(thumb)

                                            .addOnSuccessListener(thumbnailUpload -> Objects.requireNonNull(Objects.requireNonNull(thumbnailUpload.a()).i()).b()

                                                    .addOnSuccessListener(thumbnail -> saveUserProfile(thumbnail, userImage,
                                                            firstNameInput.getText().toString(), lastNameInput.getText().toString(),
                                                            emailInput.getText().toString(), result.getUser(), false))

                                                    .addOnFailureListener(error -> {

                                                        Snackbar.make(view, "Error : " + error.getMessage(), Snackbar.LENGTH_LONG).k();

                                                        progressBar.setVisibility(View.GONE);
                                                        registrationScroll.setVisibility(View.VISIBLE);

                                                    }).addOnFailureListener(error -> {

                                                Snackbar.make(view, "Error : " + error.getMessage(), Snackbar.LENGTH_LONG).k();

                                                progressBar.setVisibility(View.GONE);
                                                registrationScroll.setVisibility(View.VISIBLE);

                                            }));

                                }).addOnFailureListener(error -> {

                                    Snackbar.make(view, "Error : " + error.getMessage(), Snackbar.LENGTH_LONG).k();

                                    progressBar.setVisibility(View.GONE);
                                    registrationScroll.setVisibility(View.VISIBLE);

                                });

                            } else if (upload.a() != null) {

                                Snackbar.make(view, "Error : " + upload.a().getMessage(), Snackbar.LENGTH_LONG).k();

                                progressBar.setVisibility(View.GONE);
                                registrationScroll.setVisibility(View.VISIBLE);

                            }
                        });

                        task.addOnFailureListener(e -> {

                            Snackbar.make(view, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k();

                            progressBar.setVisibility(View.GONE);
                            registrationScroll.setVisibility(View.VISIBLE);

                        });

                    } else {
                        // Without a cropped image both URIs are null, so saveUserProfile writes no
                        // image fields.
                        saveUserProfile(null, null, firstNameInput.getText().toString(),
                                lastNameInput.getText().toString(), emailInput.getText().toString(), result.getUser(), false);
                    }

                }).addOnFailureListener(e -> {

                    Snackbar.make(view, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k();

                    progressBar.setVisibility(View.GONE);
                    registrationScroll.setVisibility(View.VISIBLE);

                });
            }
        });

        return view;

    }

    /**
     * Paired with the registration in onStart; the isRegistered check avoids unregistering a
     * subscriber that is not registered.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Stops the live listener so it no longer changes posts after the fragment leaves its
     * activity, and releases the adapter from the list.
     */
    @Override
    public void onDetach() {

        if (postListener != null) {
            postListener.remove();
        }

        if (postRecycler != null) {
            postRecycler.setAdapter(null);
        }

        if (layoutManager != null) {
            layoutManager.a(true);
        }

        super.onDetach();

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view changes below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SessionUpdateStatus status) {
        // Session ended. Every paging field and the scroll listener are dropped, so a later
        // setupPosts starts from an empty list and loadMorePosts stays idle until a new first page
        // arrives.
        if (!status.userExist) {

            registrationScroll.setVisibility(View.GONE);
            profileParent.setVisibility(View.GONE);
            signInScroll.setVisibility(View.VISIBLE);

            animateView(signInScroll, Techniques.FadeInUp);

            postRecycler.setAdapter(null);
            postRecycler.clearOnScrollListeners();
            posts.clear();

            if (postAdapter != null) {
                postAdapter.d();
            }

            if (postListener != null) {
                postListener.remove();
            }

            postListener = null;
            lastSnapshot = null;
            postAdapter = null;
            postQuery = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == STORAGE_PERMISSION_CODE) {

            // grantResults can be empty when the request was interrupted, so both the length and
            // the first result are checked before opening the cropper.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (getContext() != null) {
                    Toast.makeText(Objects.requireNonNull(getContext()), "Permission granted.", Toast.LENGTH_LONG).show();
                }

                openImageCropper();

            } else {
                if (getContext() != null) {
                    // The snackbar is anchored on profileImage and offers a Settings action for
                    // granting the permission by hand.
                    showPermissionDeniedSnackbar(getContext(), profileImage);
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (requestCode == RC_SIGN_IN) {

            try {
                // getResult(ApiException.class) throws the ApiException caught below when the
                // Google sign-in failed or was cancelled; the account then goes on to Firebase.
                firebaseAuthWithGoogle(Objects.requireNonNull(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class)));

            } catch (ApiException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.w(TAG, "Google sign in failed", e);
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            // A result code that is neither OK nor the cropper's error code, such as a cancelled
            // crop, changes nothing and keeps any earlier ImageUri.
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                // The cropped image is previewed at once but uploaded only when registration
                // succeeds.
                ImageUri = result.k();
                profileImage.setImageURI(ImageUri);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Snackbar.make(profileImage, "Error: " + result.c().getMessage(), Snackbar.LENGTH_LONG).k();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getView() == null) {
            return;
        }

        // The root view must be focusable and focused to receive key events, including the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            // Acting only on ACTION_UP handles each back press once. If the list is scrolled down,
            // the first press scrolls it to the top and a later press goes back; true is returned
            // in both cases so the press is consumed here.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                if (postRecycler.canScrollVertically(-1)) {
                    postRecycler.smoothScrollToPosition(0);
                } else {
                    Objects.requireNonNull(getActivity()).onBackPressed();
                }

                return true;
            }

            return false;
        });

    }

    @Override
    public void onStart() {

        super.onStart();

        // The check keeps EventBus from being asked to register this subscriber twice when onStart
        // runs again before onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private void hideKeyboard(View view) {

        // The clicked view's window token identifies the window whose soft keyboard is hidden;
        // flag 0 requests no special hiding mode.
        IBinder binder = view.getWindowToken();
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(binder, 0);

    }

    private void signInWithGoogle() {
        Intent signInIntent = googleSignInClient.h();
        // The result returns through onActivityResult with RC_SIGN_IN, which passes the account on
        // to firebaseAuthWithGoogle.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void loadMorePosts() {

        // Runs only after a non-empty first page has set lastSnapshot, and only when no earlier
        // page request is still running; scroll events at the bottom of the list keep calling this
        // method.
        if (lastSnapshot != null && !loadingNextPage) {

            // Same collection, uid filter, time field and Query.Direction.DESCENDING as the first
            // page, plus lastSnapshot and 5L; postQuery is replaced for each page.
            postQuery = firestore.a(getResources().getString(R.string.posts))
                    .a(getString(R.string.uid), Objects.requireNonNull(firebaseAuth.b()).t())
                    .a(getResources().getString(R.string.time), Query.Direction.DESCENDING)
                    .a(lastSnapshot).a(5L);

            Log.wtf("LOOK",firebaseAuth.b().t());

            loadingNextPage = true;
            postQuery.a().addOnCompleteListener(task -> {
                // Cleared before the result is looked at, so a failed or empty page still allows
                // the next scroll to try again.
                loadingNextPage = false;
                if (task.e()) {

                    if (task.b() != null && !task.b().isEmpty()) {

                        // The last document becomes the new cursor: with 3 results it is index 2.
                        // An empty page leaves the cursor unchanged, so the same query runs again
                        // on the next scroll at the bottom.
                        lastSnapshot = task.b().b().get(task.b().size() - 1);

                        for (DocumentSnapshot snapshot : task.b()) {

                            Post post = Objects.requireNonNull(snapshot.a(Post.class)).withId(snapshot.d());

                            posts.add(post);
                            // Each post is appended and reported to the adapter by its own index,
                            // so 5 posts after 5 already loaded give indexes 5 to 9.
                            postAdapter.d(posts.size() - 1);

                            Log.i(TAG, "Data fetched from " + (snapshot.e().a() ? "Local" : "Server") + "\n" + snapshot.b());

                        }
                    }

                } else if (!isDetached() && getContext() != null) {
                    // The error toast is skipped once the fragment is detached or has no context.
                    Toast.makeText(getContext(), "Error: " + Objects.requireNonNull(task.a()).getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void setupPosts() {

        // Resetting both flags makes the live listener skip ADDED changes until the first page and
        // its own first snapshot have been handled.
        isInitialLoad = true;
        postListenerStarted = false;

        // Each call adds another scroll listener; onEvent removes them all with
        // clearOnScrollListeners when the session ends.
        postRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {

                // Load the next page once the list can no longer scroll down.
                if (!recyclerView.canScrollVertically(1)) {

                    if (!isDetached() && getContext() != null) {
                        loadMorePosts();
                    }

                }
            }
        });

        // The adapter is given the shared posts list itself, two true flags and the value of
        // firebaseAuth.b().t(), which requireNonNull checks first.
        postAdapter = new PostAdapter(getContext(), posts, true, true, Objects.requireNonNull(firebaseAuth.b()).t());

        layoutManager = new LinearLayoutManager(getContext());

        postRecycler.setLayoutManager(layoutManager);
        postRecycler.setAdapter(postAdapter);
        postRecycler.setHasFixedSize(true);
        postRecycler.setItemViewCacheSize(5);
        // The item view cache and the recycled pool for view type 1 both hold 5 views.
        postRecycler.getRecycledViewPool().setMaxRecycledViews(1, 5);

        // First page: posts whose uid field equals the value from firebaseAuth.b().t(), with the
        // time field and Query.Direction.DESCENDING, and 5L.
        postQuery = firestore.a(getResources().getString(R.string.posts)).a(getString(R.string.uid), Objects.requireNonNull(firebaseAuth.b()).t())
                .a(getResources().getString(R.string.time), Query.Direction.DESCENDING).a(5L);

        postQuery.a().addOnCompleteListener(task -> {

            if (task.e()) {

                if (task.b() != null && !task.b().isEmpty()) {

                    // The list is cleared and the cursor set only while isInitialLoad is true,
                    // which lasts for this single callback, so posts left from an earlier session
                    // are dropped once.
                    if (isInitialLoad) {
                        posts.clear();
                        lastSnapshot = task.b().b().get(task.b().size() - 1);
                    }

                    int i = 0;

                    for (DocumentSnapshot snapshot : task.b()) {

                        Post post = Objects.requireNonNull(snapshot.a(Post.class)).withId(snapshot.d());

                        posts.add(post);
                        postAdapter.d(posts.size() - 1);

                        Log.i(TAG, "Data fetched from " + (snapshot.e().a() ? "Local" : "Server") + "\n" + snapshot.b());

                        // The counter reaches size - 1 on the last document, so with 5 results
                        // isInitialLoad turns false at i = 4, after every post is in the list.
                        if (i == task.b().size() - 1) {
                            isInitialLoad = false;
                        }

                        i++;
                    }

                    noContentText.setVisibility(View.GONE);

                } else {

                    // An empty first page leaves lastSnapshot null, so loadMorePosts stays idle,
                    // while the live listener can still insert new posts once its first snapshot
                    // has passed.
                    isInitialLoad = false;

                    noContentText.setVisibility(View.VISIBLE);

                    animateView(noContentText, Techniques.FadeIn);

                }
            }

        });

        // Listens to every post of this uid, with no ordering or page size, so it can report
        // documents that were never loaded into the list.
        postListener = firestore.a(getResources().getString(R.string.posts)).a(getString(R.string.uid), firebaseAuth.b().t())
                .a((snapshots, e) -> {

                    if (e != null) {
                        Log.w(TAG, "ERROR : ", e);
                    }

                    if (snapshots != null) {
                        // The first snapshot reports existing documents as ADDED;
                        // postListenerStarted is still false then, so they are not inserted twice.
                        for (DocumentChange change : snapshots.a()) {

                            int i;

                            switch (change.b()) {

                                case ADDED:

                                    // Inserts only after the listener's first snapshot, after the
                                    // first page, and when snapshots.c().a() is false.
                                    if (postListenerStarted && !isInitialLoad && !snapshots.c().a()) {

                                        Post post = change.a().a(Post.class).withId(change.a().d());

                                        // New posts go to the top because the list is ordered
                                        // newest first.
                                        posts.add(0, post);
                                        postAdapter.d(0);
                                        // The range covers the whole list so every row is rebound
                                        // with its new position after the shift.
                                        postAdapter.a(0, posts.size());

                                        if (noContentText.getVisibility() == View.VISIBLE) {
                                            noContentText.setVisibility(View.GONE);
                                        }
                                    }
                                    break;

                                case REMOVED:

                                    // Only the first post with a matching DocumentID is removed; a
                                    // deleted post that was never loaded matches nothing and is
                                    // ignored.
                                    for (i = 0; i < posts.size(); i++) {
                                        if (change.a().d().equals(posts.get(i).DocumentID)) {

                                            Log.i(TAG, "Removed Post: " + posts.get(i).getDescription());

                                            posts.remove(i);
                                            // The rows after it are rebound too, as each row keeps
                                            // its position.
                                            postAdapter.e(i);
                                            // With 5 posts and the one at index 1 removed, the
                                            // list holds 4 and rows 1 to 3 are rebound: a range of
                                            // 4 - 1 = 3.
                                            postAdapter.a(i, posts.size() - i);

                                            if (posts.isEmpty()) {
                                                noContentText.setVisibility(View.VISIBLE);
                                            }
                                            break;
                                        }
                                    }
                                    break;

                                case MODIFIED:

                                    // As with removal, the first post with the same document ID is
                                    // replaced in place.
                                    for (i = 0; i < posts.size(); i++) {
                                        if (change.a().d().equals(posts.get(i).DocumentID)) {

                                            Post post = change.a().a(Post.class).withId(change.a().d());

                                            posts.set(i, post);
                                            postAdapter.notifyItemChanged(i);

                                            Log.i(TAG, "Updated Post: " + posts.get(i).getDescription());
                                            break;
                                        }
                                    }
                                    break;
                            }
                        }

                        // Set only after a non-null snapshot has been fully applied, so skipping
                        // ADDED changes covers exactly that first snapshot.
                        postListenerStarted = true;
                    }

                });

        // The panel switch runs straight away, before either query answers, so the posts panel
        // shows while the first page loads.
        progressBar.setVisibility(View.GONE);
        signInScroll.setVisibility(View.GONE);
        registrationScroll.setVisibility(View.GONE);
        profileParent.setVisibility(View.VISIBLE);

        animateView(postRecycler, Techniques.FadeIn);

    }

    /**
     * Accepts letters of any script plus spaces, apostrophes and hyphens, so "Mary-Ann" passes and
     * a name with a digit fails; an empty name fails too, but callers check for empty first.
     */
    private boolean isInvalidName(final String name) {
        return !Pattern.compile("^[\\p{L} '-]+$").matcher(name).matches();
    }

    /**
     * Writes the profile with a merge into the users document keyed by user.t(), so fields already
     * there survive. isGoogleSignIn false leads to the verification email and back to the sign-in
     * form; true goes straight to the posts panel.
     */
    private void saveUserProfile(Uri thumbnail, Uri userImage, String firstName, String lastName,
                                 String email, FirebaseUser user, boolean isGoogleSignIn) {

        Map<String, Object> userInfo = new HashMap<>();

        // Every account created here is marked with isRegularUser true, which the email sign-in
        // checks before allowing access.
        userInfo.put(getString(R.string.isRegularUser), true);
        // The creation time is stored as milliseconds since the epoch.
        userInfo.put(getString(R.string.time), new Date().getTime());
        // Names pass through StringResolver.formatName and are then trimmed; the email is only
        // trimmed.
        userInfo.put(getString(R.string.fname), StringResolver.formatName(firstName).trim());
        userInfo.put(getString(R.string.lname), StringResolver.formatName(lastName).trim());
        userInfo.put(getString(R.string.emailAd), email.trim());

        // Image fields are written only when both URIs are present, so a Google account whose
        // acct.t() is null gets neither.
        if (thumbnail != null && userImage != null) {
            userInfo.put(getString(R.string.thumbnail), thumbnail.toString());
            userInfo.put(getString(R.string.image), userImage.toString());
        }

        firestore.a(getString(R.string.users)).a(user.t()).a(userInfo, SetOptions.merge())

                .addOnSuccessListener(unused -> {

                    if (!isGoogleSignIn) {

                        user.G().addOnSuccessListener(sent -> {

                            // The registration form is fully reset, including the cropped image
                            // and the policy checkbox, only after G() succeeds.
                            firstNameInput.setText(null);
                            lastNameInput.setText(null);
                            emailInput.setText(null);
                            passwordInput.setText(null);
                            confirmPasswordInput.setText(null);
                            profileImage.setImageURI(null);
                            ImageUri = null;
                            policyCheckbox.setChecked(false);

                            // firebaseAuth.e() runs before the switch back to the sign-in form
                            // that the success message asks the user to use.
                            firebaseAuth.e();

                            progressBar.setVisibility(View.GONE);

                            animateView(registrationScroll, Techniques.FadeOutLeft);
                            animateView(signInScroll, Techniques.FadeIn);

                            signInScroll.setVisibility(View.VISIBLE);

                            Snackbar.make(progressBar, "Success! Email verification was sent, please verify your account to log in.", Snackbar.LENGTH_LONG).k();

                        }).addOnFailureListener(e -> {

                            Snackbar.make(progressBar, "Something went wrong please contact your service provider.", Snackbar.LENGTH_LONG).k();

                            progressBar.setVisibility(View.GONE);
                            registrationScroll.setVisibility(View.VISIBLE);

                        }).addOnFailureListener(e -> {

                            Snackbar.make(progressBar, "Error : " + e.getMessage(), Snackbar.LENGTH_LONG).k();

                            progressBar.setVisibility(View.GONE);
                            registrationScroll.setVisibility(View.VISIBLE);

                        });

                    } else {

                        // On the Google path, googleSignInClient.i() runs and the sign-in fields
                        // are cleared before the posts are set up.
                        googleSignInClient.i();

                        signInEmailInput.setText(null);
                        signInPasswordInput.setText(null);

                        try {
                            setupPosts();

                        } catch (Exception exception) {

                            Toast.makeText(getContext(), "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();
                            Crashlytics.logException(exception);

                            progressBar.setVisibility(View.GONE);
                            registrationScroll.setVisibility(View.GONE);
                            profileParent.setVisibility(View.GONE);
                            signInScroll.setVisibility(View.VISIBLE);

                            animateView(signInScroll, Techniques.FadeInUp);

                        }

                    }

                });

    }

    private void openImageCropper() {

        // The crop screen gets the title "Crop it!", a white colour setting and guidelines turned
        // ON before it starts.
        CropImage.ActivityBuilder criteria = CropImage.a();
        criteria.a("Crop it!");
        criteria.a(getResources().getColor(android.R.color.white));
        criteria.setGuidelines(CropImageView.Guidelines.ON);
        criteria.a(1, 1);

        // Starting from this fragment sends the result to its onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        criteria.start(Objects.requireNonNull(getContext()), this);
    }

    private boolean isPasswordTooShort(String password) {
        // Fewer than 6 characters is too short: "abcde" fails and "abcdef" passes.
        return password.length() < 6;
    }

    private boolean isInvalidEmail(final String email) {
        // Uses the platform's EMAIL_ADDRESS pattern, which must match the whole text.
        return !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void showPermissionDeniedSnackbar(final Context context, View parent) {

        Snackbar snack = Snackbar.make(parent, "Permission denied.", Snackbar.LENGTH_LONG);

        snack.setAction("Settings", view -> {

            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens the app details screen for the package "com.galrodor.app" so the permission
            // can be granted there; FLAG_ACTIVITY_NEW_TASK is set because it is started through
            // the given context.
            intent.setData(Uri.fromParts("package", "com.galrodor.app", null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        });

        snack.k();

    }

    /**
     * Signs in with a credential built from acct.q(), then reads the users document. A missing
     * document leads to saveUserProfile with isGoogleSignIn true, and an existing one goes
     * straight to setupPosts. In both cases the mobile_number map is merged into the document
     * afterwards.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        progressBar.setVisibility(View.VISIBLE);
        signInScroll.setVisibility(View.INVISIBLE);

        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.p());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.q(), null);
        Map<String, Object> userInfo = new HashMap<>();

        // The phone number is read from firebaseAuth.b() before the credential sign-in; when there
        // is none, the map stays empty and the later merge adds no field.
        if (firebaseAuth.b() != null) {

            final String phoneNumber = firebaseAuth.b().o();

            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                userInfo.put("mobile_number", phoneNumber);
            }
        }

        // Passing the activity scopes this listener to it, so the callback is dropped if that
        // activity stops first.
        firebaseAuth.a(credential).addOnCompleteListener(Objects.requireNonNull(getActivity()), task -> {

            if (task.e()) {

                //Sign in success, update UI with the signed-in user's information
                Log.d(TAG, "signInWithCredential:success");

                firestore.a(getString(R.string.users)).a(Objects.requireNonNull(firebaseAuth.b()).t())

                        .b().addOnSuccessListener(snapshot -> {

                    if (!snapshot.a()) {

                        // acct.t() is passed as both thumbnail and full image, with acct.o(),
                        // acct.m() and acct.l() as first name, last name and email; requireNonNull
                        // throws if acct.l() or task.b() is null.
                        saveUserProfile(acct.t(), acct.t(), acct.o(), acct.m(),
                                Objects.requireNonNull(acct.l()), Objects.requireNonNull(task.b()).getUser(), true);

                    } else {

                        googleSignInClient.i();

                        signInEmailInput.setText(null);
                        signInPasswordInput.setText(null);

                        try {

                            setupPosts();

                        } catch (Exception exception) {

                            Toast.makeText(getContext(), "Something went wrong please try again later.", Toast.LENGTH_SHORT).show();
                            Crashlytics.logException(exception);

                            progressBar.setVisibility(View.GONE);
                            registrationScroll.setVisibility(View.GONE);
                            profileParent.setVisibility(View.GONE);
                            signInScroll.setVisibility(View.VISIBLE);

                            animateView(signInScroll, Techniques.FadeInUp);

                        }

                    }

                    // Issued right after either branch above starts, without waiting for it; its
                    // outcome is only logged as a custom Answers event.
                    firestore.a(getString(R.string.users)).a(firebaseAuth.b().t()).a(userInfo, SetOptions.merge())

                            .addOnSuccessListener(unused -> Answers.getInstance().logCustom(new CustomEvent("Merge with mobile number").putCustomAttribute("status", "success")))

                            .addOnFailureListener(e -> Answers.getInstance().logCustom(new CustomEvent("Merge with mobile number").putCustomAttribute("status", "failed")));

                }).addOnFailureListener(e -> Toast.makeText(getContext(), "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show());

            } else {

                // If sign in fails, display a message to the user.
                Toast.makeText(getContext(), Objects.requireNonNull(task.a()).getMessage(), Toast.LENGTH_SHORT).show();
                Log.w(TAG, "signInWithCredential:failure", task.a());

            }

        });
    }

    private void animateView(final View view, final Techniques techniques) {

        // Every animation lasts 700 ms. Only FadeOutLeft changes visibility, setting the view to
        // GONE when it ends so the hidden panel takes no space and gets no touches; for other
        // techniques callers set visibility themselves.
        YoYo.with(techniques)
                .duration(700)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (techniques == Techniques.FadeOutLeft) {
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                }).playOn(view);

    }
}
