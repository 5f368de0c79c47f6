/*
 * Robolectric tests of where the launcher leads. With no session it shows the login form, and with
 * a stored session it hands on to EmployeeMainActivity. With the server stopped it shows a
 * no-connection dialog whose OK button closes the screen.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Activity activity = launch();
        waitUntil(() -> true);
        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empno_edittext).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_editText).getVisibility());
        assertEquals("Log in", ((TextView) activity.findViewById(R.id.button_login)).getText().toString());
        System.out.println("Screen up: " + activity.getClass().getSimpleName() + " (login form: "
                + ((TextView) activity.findViewById(R.id.empno_edittext)).getHint() + ", "
                + ((TextView) activity.findViewById(R.id.password_editText)).getHint() + ", "
                + ((TextView) activity.findViewById(R.id.button_login)).getText() + ")");
    }

    @Test
    public void withAStoredSessionTheLauncherGoesToTheMainScreen() throws Exception {
        // The first log-in leaves a stored session. Its main screen is finished so that the next
        // launch starts again from the launcher.
        logIn("EMP001", "secret1").finish();
        Activity login = launch();
        // The test passes only if the launcher hands on to EmployeeMainActivity and then finishes
        // itself.
        EmployeeMainActivity main = follow(EmployeeMainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutTheServerTheLauncherShowsNoConnectionAndOkClosesIt() throws Exception {
        stopServer();
        Activity login = launch();
        // Robolectric clears the latest dialog between tests, so a non-null value here is the
        // dialog this launch raised.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The cast to the support AlertDialog gives access to its message view and its buttons.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("To Log in, please be sure you have a working internet connection.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK has to close the login screen itself, not only dismiss the dialog.
        waitUntil(login::isFinishing);
    }
}
