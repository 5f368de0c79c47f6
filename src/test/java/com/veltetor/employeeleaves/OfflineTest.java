/*
 * Each test opens its screen while the server is still up, then stops the server and triggers one
 * action. It hands the activity and the expected message to a shared assertion, which also proves
 * the screen closes only when OK is pressed.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.veltetor.employeeleaves.EmployeeFragments.ApplyForLeaveFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** With the server gone, each connection check shows "No Internet Connection" and OK closes the screen. */
public class OfflineTest extends AppTest {

    @Test
    public void loginPressedOfflineShowsNoConnectionAndOkClosesTheLoginScreen() throws Exception {
        LoginActivity login = LoginTest.openLogin();
        // The server stops after the login screen is open, so the failure is met by the submit and
        // not by opening the screen.
        stopServer();
        LoginTest.submit(login, "EMP001", "secret1");
        assertNoConnectionDialogClosesOnOk(login, "To Log in, please be sure you have a working internet connection.");
        // No activity was started, so the login went no further than the connection check.
        assertNull("no login was attempted", nextStarted());
    }

    @Test
    public void forgotPasswordOfflineShowsNoConnectionAndOkClosesTheLoginScreen() throws Exception {
        LoginActivity login = LoginTest.openLogin();
        stopServer();
        tap(login, R.id.forgot_password);
        assertNoConnectionDialogClosesOnOk(login, "To recover password, please be sure you have a working internet connection.");
        assertNull("ForgotPasswordActivity was not opened", nextStarted());
    }

    @Test
    public void drawerItemOfflineShowsNoConnectionAndOkClosesTheMainScreen() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        stopServer();
        pick(main, R.id.my_account);
        assertNoConnectionDialogClosesOnOk(main, "please make sure you have a working internet connection.");
        // The default fragment is still shown, so the drawer choice was not applied.
        assertTrue("the fragment stays", shown(main) instanceof ApplyForLeaveFragment);
    }

    private static void assertNoConnectionDialogClosesOnOk(Activity activity, String message) {
        // The dialog is found through Robolectric's record of the latest dialog shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The title view uses the appcompat library's id because this is the support AlertDialog,
        // whose layout is not the platform one.
        assertEquals("No Internet Connection", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Checked before OK, so the screen's closing is shown to come from the button and not from
        // the failed check itself.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted; after that the dialog must be
        // gone and the activity finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
