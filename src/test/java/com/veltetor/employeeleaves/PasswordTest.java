/*
 * Exercises two password flows end to end. The first sets a password and phone on the reset
 * screen, reached either by a first login or from Settings. The second recovers a forgotten
 * password through a code sent by SMS. Tests chain screens with follow, and prove that each change
 * reached the server by logging in with the new password and reading the account fragment.
 * Refusals are proved by nothing being started and, where it matters, by the old state still
 * holding. Private helpers fill each form and wait for the toast that ends each step.
 */
package com.veltetor.employeeleaves;

import static com.veltetor.employeeleaves.LoginTest.field;
import static com.veltetor.employeeleaves.LoginTest.openLogin;
import static com.veltetor.employeeleaves.LoginTest.submit;
import static com.veltetor.employeeleaves.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.veltetor.employeeleaves.EmployeeActivities.CompletePasswordReset;
import com.veltetor.employeeleaves.EmployeeActivities.ForgotPasswordActivity;
import com.veltetor.employeeleaves.EmployeeActivities.ResetPasswordActivity;
import com.veltetor.employeeleaves.EmployeeFragments.MyAccountFragment;
import com.veltetor.employeeleaves.EmployeeFragments.SettingsFragment;
import com.veltetor.employeeleaves.model.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting a new password and phone, and a forgotten password. */
public class PasswordTest extends AppTest {

    // ---------------------------------------------------------------- new password and phone

    @Test
    public void firstLoginSetsPasswordAndPhoneThenTheNewPasswordLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // EMP005 is treated as a first login: whatever password is typed, login leads to the reset
        // screen instead of the main one.
        submit(login, "EMP005", "anything");
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        // The employee number travels in the intent extra keyed by LoginActivity.EMAIL.
        assertEquals("EMP005", reset.getIntent().getStringExtra(LoginActivity.EMAIL));
        assertTrue(login.isFinishing());

