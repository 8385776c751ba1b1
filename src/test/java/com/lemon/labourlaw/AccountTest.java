/*
 * Drives the sign-in, registration, OTP and change-password flows through real activities under
 * Robolectric. The stub field reports the OTP issued for a mobile number. Helpers open a form tab,
 * type, click, and then wait for the next started activity, a dialog or a snackbar text; the
 * stored preferences show who is signed in. The admin account has the mobile number 0123456789,
 * which serves as its username and as an already taken number.
 */
package com.lemon.labourlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.lemon.labourlaw.Activity.LoginRegisterActivity;
import com.lemon.labourlaw.Activity.MainActivity;
import com.lemon.labourlaw.Activity.VerifyOTPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {
    /**
     * Expected when a new password lacks one of the listed kinds, as "fresh42" has no capital
     * letter and none of @ # $ %.
     */
    static final String WEAK_PASSWORD = "Password must be 6 to 10 characters with a digit, a small letter, a capital letter and one of @ # $ %.";

    /**
     * Builds a LoginRegisterActivity and selects a tab, then waits for that tab's button, because
     * the fragment transaction commits asynchronously. It needs isLogin unset, since otherwise
     * onCreate leaves before the tabs exist.
     */
    static LoginRegisterActivity forms(int tab) throws InterruptedException {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        waitFor(() -> activity.findViewById(tab == 0 ? R.id.login : R.id.register) != null);
        return activity;
    }

    static LoginRegisterActivity signIn(String user, String password) throws InterruptedException {
        LoginRegisterActivity activity = forms(0);
        type(activity, R.id.edtMobileEmail, user);
        type(activity, R.id.edtPassword, password);
        click(activity, R.id.login);
        return activity;
    }

    /**
     * peekNextStartedActivity does not consume the intent, so the wait can poll it;
     * getNextStartedActivity then takes it, and a later check sees only later starts.
     */
    static void expectStarted(Activity activity, Class<?> next) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static LoginRegisterActivity register(String name, String email, String mobile, String password, String confirm) throws InterruptedException {
        LoginRegisterActivity activity = forms(1);
        type(activity, R.id.edtFirstName, name);
        type(activity, R.id.edtEmailID, email);
        type(activity, R.id.edtMobileNo, mobile);
        type(activity, R.id.edtPassword, password);
        type(activity, R.id.edtConfirmPassword, confirm);
        click(activity, R.id.register);
        return activity;
    }

    /**
     * Presses OK on the newest dialog, which must be an androidx AlertDialog; registration shows
     * such a confirmation before it sends anything.
     */
    static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static VerifyOTPActivity registered(String email, String mobile) throws InterruptedException {
        LoginRegisterActivity activity = register("Asha", email, mobile, "Secret@1", "Secret@1");
        assertEquals("Please Confirm your Mobile Number and Email ID.", dialogMessage());
        confirm();
        expectStarted(activity, VerifyOTPActivity.class);
        // Robolectric records the started intent without launching it, so the OTP screen is built
        // by hand; it reads the username stored during registration.
        return Robolectric.buildActivity(VerifyOTPActivity.class).setup().get();
    }

    @Test
    public void adminSignsIn() throws Exception {
        expectStarted(signIn("admin", "Admin@123"), MainActivity.class);
        assertEquals("true", prefs().getString("isLogin"));
        assertEquals("0123456789", prefs().getString("username"));
    }

    @Test
    public void registrationSendsAnOtpAndOpensItsCheck() throws Exception {
        registered("asha@mail.example", "9876543210");
        assertEquals("9876543210", prefs().getString("username"));
        // The stub reports a six-character code for the new number, and the account can't sign in
        // before that code is verified.
        assertEquals(6, stub.otp("9876543210").length());
        expectSnackbar(signIn("asha@mail.example", "Secret@1"), "Please verify your Mobile No. with the OTP first.");
    }

    @Test
    public void theRightOtpSignsTheNewUserIn() throws Exception {
        VerifyOTPActivity verify = registered("asha@mail.example", "9876543210");
        type(verify, R.id.edtOTP, stub.otp("9876543210"));
        click(verify, R.id.btnVerify);
        expectStarted(verify, MainActivity.class);
        assertEquals("true", prefs().getString("isLogin"));
        // Clearing the preferences signs out; otherwise the next LoginRegisterActivity would go
        // straight to MainActivity.
        prefs().clear();
        expectStarted(signIn("asha@mail.example", "Secret@1"), MainActivity.class);
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        MainActivity main = signedInMain();
        open(R.id.nav_change_password);
        waitFor(() -> main.findViewById(R.id.btnChngPassword) != null);
        assertEquals("Change Password", main.getSupportActionBar().getTitle().toString());
        assertEquals(true, MainActivity.navigationView.getMenu().getItem(4).isChecked());
        type(main, R.id.etPasswordCurrent, "Admin@123");
        type(main, R.id.etPasswordNew, "Fresh#42");
        type(main, R.id.etPasswordReNew, "Fresh#42");
        click(main, R.id.btnChngPassword);
        // The success dialog is a framework AlertDialog, unlike the androidx one that confirm()
        // casts to, so its OK is pressed directly below.
        waitFor(() -> "Password changed successfully.".equals(dialogMessage()));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expectStarted(main, LoginRegisterActivity.class);
        assertEquals("", prefs().getString("isLogin"));
        assertEquals("", prefs().getString("username"));
        expectSnackbar(signIn("admin", "Admin@123"), "Invalid Username or Password.");
        // The new password works with the mobile number as the username, while admin with the old
        // password was refused just above.
        expectStarted(signIn("0123456789", "Fresh#42"), MainActivity.class);
    }

    @Test
    public void signInChecksAndRefusals() throws Exception {
        expectSnackbar(signIn("", "x"), "Please Enter Email ID.");
        expectSnackbar(signIn("admin", ""), "Please Enter Password.");
        expectSnackbar(signIn("12345", "x"), "Please Enter Valid Mobile No.");
        expectSnackbar(signIn("admin@", "x"), "Please Enter Valid Email Address.");
        expectSnackbar(signIn("admin@labourlaw.example", "wrong"), "Invalid Username or Password.");
        // A mixed-case address with a hyphen and several dots passes the form check and reaches
        // the server, which refuses it.
        expectSnackbar(signIn("Asha@Mail-1.example.co.in", "x"), "Invalid Username or Password.");
        assertEquals("", prefs().getString("isLogin"));
        expectStarted(signIn("admin@labourlaw.example", "Admin@123"), MainActivity.class);
    }

    @Test
    public void registrationChecksAndRefusals() throws Exception {
        expectSnackbar(register("", "", "", "", ""), "Please enter all required fields");
        expectSnackbar(register(" Asha", "asha@mail.example", "9876543210", "a", "a"), "Space is not Allowed.");
        expectSnackbar(register("Asha", "bad@", "9876543210", "a", "a"), "Invalid Email Address.");
        expectSnackbar(register("Asha", "asha@mail.example", "98765", "a", "a"), "Please Enter Valid Mobile No.");
        expectSnackbar(register("Asha", "asha@mail.example", "9876543210", "a", "b"), "Password is not Match.");
        // The five refusals above come from form checks, which run before any confirmation dialog
        // opens.
        assertNull(dialogMessage());
        // The admin's e-mail here, and below its mobile number 0123456789, pass the form but are
        // refused by the server after confirmation.
        LoginRegisterActivity taken = register("Asha", "admin@labourlaw.example", "9876543210", "a", "a");
        confirm();
        expectSnackbar(taken, "Email ID is already registered.");
        LoginRegisterActivity takenMobile = register("Asha", "asha@mail.example", "0123456789", "a", "a");
        confirm();
        expectSnackbar(takenMobile, "Mobile No. is already registered.");
    }

    @Test
    public void registrationThatEndsAfterTheScreenIsRecreatedDoesNotCrash() throws Exception {
        LoginRegisterActivity activity = register("Asha", "asha@mail.example", "9876543210", "Secret@1", "Secret@1");
        confirm();
        // recreate destroys this instance while the registration request is still running, so its
        // result arrives for a destroyed activity.
        activity.recreate();
        waitFor(() -> "9876543210".equals(prefs().getString("username")));
        // Ten rounds of a 50 ms sleep and an idle main looper give the background result time to
        // arrive; the old instance must not have started the OTP screen.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otpAndPasswordFormChecks() throws Exception {
        VerifyOTPActivity verify = registered("asha@mail.example", "9876543210");
        click(verify, R.id.btnVerify);
        expectSnackbar(verify, "Please Enter OTP.");
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(verify, R.id.edtOTP, "000000".equals(stub.otp("9876543210")) ? "111111" : "000000");
        click(verify, R.id.btnVerify);
        expectSnackbar(verify, "Invalid OTP.");

        MainActivity main = signedInMain();
        open(R.id.nav_change_password);
        waitFor(() -> main.findViewById(R.id.btnChngPassword) != null);
        click(main, R.id.btnChngPassword);
        assertEquals("Please Enter Current Password.", dialogMessage());
        type(main, R.id.etPasswordCurrent, "wrong");
        type(main, R.id.etPasswordNew, "Fresh#42");
        type(main, R.id.etPasswordReNew, "Fresh#43");
        click(main, R.id.btnChngPassword);
        // With "wrong" as a non-empty current password, the mismatch of the new passwords is the
        // first local check to fail.
        assertEquals("Password must be same.", dialogMessage());
        type(main, R.id.etPasswordNew, "fresh42");
        type(main, R.id.etPasswordReNew, "fresh42");
        click(main, R.id.btnChngPassword);
        assertEquals(WEAK_PASSWORD, dialogMessage());
        type(main, R.id.etPasswordNew, "Fresh#42");
        type(main, R.id.etPasswordReNew, "Fresh#42");
        click(main, R.id.btnChngPassword);
        // Only once every local check passes does the server see the request and refuse the wrong
        // current password.
        waitFor(() -> "Current Password is wrong.".equals(dialogMessage()));
    }
}
