/*
 * Plays each reliever role against the seeded leave requests. A drawer item opens that role's
 * pending list, a row opens its response screen, and answer submits a radio choice with a comment
 * through a dialog. Approvals and rejections are confirmed first by the toast back on the main
 * screen. They are then confirmed again by switching to the next reliever or the applicant and
 * reading their list or leave history. Further tests cover the balance arithmetic, local refusal
 * of incomplete answers, refreshes that must not duplicate rows, and failures while the server is
 * stopped.
 */
package com.veltetor.employeeleaves;

import static com.veltetor.employeeleaves.LeaveTest.MONDAY;
import static com.veltetor.employeeleaves.LeaveTest.apply;
import static com.veltetor.employeeleaves.LeaveTest.pullToRefresh;
import static com.veltetor.employeeleaves.LeaveTest.row;
import static com.veltetor.employeeleaves.LeaveTest.switchUser;
import static com.veltetor.employeeleaves.LeaveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veltetor.employeeleaves.EmployeeActivities.AddToCalendarActivity;
import com.veltetor.employeeleaves.EmployeeActivities.PendingRelieverRequests;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever2LeaveResponse;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever2PendingRequests;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever3LeaveResponse;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever3PendingRequests;
import com.veltetor.employeeleaves.EmployeeActivities.RelieverResponse;
import com.veltetor.employeeleaves.model.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Answering leave requests as first, second and third reliever. */
public class RelieverTest extends AppTest {

    @Test
    public void firstRelieverApprovesALeave() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // EMP001 has exactly one request as first reliever; its row shows the applicant, start
        // date, leave type and day count.
        RecyclerView list = requests(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class, 1);
        View row = row(list, 0);
        assertEquals("John Otieno", text(row, R.id.name));
        assertEquals("2026-08-03", text(row, R.id.application_date));
        assertEquals("Annual", text(row, R.id.leave_type));
        assertEquals("5", text(row, R.id.total_used_days));

