/*
 * Exercises the profile screen of MainActivity under Robolectric, with native graphics so that
 * bitmaps written and decoded in the tests have real sizes. openProfile starts the app with PHONE,
 * clicks the view the bottom navigation's a(4) returns and keeps the profile fragment's view in
 * root. Every helper that types into or clicks fields uses root and main, so openProfile must run
 * first. Test data is written through FirebaseFirestore under the names users and posts with
 * SetOptions.merge. Results are read back from users, from the auth object and from what root
 * shows. click idles the main looper after each click, while type only sets text.
 */
package com.galrodor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.galrodor.app.activities.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Passed to startApp and expected back unchanged: Google sign-in must store it as
     * mobile_number, and refused sign-ins must leave auth.b().o() equal to it.
     */
    private static final String PHONE = "+15550100";
    private final FirebaseAuth auth = FirebaseAuth.getInstance();
    private MainActivity main;
    private View root;

    // Email sign-in: a verified account sees its own posts only, each once at the scroll end after signing in again.
    @Test
    public void verifiedAccountSeesOwnPosts() {
        String uid = account("ann@x.io", true);
        // Own posts get times 1000 to 8000, and the foreign post below gets 9000, the highest; a
        // list that only took the newest rows would show 'Not mine', so its absence shows the rows
        // are chosen by uid.
        for (int i = 1; i <= 8; i++)
            post("p" + i, uid, "Mine " + i, i * 1000L);
        post("p9", "someoneElse", "Not mine", 9000L);
        openProfile();
        signIn("ann@x.io", "secret1");
        assertEquals(View.VISIBLE, root.findViewById(R.id.profileParent).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linearSignIn).getVisibility());
        assertNotNull(AppHost.text(root, "Mine 8"));
        // 'Ann Lee' comes from the names account() writes for every account, whatever the email.
        assertNotNull(AppHost.text(root, "Ann Lee"));
        assertNull(AppHost.text(root, "Not mine"));
        main.findViewById(R.id.action_bar_right).performClick();
        AppHost.idle();
        // Item 1 of the dialog opened by the bar's right button is chosen and the form is then
        // filled again, so the test expects that choice to bring the sign-in form back.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.idle();
        signIn("ann@x.io", "secret1");
        RecyclerView list = root.findViewById(R.id.postRecycler);
        // 100000 pixels is far beyond eight rows, so the list reaches its end; waitFor polls until
        // eight 'Mine' rows are present, and after one more idle the count must still be exactly
        // 8, not 16 after the second sign-in.
        list.scrollBy(0, 100000);
        AppHost.waitFor(() -> mine(list) >= 8);
        AppHost.idle();
        assertEquals(8, mine(list));
    }

    // Sign-in refusals: a wrong password shows the error; an unverified account gets the mail and is signed out;
    // an account without a profile gets the error and the form back.
    @Test
    public void wrongPasswordAndUnverifiedAccount() {
        account("ann@x.io", false);
        auth.a("bo@x.io", "secret1");
        auth.e();
        openProfile();
        signIn("ann@x.io", "wrong12");
        assertNotNull(AppHost.text(root, "Error : The password is invalid"));
        // The refused password must leave auth.b().o() at PHONE, the value the app was started
        // with.
        assertEquals(PHONE, auth.b().o());
        signIn("ann@x.io", "secret1");
        assertTrue(auth.sentMails().contains("verify:ann@x.io"));
        // After the verification mail the unverified user is signed out: auth.b() gives null and
        // the profile section stays GONE.
        assertNull(auth.b());
        assertNotNull(AppHost.text(root, "Email verification was sent. Please verify"));
        assertEquals(View.GONE, root.findViewById(R.id.profileParent).getVisibility());
        // The password is the same one the other accounts use, so only the missing users document
        // can cause this error.
        signIn("bo@x.io", "secret1");
        assertNotNull(AppHost.text(root, "Error please try again."));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearSignIn).getVisibility());
    }

    // Forgot password sends the reset mail.
    @Test
    public void forgotPasswordSendsResetMail() {
        account("ann@x.io", true);
        openProfile();
        type(R.id.cEmail, "ann@x.io");
        click(R.id.forgotPass);
        // List.of equality demands exactly one mail, the reset one, and no verification mail.
        assertEquals(List.of("reset:ann@x.io"), auth.sentMails());
        assertNotNull(AppHost.text(root, "Success! Reset password request was sent"));
    }

    // Sign-in and reset input checks stop the request and mark the fields.
    @Test
    public void signInInputChecks() {
        openProfile();
        // Empty fields each get the required-field error, and no request is made.
        signIn("", "");
        assertEquals("This field is required.", error(R.id.emailTL));
        assertEquals("This field is required.", error(R.id.passTL));
        // 'ann@x' is refused as an address; '12345' has 5 characters and is refused while
        // 'secret1' and 'wrong12' with 7 pass, so the length limit lies at 6 or 7.
        signIn("ann@x", "12345");
        assertEquals("Invalid email address.", error(R.id.emailTL));
        assertEquals("Password is too short.", error(R.id.passTL));
        // With a valid password in place, forgot password still checks the email field on its own
        // and sends nothing.
        type(R.id.cPass, "secret1");
        click(R.id.forgotPass);
        assertEquals("Invalid email address.", error(R.id.emailTL));
        assertTrue(auth.sentMails().isEmpty());
        // auth.b().o() still equals PHONE, so none of the refused inputs changed what the test can
        // see in auth.
        assertEquals(PHONE, auth.b().o());
    }

    // Google sign-in saves a new user's profile and shows the profile section.
    @Test
    public void googleSignInSavesNewUserProfile() {
        openProfile();
        click(R.id.signUpGmailBtn);
        // The Gmail button makes main start another activity; its three EditTexts are filled in
        // order as email, first name and last name, and its Button ends it with a result.
        Activity google = AppHost.next(main).get();
        List<EditText> fields = AppHost.all(google.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("gil@x.io");
        fields.get(1).setText("Gil");
        fields.get(2).setText("Ross");
        AppHost.first(google.getWindow().getDecorView(), Button.class).performClick();
        Intent data = shadowOf(google).getResultIntent();
        // Robolectric does not deliver activity results itself, so the result is relayed by hand
        // with the intent that started the Google activity.
        shadowOf(main).receiveResult(google.getIntent(), shadowOf(google).getResultCode(), data);
        AppHost.idle();
        // The expected photo string is read back from the same result data, so image and thumbnail
        // must both hold that one value.
        String photo = GoogleSignIn.getSignedInAccountFromIntent(data).b().t().toString();
        Map<String, Object> user = user(auth.b().t());
        assertEquals("gil@x.io", auth.b().m());
        assertEquals("Gil", user.get("fname"));
        assertEquals("Ross", user.get("lname"));
        assertEquals("gil@x.io", user.get("email"));
        assertEquals(true, user.get("isRegularUser"));
        assertEquals(photo, user.get("image"));
        assertEquals(photo, user.get("thumbnail"));
        // mobile_number must come from PHONE, the value the app was started with, not from the
        // Google form.
        assertEquals(PHONE, user.get("mobile_number"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.profileParent).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linearSignIn).getVisibility());
    }

    // Registration with a picture: names in display casing, full picture and thumbnail under their keys.
    @Test
    public void registrationWithPicture() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        // A 64 by 48 black PNG in the app's files directory serves as the picked picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        openProfile();
        click(R.id.signUpBtn);
        // Granting the storage permission lets the flow go on to a crop activity started by main.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Activity crop = AppHost.next(main).get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The crop activity's own GET_CONTENT request is answered with the PNG's file URI, and its
        // result is then relayed by hand to main.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppHost.idle();
        // The preview keeps the full 64-pixel width.
        assertEquals(64, ((ImageView) root.findViewById(R.id.userSampleImage)).getDrawable().getIntrinsicWidth());
        // Casing example: 'aNNE-marie' must be stored as 'Anne-Marie' and 'o'neil' as 'O'Neil', so
        // each part after a hyphen or apostrophe starts upper case and the rest is lower case.
        register("aNNE-marie", "o'neil", "anne@x.io");
        // Registration sends only the verification mail, leaves nobody signed in and shows the
        // sign-in form.
        assertEquals(List.of("verify:anne@x.io"), auth.sentMails());
        assertNull(auth.b());
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearSignIn).getVisibility());
        // A second registration without picking a picture checks that Anne's picture is not
        // carried over: Lia's image must be null.
        click(R.id.signUpBtn);
        register("Lia", "Moreau", "lia@x.io");
        auth.verifyEmail("lia@x.io");
        auth.b("lia@x.io", "secret1");
        AppHost.idle();
        assertNull(user(auth.b().t()).get("image"));
        auth.e();
        auth.verifyEmail("anne@x.io");
        signIn("anne@x.io", "secret1");
        String uid = auth.b().t();
        Map<String, Object> user = user(uid);
        assertEquals("Anne-Marie", user.get("fname"));
        assertEquals("O'Neil", user.get("lname"));
        byte[] full = Files.readAllBytes(png.toPath());
        // The stored image file must equal the original bytes exactly, so the full picture is
        // saved unchanged.
        assertArrayEquals(full, bytes(user.get("image")));
        // The thumbnail is stored as a file URI whose bitmap is 32 pixels wide, half of the
        // 64-pixel original.
        assertEquals(32, BitmapFactory.decodeFile(Uri.parse((String) user.get("thumbnail")).getPath()).getWidth());
        post("p1", uid, "Hello", 1000L);
        // The post row's profile picture must be the 64-pixel full image, not the 32-pixel
        // thumbnail; after 300 ms of real time and another idle it is checked again, so a later
        // load that swaps the picture fails the test.
        AppHost.waitFor(() -> picture() == 64);
        Thread.sleep(300);
        AppHost.idle();
        assertEquals(64, picture());
    }

    // A denied storage permission shows the snackbar whose Settings action opens the app's details.
    @Test
    public void deniedPicturePermissionOffersSettings() {
        openProfile();
        click(R.id.signUpBtn);
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNotNull(AppHost.text(root, "Permission denied."));
        for (Button button : AppHost.all(root, Button.class))
            if (button.getText().toString().equals("Settings"))
                button.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galrodor.app", settings.getDataString());
    }

    /**
     * root is the fragment's view, not main's window, so views outside the fragment, such as
     * action_bar_right, are looked up on main instead.
     */
    private void openProfile() {
        main = AppHost.startApp(PHONE).get();
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNav)).a(4).performClick();
        AppHost.idle();
        root = main.getSupportFragmentManager().a(main.getString(R.string.profile)).getView();
    }

    /**
     * Every account gets the password secret1 that the tests pass to signIn, and verifyEmail is
     * called only when verified is true. The users document always gets the names Ann Lee,
     * whatever the email.
     */
    private String account(String email, boolean verified) {
        auth.a(email, "secret1");
        String uid = auth.b().t();
        if (verified)
            auth.verifyEmail(email);
        auth.e();
        FirebaseFirestore.getInstance().a("users").a(uid).a(Map.of("fname", "Ann", "lname", "Lee", "isRegularUser", true), SetOptions.merge());
        return uid;
    }

    /**
     * A post carries uid, description and time; only posts whose uid matches the signed-in account
     * are expected on the profile.
     */
    private void post(String id, String uid, String text, long time) {
        FirebaseFirestore.getInstance().a("posts").a(id).a(Map.of("uid", uid, "description", text, "time", time), SetOptions.merge());
    }

    private Map<String, Object> user(String uid) {
        return FirebaseFirestore.getInstance().a("users").a(uid).b().b().b();
    }

    /**
     * The stored value must be a file URI string; the file at its path is read from disk.
     */
    private static byte[] bytes(Object fileUrl) throws Exception {
        return Files.readAllBytes(new File(Uri.parse((String) fileUrl).getPath()).toPath());
    }

    /**
     * Counts TextViews under the list whose text starts with 'Mine ', so a post shown twice is
     * counted twice.
     */
    private static long mine(View list) {
        return AppHost.all(list, TextView.class).stream().filter(view -> view.getText().toString().startsWith("Mine ")).count();
    }

    /**
     * Gives -1 while no row image exists or it holds no BitmapDrawable, so waitFor keeps polling;
     * findViewById takes the first ivUserProfile found under the list.
     */
    private int picture() {
        ImageView image = root.findViewById(R.id.postRecycler).findViewById(R.id.ivUserProfile);
        return image != null && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
    }

    /**
     * The click on userSampleImage must ask for exactly READ_EXTERNAL_STORAGE. Robolectric shows
     * that request as an activity started for result, so the answer is delivered by receiveResult
     * with the names and results extras; on a grant the permission is also granted on the
     * application so that later permission checks agree.
     */
    private void answerPermission(int result) {
        click(R.id.userSampleImage);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(names));
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        AppHost.idle();
    }

    /**
     * Both password fields get secret1, the password signIn uses later, and the policy box is
     * ticked, so only names and email vary.
     */
    private void register(String first, String last, String email) {
        type(R.id.fname, first);
        type(R.id.lname, last);
        type(R.id.email, email);
        type(R.id.passTxt, "secret1");
        type(R.id.confirmPass, "secret1");
        ((CheckBox) root.findViewById(R.id.policyCheckbox)).setChecked(true);
        click(R.id.signUnBtn1);
    }

    private void signIn(String email, String password) {
        type(R.id.cEmail, email);
        type(R.id.cPass, password);
        click(R.id.signInBtn);
    }

    /**
     * Sets text without idling; the click that follows does the idling.
     */
    private void type(int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Gives null when the layout shows no error.
     */
    private String error(int layout) {
        CharSequence error = ((TextInputLayout) root.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
