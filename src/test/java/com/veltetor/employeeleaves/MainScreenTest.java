/*
 * Drives the logged-in main screen through its navigation drawer, launch actions, logout and back
 * button, and checks where each one leads. Two helpers pick a drawer item. One then waits for the
 * expected fragment and action-bar title; the other captures the next started intent and compares
 * its class name. storedEmployees counts rows in the local Employee table, so logout can be
 * checked against the database as well as the session.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.TextView;

import com.veltetor.employeeleaves.EmployeeActivities.PendingRelieverRequests;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever2PendingRequests;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever3PendingRequests;
import com.veltetor.employeeleaves.EmployeeActivities.ViewVisitors;
import com.veltetor.employeeleaves.EmployeeActivities.chat.SignIn;
import com.veltetor.employeeleaves.EmployeeFragments.ApplyForLeaveFragment;
import com.veltetor.employeeleaves.EmployeeFragments.MyAccountFragment;
import com.veltetor.employeeleaves.EmployeeFragments.PastLeaveHistory;
import com.veltetor.employeeleaves.EmployeeFragments.SettingsFragment;
import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;
import com.veltetor.employeeleaves.model.SessionManager;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    /**
     * The title is compared only after the wanted fragment is shown, so a title left over from the
     * previous item cannot pass.
     */
    private static void assertShows(EmployeeMainActivity main, int item, Class<?> fragment, String title) {
        pick(main, item);
        waitUntil(() -> fragment.isInstance(shown(main)));
        assertEquals(title, main.getSupportActionBar().getTitle().toString());
    }

    private static void assertStarts(EmployeeMainActivity main, int item, Class<?> activity) {
        pick(main, item);
        // A one-element array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable. The wait ends on the first non-null intent.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // Logging in lands on the leave application fragment, which is the starting point for the
        // drawer walk.
        waitUntil(() -> shown(main) instanceof ApplyForLeaveFragment);
        assertShows(main, R.id.past_leave_requests, PastLeaveHistory.class, "Past Leave Requests");
        assertShows(main, R.id.my_account, MyAccountFragment.class, "My Account");
        assertShows(main, R.id.nav_settings, SettingsFragment.class, "Settings");
        // Returning to apply-for-leave last checks that it can be chosen again after other
        // fragments replaced it.
        assertShows(main, R.id.apply_for_leave, ApplyForLeaveFragment.class, "Apply For Leave");
        assertStarts(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class);
        assertStarts(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class);
        assertStarts(main, R.id.pending_reliever3_requests, Reliever3PendingRequests.class);
        assertStarts(main, R.id.my_visitors, ViewVisitors.class);
        assertStarts(main, R.id.messaging, SignIn.class);
    }

    @Test
    public void eachLaunchActionShowsItsFragment() throws Exception {
        // Logs in only to leave a session behind, then finishes that screen so each loop builds a
        // fresh activity from its own action intent.
        logIn("EMP001", "secret1").finish();
        // Actions and fragment classes are parallel arrays; for example, index 2 pairs the
        // LeaveHistory action with PastLeaveHistory.
        String[] actions = {"MyAccountFragment", "ApplyForLeaveFragment", "LeaveHistory"};
        Class<?>[] fragments = {MyAccountFragment.class, ApplyForLeaveFragment.class, PastLeaveHistory.class};
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmployeeMainActivity.class).setAction(actions[i]);
            EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class, intent).setup().get();
            waitUntil(() -> true);
            // Exactly one fragment is required, so the action's fragment must replace the default
            // one rather than sit on top of it.
            assertEquals(1, main.getSupportFragmentManager().getFragments().size());
            assertTrue(fragments[i].isInstance(shown(main)));
        }
    }

    @Test
    public void myAccountShowsTheStoredEmployee() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        assertShows(main, R.id.my_account, MyAccountFragment.class, "My Account");
        // Polls on the name, then reads the employee number and phone once the name matches, so
        // all three come from the same loaded employee.
        waitUntil(() -> "Jane Wanjiru".contentEquals(((TextView) main.findViewById(R.id.account_name)).getText()));
        assertEquals("EMP001", ((TextView) main.findViewById(R.id.account_employee_no)).getText().toString());
        assertEquals("0712345671", ((TextView) main.findViewById(R.id.account_phone)).getText().toString());
    }

    @Test
    public void logoutClearsTheSessionAndTheStoredEmployee() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        pick(main, R.id.nav_logout);
        follow(LoginActivity.class);
        // The session flag is checked as soon as the login screen opens, but the Employee row
        // count is polled, which lets the row deletion finish later than the flag is cleared.
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        waitUntil(() -> storedEmployees() == 0);
    }

    static long storedEmployees() {
        // Goes through Room's underlying SQLite helper; simpleQueryForLong returns the single
        // COUNT(*) value, which is 0 for an empty table.
        return EmployeeRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getReadableDatabase().compileStatement("SELECT COUNT(*) FROM Employee").simpleQueryForLong();
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // The first press only warns with a toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Idling 3000 ms lets the double-press window lapse, so the next press counts as a first
        // press again and the activity stays open.
        idleFor(3000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A security manager that turns System.exit into a SecurityException lets the test see the
        // exit without ending the JVM. The empty checkPermission allows everything else, including
        // restoring the old manager in the finally block.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(Permission perm) { }
        });
        try {
            // This press comes right after the previous one, so it falls inside the window and
            // must call exit with status 0.
            main.onBackPressed();
            fail("the second press should end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The activity is finishing even though exit threw, so finish ran before the exit call.
        assertTrue(main.isFinishing());
    }
}
