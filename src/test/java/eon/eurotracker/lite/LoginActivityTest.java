/*
 * Robolectric tests that sign in through LoginActivity's own fields and buttons against the local
 * server that Tests starts, then check what the screen leaves behind: the next started intent, the
 * "login_user_pass" preferences, the latest toast or dialog. Requests answer asynchronously, so
 * each check after a click waits in Tests.await, which idles the main looper until its condition
 * holds or ten seconds pass. A fresh activity is built before every test after the needed
 * permissions are granted, while the server is started once and shared by all test classes.
 */
package eon.eurotracker.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Rebuilt by start() before every test; the tests reach its package-visible views and fields
     * directly.
     */
    LoginActivity a;

    @BeforeClass
    public static void startServer() {
        // Tests.startServer returns at once when a server is already running, so every test class
        // can call it and only one server is started, with the HTTP proxy properties pointing
        // requests at it.
        Tests.startServer();
    }

    @Before
    public void start() {
        // Permissions are granted before the activity is built, so setup(), which runs create,
        // start and resume, already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Only fills the fields and clicks; any server reply arrives later, so callers wait with
     * Tests.await before checking.
     */
    void signIn(String user, String pass) {
        a._emailText.setText(user);
        a._passwordText.setText(pass);
        a._loginButton.performClick();
    }

    Intent started() {
        // peekNextStartedActivity leaves the intent in place, so repeated calls in one test keep
        // returning the same one until getNextStartedActivity consumes it.
        return shadowOf(a).peekNextStartedActivity();
    }

    String dialogText(Dialog dialog) {
        // Reads the dialog's standard message view; a dialog without one gives null here and the
        // call fails.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void signsInThroughTheServerThatHoldsTheUser() {
        signIn("ravi", "pass123");
        Tests.await(() -> started() != null);
        assertEquals(MainMapActivity.class.getName(), started().getComponent().getClassName());
        // A successful sign-in stores the user, distt, domain, client and version keys that the
        // map screens read.
        assertEquals("ravi", Tests.prefs().getString("s_uuser", ""));
        assertEquals("D1", Tests.prefs().getString("s_distt", ""));
        assertEquals("track1.example", Tests.prefs().getString("domain", ""));
        assertEquals("R", Tests.prefs().getString("client", ""));
        assertEquals("1.0", Tests.prefs().getString("version", ""));
    }

    @Test
    public void wrongPasswordRetriesTheBackupServerThenFails() {
        a.rembrme.setChecked(true);
        signIn("ravi", "wrong");
        Tests.await(() -> "Username/Password Incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("backup-server.example", Tests.prefs().getString("domain", ""));
        // The "x" default makes the check fail if the key was never written, so it proves the
        // password was saved as empty rather than left absent.
        assertEquals("", Tests.prefs().getString("pass", "x"));
        assertNull(started());
    }

    @Test
    public void unknownUserIsToldAndTheLoaderCloses() {
        signIn("nobody", "pass123");
        Tests.await(() -> "Username/Password Incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // The failure path must close the progress loader as well as show the toast.
        assertFalse(a.pDialog.isShowing());
        assertNull(started());
    }

    @Test
    public void emptyFieldsAreFlagged() {
        signIn("", "pass123");
        assertEquals("fill field", a._emailText.getError().toString());
        signIn("ravi", "");
        // Each empty field gets its own error and no request is made, so nothing is started.
        assertEquals("fill field", a._passwordText.getError().toString());
        assertNull(started());
    }

    @Test
    public void rememberedCredentialsGoStraightToTheMap() {
        a.rembrme.performClick();
        signIn("ravi", "pass123");
        // Right after the click and before the reply, the password is still unsaved; it is stored
        // only once the sign-in succeeds.
        assertEquals("", Tests.prefs().getString("pass", ""));
        Tests.await(() -> started() != null);
        assertEquals("ravi", Tests.prefs().getString("usname", ""));
        assertNotEquals("", Tests.prefs().getString("pass", ""));
        // The stored password is non-empty but never holds the typed text as is.
        assertFalse(Tests.prefs().getString("pass", "").contains("pass123"));
        // A second screen built on the same preferences skips the form, opens the map and finishes
        // itself.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainMapActivity.class.getName(), shadowOf(next).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void uncheckingRememberMeClearsTheCredentials() {
        a.rembrme.performClick();
        signIn("ravi", "pass123");
        Tests.await(() -> started() != null);
        a.rembrme.performClick();
        // The second click unchecks the box; the "x" defaults show both keys were written as
        // empty, not removed.
        assertEquals("", Tests.prefs().getString("usname", "x"));
        assertEquals("", Tests.prefs().getString("pass", "x"));
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        a.img_view_pwd.performClick();
        // Each click toggles both the transformation method and the eye icon, so two clicks
        // restore the hidden state.
        assertFalse(a._passwordText.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_visibility_gray_light_24dp, shadowOf(a.img_view_pwd.getDrawable()).getCreatedFromResId());
        a.img_view_pwd.performClick();
        assertTrue(a._passwordText.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.ic_visibility_off_gray_24dp, shadowOf(a.img_view_pwd.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsTheManifestVersion() {
        assertEquals("Version - 1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void newerServerVersionPromptsForUpdate() {
        signIn("old", "old123");
        Tests.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New Release.Please Update.", dialogText(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tests.await(() -> started() != null);
        // getNextStartedActivity consumes the store intent so that started() below sees the intent
        // the negative button opens.
        assertEquals("market://details?id=eon.eurotracker.lite", shadowOf(a).getNextStartedActivity().getDataString());

        // The prompt is shown again directly, with the same code 1, to test its negative button.
        a.showDialogg("New Release.Please Update.", 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Tests.await(() -> started() != null);
        assertEquals(MainMapActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void supportLinesMailAndDial() {
        a.email.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        a.phn.performClick();
        // With CALL_PHONE denied, the click starts something other than a direct call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.phn.performClick();
        assertEquals(Intent.ACTION_CALL, started().getAction());
        assertEquals("tel:01234567890", started().getDataString());
    }

    @Test
    public void noConnectionShowsTheDialogInsteadOfARequest() {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CheckConnection.isConnected return false, so the click shows
        // its error dialog, whose message is checked below, instead of sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.rembrme.setChecked(true);
        signIn("ravi", "pass123");
        assertEquals("Please check your internet connection and try again.", dialogText(ShadowDialog.getLatestDialog()));
        // One looper pass runs any pending work before checking that nothing was saved.
        Tests.await(() -> true);
        assertEquals("", Tests.prefs().getString("domain", ""));
        assertEquals("", Tests.prefs().getString("pass", ""));

        a.onBackPressed();
        // Back on the sign-in screen does not finish the activity.
        assertFalse(a.isFinishing());
    }
}
