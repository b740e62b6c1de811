/*
 * Drives the home screen under Robolectric, with a test service started for each test. The tests
 * open the register or login tile, fill in forms and tap buttons, then check the snackbar text,
 * the OTP dialog and the saved preferences. The helpers idle the main looper after each action so
 * that posted work has run before any assertion, and service replies are waited for with
 * TestHost.awaitReply.
 */
package com.jalsatix.karnatakpolice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.GridView;

import com.jalsatix.karnatakpolice.g.Preferences;
import com.jalsatix.karnatakpolice.soap.TestHost;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.tempuri.ServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering and logging in, with the reply codes and form checks they branch on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    HomeController home;
    ServiceStandIn service;

    @Before
    public void start() {
        // setup moves the activity through create, start and resume, so its views exist before the
        // service is bound to it.
        home = Robolectric.buildActivity(HomeController.class).setup().get();
        service = TestHost.startService(home);
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Tiles are found among the grid's current children: position 0 opens registration and
     * position 1 opens login in these tests.
     */
    private void openTile(int position) {
        ((GridView) home.findViewById(R.id.gridView)).getChildAt(position).performClick();
        // This attaches the fragment at once, and the 50 ms idle lets its delayed posts run before
        // its fields are looked up.
        home.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // idle runs only tasks that are due now; replies that come over the network are waited for
        // separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fillRegistration(String mobile) {
        openTile(0);
        type(R.id.et_name, "Asha Rao");
        type(R.id.et_mobile, mobile);
        type(R.id.et_email, "asha@example.com");
        type(R.id.et_dob, "05/03/2001");
        ((AppCompatSpinner) home.findViewById(R.id.spinner)).setSelection(1, false);
        // Position 1 is the first real id type; the short idle lets the spinner's selection
        // handling run before the details are typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        type(R.id.et_details, "1234 5678 9012");
    }

    private void enterOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.et_otp)).setText(otp);
        // Verify sends the OTP to the service, so the reply is awaited before the caller asserts.
        dialog.findViewById(R.id.btn_verify_otp).performClick();
        TestHost.awaitReply(home);
    }

    private void assertLoggedInAs(String identity) {
        Preferences session = new Preferences(home);
        assertTrue(session.isLoggedIn());
        assertEquals(identity, session.getUserId());
        // A successful login restarts HomeController with FLAG_ACTIVITY_CLEAR_TASK, and the flags
        // are masked to check for it.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeController.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void registerVerifiesOtpAndRestartsHomeLoggedIn() {
        fillRegistration("9876543210");
        click(R.id.btn_register);
        TestHost.awaitReply(home);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        assertTrue(otpDialog.isShowing());

        // The OTP is read from the service's record for this number, so the test never has to
        // guess it.
        enterOtp(otpDialog, service.lastOtp("9876543210"));

        assertFalse(otpDialog.isShowing());
        assertLoggedInAs("9876543210");
    }

    @Test
    public void loginRejectsWrongOtpThenAcceptsRightOne() {
        // The account is created first, so the login reaches the OTP step.
        TestHost.registerUser(home, service, "9000000001");
        openTile(1);
        type(R.id.et_login, "9000000001");
        click(R.id.btn_login);
        TestHost.awaitReply(home);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        String otp = service.lastOtp("9000000001");

        // Only the first digit changes, 1 to 2 and any other digit to 1, so the wrong OTP has the
        // right length; for example, 4821 becomes 1821.
        enterOtp(otpDialog, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        assertEquals(home.getString(R.string.pls_input_validotp), TestHost.snackbarText(home));
        // After a wrong OTP the dialog stays open and the session stays logged out, so the right
        // OTP can be entered into the same dialog.
        assertFalse(new Preferences(home).isLoggedIn());

        enterOtp(otpDialog, otp);
        assertLoggedInAs("9000000001");
    }

    @Test
    public void replyCodesForKnownUserExpiredOtpAndUnknownIdentity() {
        TestHost.registerUser(home, service, "9000000002");
        fillRegistration("9000000002");
        click(R.id.btn_register);
        TestHost.awaitReply(home);
        assertEquals(home.getString(R.string.user_already_exists), TestHost.snackbarText(home));

        // From here on the helpers act on this new HomeController, because they all read the home
        // field.
        home = Robolectric.buildActivity(HomeController.class).setup().get();
        openTile(1);
        type(R.id.et_login, "9000000002");
        click(R.id.btn_login);
        TestHost.awaitReply(home);
        // The OTP was issued before the lifetime drops to 0, so it has expired by the time it is
        // verified.
        service.setOtpLifetimeMillis(0);
        enterOtp(ShadowDialog.getLatestDialog(), service.lastOtp("9000000002"));
        assertEquals(home.getString(R.string.otp_expired), TestHost.snackbarText(home));

        // The login field is still on screen, so the same form is reused for a number that has no
        // account.
        type(R.id.et_login, "9111111111");
        click(R.id.btn_login);
        TestHost.awaitReply(home);
        assertEquals(home.getString(R.string.pls_register_yourself), TestHost.snackbarText(home));
    }

    @Test
    public void formsStopAtTheirFirstMissingValue() {
        // A five-digit mobile and a blank name test the order of checks: name first, then mobile,
        // then id type.
        fillRegistration("98765");
        type(R.id.et_name, "");
        click(R.id.btn_register);
        assertEquals(home.getString(R.string.pls_enter_name), TestHost.snackbarText(home));
        type(R.id.et_name, "Asha Rao");
        click(R.id.btn_register);
        assertEquals(home.getString(R.string.pls_valid_mobilenum), TestHost.snackbarText(home));
        type(R.id.et_mobile, "9876543210");
        ((AppCompatSpinner) home.findViewById(R.id.spinner)).setSelection(0, false);
        // Position 0 is the entry that means no choice, and it triggers the id type message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        click(R.id.btn_register);
        assertEquals(home.getString(R.string.pls_select_id), TestHost.snackbarText(home));
        // No OTP was recorded for this number, which shows that no rejected form reached the
        // service.
        assertNull(service.lastOtp("9876543210"));
    }
}