        LoginActivity next = setNewPassword(reset, "EMP005", "0798765432", "fresh55");
        submit(next, "EMP005", "fresh55");
        EmployeeMainActivity main = follow(EmployeeMainActivity.class);
        // The account fragment shows the phone typed on the reset screen, so both the phone and
        // the password were saved.
        assertMyAccountPhone(main, "Grace Njeri", "0798765432");
    }

    @Test
    public void settingsChangePasswordEndsTheSessionAndOnlyTheNewPasswordLogsIn() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        pick(main, R.id.nav_settings);
        waitUntil(() -> shown(main) instanceof SettingsFragment);
        tap(main, R.id.change_password_card);
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);

        LoginActivity login = setNewPassword(reset, "EMP001", "0700111222", "newpass1");
        // Setting the password ends the current session; this is checked before any new login.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        submit(login, "EMP001", "secret1");
        waitUntil(() -> ShadowToast.showedToast("Error: Wrong employee number or password."));
        // A failed login opens a fresh login screen, which must finish its start check before the
        // next submit.
        LoginActivity again = follow(LoginActivity.class);
        LoginTest.awaitStartCheck(again);
        submit(again, "EMP001", "newpass1");
        assertMyAccountPhone(follow(EmployeeMainActivity.class), "Jane Wanjiru", "0700111222");
    }

    @Test
    public void newPasswordFormRefusesBadInputWithoutSending() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "EMP005", "anything");
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        awaitEmployeeNumber(reset, "EMP005");

        // The password and confirmation fields both report length failures with this one message.
        // With a range of 6 to 10, five5 (5 characters) and elevenchars (11) fail, while fresh55
        // (7) passes.
        String range = "password must be between 6 to 10 characters";
        // Because fillReset clears old errors, each assertErrors sees only what the latest tap of
        // done reported.
        fillReset(reset, "", "fresh55", "fresh55");
        assertErrors(reset, "please enter your phone number", null, null);
        fillReset(reset, "0798765432", "five5", "five5");
        assertErrors(reset, null, range, null);
        fillReset(reset, "0798765432", "elevenchars", "elevenchars");
        assertErrors(reset, null, range, null);
        fillReset(reset, "0798765432", "fresh55", "five5");
        assertErrors(reset, null, null, range);
        // No toast has appeared yet: the four refusals above were all reported as field errors.
        assertEquals(0, ShadowToast.shownToastCount());
        // Both passwords are 7 characters and pass the range check, so the mismatch is reported by
        // a toast instead of a field error.
        fillReset(reset, "0798765432", "fresh55", "fresh66");
        assertErrors(reset, null, null, null);
        assertTrue(ShadowToast.showedToast("Passwords do not match"));

        // Nothing reached the server: the password is still unset, so logging in asks for one again.
        assertNull(nextStarted());
        // Reaching the reset screen again with the password just tried shows that it was never
        // stored.
        submit(openLogin(), "EMP005", "fresh55");
        follow(ResetPasswordActivity.class);
    }

    // ---------------------------------------------------------------- forgot password

    @Test
    public void forgotPasswordTextsACodeThatSetsTheNewPassword() throws Exception {
        // Requesting a code for EMP002 ends on the code-entry screen, with the number passed in
        // the EMPNO extra.
        CompletePasswordReset complete = requestCode(openLogin(), "EMP002");
        assertEquals("EMP002", complete.getIntent().getStringExtra("EMPNO"));
        // The SMS prefix checks which phone number the code was sent to.
        assertTrue(hr().lastSms().startsWith("SMS to 0712345672:"));

        // The code is read back from that SMS, and both password fields match.
        fillComplete(complete, code(), "renewed2", "renewed2");
        waitUntil(() -> ShadowToast.showedToast("Password changed. Log in with your new password."));
        LoginActivity login = follow(LoginActivity.class);
        // The code screen is finishing once the login screen has opened.
        assertTrue(complete.isFinishing());
        LoginTest.awaitStartCheck(login);
        submit(login, "EMP002", "renewed2");
        follow(EmployeeMainActivity.class);
    }

    @Test
    public void forgotPasswordRefusesAnEmptyNumberLocallyAndShowsTheServersMessageForAnUnknownOne() throws Exception {
        LoginActivity login = openLogin();
        tap(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);

        // An empty number fails locally: the field gets an error and no dialog is shown at all.
        tap(forgot, R.id.button_get_code);
        assertEquals("Enter employee number", error(forgot, R.id.empno_edittext));
        assertNull("nothing was sent, so no progress dialog", ShadowDialog.getLatestDialog());

        type(forgot, R.id.empno_edittext, "EMP999");
        tap(forgot, R.id.button_get_code);
        // An unknown number does reach the server. Its message is toasted, the progress dialog is
        // closed again, and the screen stays open.
        waitUntil(() -> ShadowToast.showedToast("No employee with that number."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(forgot.isFinishing());
        assertNull(nextStarted());
        // No SMS was sent for the unknown number.
        assertNull(hr().lastSms());
    }

    @Test
    public void completeResetRefusesEmptyFieldsLocallyAndAWrongCode() throws Exception {
        CompletePasswordReset complete = requestCode(openLogin(), "EMP002");
        // The dialog count is recorded before the attempt, so a progress dialog added by a send
        // would show up as a difference.
        int dialogs = ShadowDialog.getShownDialogs().size();

        fillComplete(complete, "", "", "");
        assertTrue(ShadowToast.showedToast("Please fill all fields."));
        assertEquals("nothing was sent, so no progress dialog", dialogs, ShadowDialog.getShownDialogs().size());

        String code = code();
        // Picks a six-digit code that differs from the real one: 000000, unless the real code is
        // 000000, in which case 111111.
        fillComplete(complete, code.equals("000000") ? "111111" : "000000", "renewed2", "renewed2");
        waitUntil(() -> ShadowToast.showedToast("Password reset not successful"));
        assertFalse(complete.isFinishing());
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- helpers

    /** The screen knows whose password it sets once its stored-employee query has answered. */
    private static void awaitEmployeeNumber(ResetPasswordActivity reset, String employeeNo) {
        // setNewPassword calls this before filling the form, so the form is submitted only after
        // the screen's empno field holds the expected number.
        waitUntil(() -> employeeNo.equals(field(reset, "empno")));
    }

    /** Types into the three fields (typing clears a field's error, as a key press does) and taps done. */
    private static void fillReset(ResetPasswordActivity reset, String phone, String password, String confirm) {
        typeAfresh(reset, R.id.phoneno_edittext, phone);
        typeAfresh(reset, R.id.new_password_edittext, password);
        typeAfresh(reset, R.id.confirm_password_editText, confirm);
        tap(reset, R.id.button_done);
    }

    private static void typeAfresh(ResetPasswordActivity reset, int id, String text) {
        type(reset, id, text);
        ((EditText) reset.findViewById(id)).setError(null);
    }

    private static void assertErrors(ResetPasswordActivity reset, String phone, String password, String confirm) {
        // A null expectation means that field must show no error.
        assertEquals(phone, error(reset, R.id.phoneno_edittext));
        assertEquals(password, error(reset, R.id.new_password_edittext));
        assertEquals(confirm, error(reset, R.id.confirm_password_editText));
    }

    /** Fills in and sends the new password; the session ends and the login screen opens. */
    private static LoginActivity setNewPassword(ResetPasswordActivity reset, String employeeNo, String phone, String password) {
        // The same password is typed into both fields, so only the length and phone checks can
        // refuse it.
        awaitEmployeeNumber(reset, employeeNo);
        fillReset(reset, phone, password, password);
        // The confirmation toast shows the server accepted the change. The login screen that
        // follows must finish its start check before it is returned for use.
        waitUntil(() -> ShadowToast.showedToast("Password set. Log in with your new password."));
        LoginActivity login = follow(LoginActivity.class);
        LoginTest.awaitStartCheck(login);
        return login;
    }

    private static void assertMyAccountPhone(EmployeeMainActivity main, String name, String phone) {
        pick(main, R.id.my_account);
        // Waits for the account fragment and the name together, so the phone is read only after
        // the stored employee is in the view.
        waitUntil(() -> shown(main) instanceof MyAccountFragment && name.equals(text(main, R.id.account_name)));
        assertEquals(phone, text(main, R.id.account_phone));
    }

    /** Login > forgot password > number > get code: the code screen for that employee. */
    private static CompletePasswordReset requestCode(LoginActivity login, String employeeNo) {
        tap(login, R.id.forgot_password);
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        type(forgot, R.id.empno_edittext, employeeNo);
        tap(forgot, R.id.button_get_code);
        // The code screen is followed only after the sent-code toast, and by then the
        // forgot-password screen must be finishing.
        waitUntil(() -> ShadowToast.showedToast("A reset code has been sent to your phone."));
        CompletePasswordReset complete = follow(CompletePasswordReset.class);
        assertTrue(forgot.isFinishing());
        return complete;
    }

    /** The code the stand-in "texted": the last six characters of its SMS. */
    private static String code() throws Exception {
        // Takes the last six characters; for a message ending in 482913 the code is 482913. A
        // message shorter than six characters would throw.
        String sms = hr().lastSms();
        return sms.substring(sms.length() - 6);
    }

    private static void fillComplete(CompletePasswordReset complete, String code, String password, String confirm) {
        // Unlike fillReset, this clears no field errors; it types the code, new password and
        // confirmation, then taps done.
        type(complete, R.id.passcode_edittext, code);
        type(complete, R.id.new_password_edittext, password);
        type(complete, R.id.confirm_password_editText, confirm);
        tap(complete, R.id.button_done);
    }
}
