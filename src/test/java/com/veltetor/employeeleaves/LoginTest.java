/*
 * Robolectric tests of LoginActivity. A valid login posts the push token to the HR server, stores
 * the session and opens the main screen. Invalid fields are refused before anything is sent, and
 * server refusals and an offline start are also covered. A failed login is recognised by a fresh
 * LoginActivity started on a cleared task, and each new login screen must finish its start-up
 * check, which creates its session, before it is used. The helpers serve the other tests too,
 * including the reflective field reader and the lookup into the server's employee list.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.veltetor.employeeleaves.EmployeeFragments.MyAccountFragment;
import com.veltetor.employeeleaves.model.SessionManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in on LoginActivity. */
public class LoginTest extends AppTest {

    @Test
    public void logInPostsThePushTokenStoresTheEmployeeAndOpensTheMainScreen() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "EMP001", "secret1");
        EmployeeMainActivity main = follow(EmployeeMainActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        // The token the server holds for the employee must equal the device's current Firebase
        // instance token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(),
                serverEmployeeField("EMP001", "pushToken"));

        pick(main, R.id.my_account);
        // The account fragment fills in after it is shown, so the wait also covers the name
        // arriving.
        waitUntil(() -> shown(main) instanceof MyAccountFragment && "Jane Wanjiru".equals(text(main, R.id.account_name)));
        assertEquals("EMP001", text(main, R.id.account_employee_no));
        assertEquals("0712345671", text(main, R.id.account_phone));
    }

    @Test
    public void invalidFieldsFailTheLoginWithoutSendingAndRestartTheLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        // An empty employee number fails at once: a new login screen is started, and only that
        // field gets an error.
        submit(login, "", "secret1");
        LoginActivity again = follow(LoginActivity.class);
        assertTrue(ShadowToast.showedToast("Login failed"));
        assertEquals("Enter employee number", error(login, R.id.empno_edittext));
        assertNull(error(login, R.id.password_editText));
        // The restarted screen's own start-up check must finish before it is used.
        awaitStartCheck(again);

        // Five and eleven characters both fall outside the allowed 6 to 10.
        for (String password : new String[] {"short", "elevenchars"}) {
            submit(again, "EMP001", password);
            assertLoginRestarted();
            assertNull(error(again, R.id.empno_edittext));
            assertEquals("password must be between 6 to 10 characters", error(again, R.id.password_editText));
        }
        assertNull("nothing was sent, so no progress dialog", ShadowDialog.getLatestDialog());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndTheProgressHidesThreeSecondsLater() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "EMP001", "wrong1");
        // The toast repeats the server's own message.
        waitUntil(() -> ShadowToast.showedToast("Error: Wrong employee number or password."));
        assertLoginRestarted();
        // The progress dialog outlives the answer: still showing at 2900 ms, and gone once 3000 ms
        // have passed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        idleFor(2900);
        assertTrue(progress.isShowing());
        idleFor(100);
        assertFalse(progress.isShowing());
    }

    @Test
    public void otherTypesAndInactiveAccountsAreRefused() throws Exception {
        LoginActivity login = openLogin();
        // EMP006 is refused as the wrong kind of account, EMP007 as inactive; both end on a fresh
        // login screen.
        submit(login, "EMP006", "secret6");
        waitUntil(() -> ShadowToast.showedToast("Sorry, you are not authorized to use this application."));
        LoginActivity again = follow(LoginActivity.class);
        awaitStartCheck(again);

        submit(again, "EMP007", "secret7");
        waitUntil(() -> ShadowToast.showedToast("Your account is not active. check with admin"));
        assertLoginRestarted();
        assertTrue(ShadowToast.showedToast("Login failed"));
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void aLoginScreenStartedOfflineRefusesInvalidFieldsOnceTheConnectionIsBack() throws Exception {
        stopServer();
        // With the server stopped, the start-up check ends in an AlertDialog, which is cancelled
        // before going on.
        LoginActivity login = (LoginActivity) launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().cancel();
        hr();
        // Even so, an empty employee number is refused without sending anything.
        submit(login, "", "secret1");
        assertLoginRestarted();
        assertTrue(ShadowToast.showedToast("Login failed"));
    }

    // ---------------------------------------------------------------- helpers, also used by the other tests

    /** Opens the launcher's login screen and waits for its start-up connection check to answer. */
    static LoginActivity openLogin() throws Exception {
        LoginActivity login = (LoginActivity) launch();
        awaitStartCheck(login);
        return login;
    }

    /** The login screen's actions need the session its start-up check creates. */
    static void awaitStartCheck(LoginActivity login) {
        // The session field is set by the start-up check, so it being non-null means the check has
        // finished.
        waitUntil(() -> field(login, "session") != null);
    }

    static void submit(LoginActivity login, String employeeNo, String password) {
        type(login, R.id.empno_edittext, employeeNo);
        type(login, R.id.password_editText, password);
        tap(login, R.id.button_login);
    }

    /** A failed login ends in logout(), which starts the login screen again on a cleared task. */
    static void assertLoginRestarted() {
        Intent[] started = new Intent[1];
        // The started intent is kept in an array because the lambda cannot assign a local.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the view is absent, so a wait can poll before a fragment has been
        // shown.
        return view == null ? null : view.getText().toString();
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones; any reflection failure becomes an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the HR stand-in holds for an employee (it has no API for this). */
    static String serverEmployeeField(String employeeNo, String name) throws Exception {
        // Scans the "employees" list held by the object hr() returns, matching on its "no" field.
        for (Object employee : (List<?>) field(hr(), "employees")) {
            if (employeeNo.equals(field(employee, "no"))) return (String) field(employee, name);
        }
        throw new AssertionError("no employee " + employeeNo);
    }
}