        row.performClick();
        RelieverResponse response = follow(RelieverResponse.class);
        // The ID and USER_ID extras carry the request id and the applicant's user id, both as
        // strings.
        assertEquals("1", response.getIntent().getStringExtra("ID"));
        assertEquals("2", response.getIntent().getStringExtra("USER_ID"));
        assertDetails(response, "Annual", "2026-08-03", "2026-08-07", "5");
        // The balance reads 21 available, 5 requested and 16 net, since 21 minus 5 is 16.
        assertBalance(response, "21", "5", "16");
        answer(response, R.id.approve, "Happy to cover");
        follow(EmployeeMainActivity.class);
        assertEquals("Reliever request accepted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondRelieverApprovesALeave() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        RecyclerView list = requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 1);
        View row = row(list, 0);
        assertEquals("Mary Akinyi", text(row, R.id.name));
        assertEquals("2026-07-13", text(row, R.id.application_date));
        assertEquals("3", text(row, R.id.total_used_days));

        row.performClick();
        Reliever2LeaveResponse response = follow(Reliever2LeaveResponse.class);
        assertEquals("2", response.getIntent().getStringExtra("ID"));
        assertDetails(response, "Sick", "2026-07-13", "2026-07-15", "3");
        // 21 minus 3 leaves 18.
        assertBalance(response, "21", "3", "18");
        answer(response, R.id.approve, "Fine");
        follow(EmployeeMainActivity.class);
        assertEquals("Reliever request accepted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdRelieverApprovesALeave() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // The third-reliever screen shares the second-reliever recycler id, which the requests
        // helper relies on.
        RecyclerView list = requests(main, R.id.pending_reliever3_requests, Reliever3PendingRequests.class, 1);
        View row = row(list, 0);
        assertEquals("John Otieno", text(row, R.id.name));
        assertEquals("2026-09-14", text(row, R.id.application_date));

        row.performClick();
        Reliever3LeaveResponse response = follow(Reliever3LeaveResponse.class);
        assertEquals("3", response.getIntent().getStringExtra("ID"));
        assertDetails(response, "Annual", "2026-09-14", "2026-09-18", "5");
        assertBalance(response, "21", "5", "16");
        answer(response, R.id.approve, "Fine");
        follow(EmployeeMainActivity.class);
        assertEquals("Reliever request accepted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApprovalPassesTheLeaveToTheNextReliever() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        row(requests(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class, 1), 0).performClick();
        // Approving with a change is accepted like a plain approval and forwards the request to
        // the next reliever.
        answer(follow(RelieverResponse.class), R.id.approvewithchange, "Covered from the 5th");
        main = follow(EmployeeMainActivity.class);
        assertEquals("Reliever request accepted.", ShadowToast.getTextOfLatestToast());

        main = switchUser(main, "EMP003", "secret3");
        // EMP003 now finds the same applicant and start date in their second-reliever list.
        View row = row(requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 1), 0);
        assertEquals("John Otieno", text(row, R.id.name));
        assertEquals("2026-08-03", text(row, R.id.application_date));
    }

    @Test
    public void aFirstRelieversRejectionEndsTheLeave() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        row(requests(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class, 1), 0).performClick();
        answer(follow(RelieverResponse.class), R.id.reject, "I am away then");
        main = follow(EmployeeMainActivity.class);
        assertEquals("Reliever request rejected.", ShadowToast.getTextOfLatestToast());

        // After the rejection, the first-reliever list is empty: the empty text shows and the
        // recycler is hidden.
        pick(main, R.id.pending_reliever1_requests);
        PendingRelieverRequests none = follow(PendingRelieverRequests.class);
        waitUntil(() -> none.findViewById(R.id.tv_recycler_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.reliver_requests_recyclerview).getVisibility());

        main = switchUser(main, "EMP003", "secret3");
        // Zero rows for EMP003 means the rejected leave never moved on to the second reliever.
        requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 0);
        main = switchUser(main, "EMP002", "secret2");
        // The applicant's history holds two rows; row 1 is the one rejected here.
        assertEquals("Rejected by reliever 1", historyStatus(main, 1));
    }

    @Test
    public void secondAndThirdRelieversRejectionsEndTheLeaves() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        row(requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 1), 0).performClick();
        answer(follow(Reliever2LeaveResponse.class), R.id.reject, "No");
        main = follow(EmployeeMainActivity.class);
        assertEquals("Reliever request rejected.", ShadowToast.getTextOfLatestToast());
        // The same employee rejects the pending third-reliever request too, so both stages end in
        // a rejection.
        row(requests(main, R.id.pending_reliever3_requests, Reliever3PendingRequests.class, 1), 0).performClick();
        answer(follow(Reliever3LeaveResponse.class), R.id.reject, "No");
        main = follow(EmployeeMainActivity.class);
        assertEquals("Reliever request rejected.", ShadowToast.getTextOfLatestToast());

        requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 0);
        requests(main, R.id.pending_reliever3_requests, Reliever3PendingRequests.class, 0);
        main = switchUser(main, "EMP002", "secret2");
        // Row 0 of the applicant's history is the leave rejected at the third stage, so its status
        // names reliever 3.
        assertEquals("Rejected by reliever 3", historyStatus(main, 0));
    }

    @Test
    public void theBalanceIsTheApplicantsRemainingDaysLessTheRequest() throws Exception {
        // Jane's approved leave of 5 days leaves her 16 of 21; she asks for 3 more.
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // Monday through Wednesday counts 3 days, so with 16 days left the net shown later is 13.
        apply(main, "Annual", MONDAY, MONDAY.plusDays(2), "John Otieno");
        assertEquals("Leave application sent.", ShadowToast.getTextOfLatestToast());
        follow(AddToCalendarActivity.class);

        main = switchUser(main, "EMP002", "secret2");
        // The new request goes to EMP002 as first reliever, the name chosen in the form.
        View row = row(requests(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class, 1), 0);
        assertEquals("Jane Wanjiru", text(row, R.id.name));
        row.performClick();
        assertBalance(follow(RelieverResponse.class), "16", "3", "13");
    }

    @Test
    public void withoutAChoiceOrACommentNothingIsSent() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        row(requests(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class, 1), 0).performClick();
        RelieverResponse response = follow(RelieverResponse.class);

        int toasts = ShadowToast.shownToastCount();
        // With no radio choice, nothing is sent and no toast appears, so the toast count is
        // unchanged.
        answer(response, 0, "Happy to cover");
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A choice with an empty comment is refused by a toast, and next stays enabled for another
        // try.
        answer(response, R.id.approve, "");
        assertEquals("You must comment to proceed", ShadowToast.getTextOfLatestToast());
        assertTrue(response.findViewById(R.id.button_next).isEnabled());
        waitUntil(() -> true);
        // No screen was opened by either refused attempt.
        assertNull(nextStarted());

        // Had either attempt reached the server, it would now refuse the answer.
        answer(response, R.id.reject, "Away");
        follow(EmployeeMainActivity.class);
        assertEquals("Reliever request rejected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshesAndALaterEmployeeUpdateFetchTheRequestsOnce() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // Runs the same check for the first- and second-reliever screens, mapping each one to its
        // drawer item and request URL.
        for (Class<? extends Activity> screen : Arrays.asList(PendingRelieverRequests.class, Reliever2PendingRequests.class)) {
            RecyclerView list = requests(main, screen == PendingRelieverRequests.class
                    ? R.id.pending_reliever1_requests : R.id.pending_reliever2_requests, screen, 1);
            Activity activity = (Activity) list.getContext();
            // Two pulls, each ending with exactly one row, so refreshed results replace the old
            // ones instead of being appended.
            for (int pull = 0; pull < 2; pull++) {
                pullToRefresh(activity.findViewById(R.id.refresh));
                waitUntil(() -> list.getAdapter().getItemCount() == 1);
            }
            settle();
            // The counter is obtained only after the refreshes have settled. The test then expects
            // exactly one completed fetch of that URL after the employee is emitted again, with
            // one row still listed.
            AtomicInteger fetches = finished(screen == PendingRelieverRequests.class
                    ? AppConfig.URL_RELIVERREQUESTS : AppConfig.URL_RELIEVER2REQUESTS);
            reemitEmployee((FragmentActivity) activity);
            waitUntil(() -> fetches.get() > 0);
            settle();
            assertEquals(screen.getSimpleName(), 1, fetches.get());
            assertEquals(screen.getSimpleName(), 1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aFailedRefreshTakesTheOldRowsOffTheScreen() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        RecyclerView list = requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 1);
        // Row 0 is read first to prove a row was on screen before the failure.
        row(list, 0);
        stopServer();
        pullToRefresh(((Activity) list.getContext()).findViewById(R.id.refresh));
        settle();
        // After the failed refresh the list has no child views at all.
        assertEquals("no row is left to tap", 0, list.getChildCount());
    }

    @Test
    public void anAnswerThatCannotReachTheServerCanBeSentAgain() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        List<Activity> screens = new ArrayList<>();
        row(requests(main, R.id.pending_reliever1_requests, PendingRelieverRequests.class, 1), 0).performClick();
        screens.add(follow(RelieverResponse.class));
        row(requests(main, R.id.pending_reliever2_requests, Reliever2PendingRequests.class, 1), 0).performClick();
        screens.add(follow(Reliever2LeaveResponse.class));
        row(requests(main, R.id.pending_reliever3_requests, Reliever3PendingRequests.class, 1), 0).performClick();
        screens.add(follow(Reliever3LeaveResponse.class));
        // Settles while the server is still up, so all three screens finish loading before it
        // stops.
        settle();
        stopServer();
        for (Activity response : screens) {
            // Both choices are tried on each screen. Each must fail with an error toast and
            // re-enable next, which leaves the answer sendable again.
            for (int choice : new int[] {R.id.approve, R.id.reject}) {
                answer(response, choice, "Fine");
                waitUntil(() -> response.findViewById(R.id.button_next).isEnabled());
                assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("error occurred"));
            }
        }
        // None of the six failed answers (three screens times two choices) opened a screen.
        assertNull(nextStarted());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a reliever list from the drawer and waits for its rows. */
    private static RecyclerView requests(EmployeeMainActivity main, int item, Class<? extends Activity> screen, int rows) {
        pick(main, item);
        Activity activity = follow(screen);
        // Only the first-reliever screen has its own recycler id; the second and third screens
        // both use the reliver2 id.
        int id = screen == PendingRelieverRequests.class ? R.id.reliver_requests_recyclerview : R.id.reliver2_requests_recyclerview;
        RecyclerView list = activity.findViewById(id);
        // Requiring an adapter as well means that rows 0 matches an attached but empty list, not
        // one that has not been set up yet.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static void assertDetails(Activity response, String type, String from, String to, String days) {
        // Text is looked up from the window's decor view, so any view on the screen can be
        // reached.
        assertEquals(type, text(response.getWindow().getDecorView(), R.id.TypeOfLeave));
        assertEquals(from, text(response.getWindow().getDecorView(), R.id.from));
        assertEquals(to, text(response.getWindow().getDecorView(), R.id.to));
        assertEquals(days, text(response.getWindow().getDecorView(), R.id.workingDays));
    }

    private static void assertBalance(Activity response, String available, String requested, String net) {
        View screen = response.getWindow().getDecorView();
        // Polls until the net value is non-empty, then reads all three balance values.
        waitUntil(() -> !text(screen, R.id.leave_days_net).isEmpty());
        assertEquals(available, text(screen, R.id.leave_days_available));
        assertEquals(requested, text(screen, R.id.leave_days_requested));
        assertEquals(net, text(screen, R.id.leave_days_net));
    }

    /** Picks the radio choice (0: none), taps next, types the comment and taps OK. */
    private static void answer(Activity response, int choice, String comment) {
        // A choice of 0 skips the radio tap and leaves whatever choice the screen already had.
        if (choice != 0) tap(response, choice);
        tap(response, R.id.button_next);
        // The comment dialog is taken as the latest dialog shown after next is tapped.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The comment box is found by walking the dialog's view tree rather than by id.
        editText(dialog.getWindow().getDecorView()).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what OK posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText editText(View view) {
        // Searches depth-first and returns the first EditText met in child order, or null when the
        // tree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The status shown in the past leave history's row at position. */
    private static String historyStatus(EmployeeMainActivity main, int position) {
        pick(main, R.id.past_leave_requests);
        // Requires the history list, its adapter and exactly two rows before reading, matching the
        // applicant's history in both tests that call this.
        waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.past_leave_requests_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        return text(row(main.findViewById(R.id.past_leave_requests_recyclerview), position), R.id.status);
    }
}
