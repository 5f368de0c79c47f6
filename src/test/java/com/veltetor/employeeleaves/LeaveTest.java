/*
 * Robolectric tests of the leave application form, the calendar hand-off after sending, and the
 * past leave history list, using the employees the HR server answers for. The static helpers are
 * shared with RelieverTest. They fill the form as a user does, choosing spinner items by text and
 * dates through the DatePickerDialog. A new toast is then taken as the sign that the server has
 * answered. History checks wait until the RecyclerView holds an exact item count, lay out rows
 * when needed, and drive the SwipeRefreshLayout's listener directly, letting its 3 s delay pass
 * with idleFor.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltetor.employeeleaves.EmployeeActivities.AddToCalendarActivity;
import com.veltetor.employeeleaves.EmployeeFragments.ApplyForLeaveFragment;
import com.veltetor.employeeleaves.EmployeeFragments.PastLeaveHistory;
import com.veltetor.employeeleaves.model.AppConfig;
import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for leave, the calendar offer, and the past leave history. */
public class LeaveTest extends AppTest {

    /** A Monday at least a week ahead, so the leave lies in the future on weekdays. */
    static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)).plusWeeks(1);

    /**
     * The apply form is the screen shown right after logging in.
     */
    @Test
    public void applyForLeaveAndAddItToTheCalendar() throws Exception {
        EmployeeMainActivity main = logIn("EMP004", "secret4");
        assertTrue(shown(main) instanceof ApplyForLeaveFragment);
        apply(main, "Annual", MONDAY, MONDAY.plusDays(2), "Mary Akinyi");
        assertEquals("Leave application sent.", ShadowToast.getTextOfLatestToast());

        AddToCalendarActivity calendar = follow(AddToCalendarActivity.class);
        assertEquals("Annual", calendar.getIntent().getStringExtra("TYPE"));
        // FROM and TO are ISO dates, as LocalDate.toString gives them.
        assertEquals(MONDAY.toString(), calendar.getIntent().getStringExtra("FROM"));
        assertEquals(MONDAY.plusDays(2).toString(), calendar.getIntent().getStringExtra("TO"));
        tap(calendar, R.id.button_add_to_calendar);
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        // The event begins at the start of the first day in the system zone and ends at the start
        // of the day after the last day, so Monday to Wednesday ends on Thursday at 00:00.
        assertEquals(millis(MONDAY), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(millis(MONDAY.plusDays(3)), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Annual", insert.getStringExtra(CalendarContract.Events.TITLE));
    }

    @Test
    public void pastLeaveHistoryListsTheLeavesAndStoresThem() throws Exception {
        EmployeeMainActivity main = logIn("EMP002", "secret2");
        pick(main, R.id.past_leave_requests);
        RecyclerView list = historyList(main, 2);
        // The server's leaves show latest start date first; the second row's status differs, so
        // row order is checked.
        assertRow(list, 0, "2026-09-14", "5", "Annual", "Waiting on reliever 3");
        assertRow(list, 1, "2026-08-03", "5", "Annual", "Waiting on reliever 1");
        assertEquals(View.GONE, main.findViewById(R.id.tv_recycler_empty).getVisibility());
        // Storing runs in the background, so the test polls until both leaves are in the table as
        // "id:HR" pairs.
        waitUntil(() -> storedLeaves().equals(List.of("1:Waiting on reliever 1", "3:Waiting on reliever 3")));
    }

    @Test
    public void finishingWithoutTheCalendarShowsTheNewLeaveInTheHistory() throws Exception {
        EmployeeMainActivity main = logIn("EMP004", "secret4");
        // Thursday to the next Tuesday, the start being Monday plus 3 and the end Monday plus 8.
        apply(main, "Sick", MONDAY.plusDays(3), MONDAY.plusDays(8), "Jane Wanjiru");
        AddToCalendarActivity calendar = follow(AddToCalendarActivity.class);
        tap(calendar, R.id.complete_without_adding_to_calendar);
        assertTrue(calendar.isFinishing());

        EmployeeMainActivity history = follow(EmployeeMainActivity.class);
        // Finishing without the calendar starts the main screen with the "LeaveHistory" action,
        // which opens the history fragment.
        assertEquals("LeaveHistory", history.getIntent().getAction());
        assertTrue(shown(history) instanceof PastLeaveHistory);
        // Thursday to the next Tuesday: the weekend is not counted.
        assertRow(historyList(history, 1), 0, MONDAY.plusDays(3).toString(), "4", "Sick", "Waiting on reliever 1");
    }

    @Test
    public void theFormWantsATypeAndDatesInOrderBeforeSending() throws Exception {
        EmployeeMainActivity main = logIn("EMP004", "secret4");
        relieversLoaded(main);
        // With nothing chosen, the type is refused by a toast and each empty date field gets its
        // own error.
        tap(main, R.id.button_apply);
        assertEquals("Please choose the type of leave", ShadowToast.getTextOfLatestToast());
        assertEquals("Choose the start date", error(main, R.id.start_date));
        assertEquals("Choose the end date", error(main, R.id.end_date));

        ((Spinner) main.findViewById(R.id.leave_type_spinner)).setSelection(1);
        // Tuesday to the Monday before it puts the end before the start.
        pickDate(main, R.id.start_date, MONDAY.plusDays(1));
        pickDate(main, R.id.end_date, MONDAY);
        tap(main, R.id.button_apply);
        assertEquals("The end date is before the start date", error(main, R.id.end_date));
        // Lets pending work run once before checking that nothing was started.
        waitUntil(() -> true);
        assertNull(nextStarted());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        // Jane has 21 days less the 5 of her approved leave; four weeks are 20 working days.
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // Monday to Friday of the fourth week, that is 4 times 5 = 20 working days.
        apply(main, "Annual", MONDAY, MONDAY.plusWeeks(3).plusDays(4), "John Otieno");
        assertEquals("You asked for 20 days but have only 16 days left.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void anEmptyHistoryLeadsToANewApplicationAndPullToRefreshShowsIt() throws Exception {
        EmployeeMainActivity main = logIn("EMP004", "secret4");
        pick(main, R.id.past_leave_requests);
        // The empty-list text exists only once the history fragment has its view, hence the null
        // check.
        waitUntil(() -> main.findViewById(R.id.tv_recycler_empty) != null
                && main.findViewById(R.id.tv_recycler_empty).getVisibility() == View.VISIBLE);

        // The empty history offers a new application, which starts the main screen with the
        // "ApplyForLeaveFragment" action.
        tap(main, R.id.new_leave_application);
        EmployeeMainActivity form = follow(EmployeeMainActivity.class);
        assertEquals("ApplyForLeaveFragment", form.getIntent().getAction());
        assertTrue(shown(form) instanceof ApplyForLeaveFragment);
        apply(form, "Annual", MONDAY, MONDAY, "John Otieno");
        follow(AddToCalendarActivity.class);
        // The history opened earlier is not updated by the new leave on its own.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.past_leave_requests_recyclerview)).getAdapter().getItemCount());

        pullToRefresh(main.findViewById(R.id.refresh));
        // After a pull it shows the one-day leave: Monday to Monday counts 1.
        assertRow(historyList(main, 1), 0, MONDAY.toString(), "1", "Annual", "Waiting on reliever 1");
        assertEquals(View.GONE, main.findViewById(R.id.tv_recycler_empty).getVisibility());
    }

    @Test
    public void theHistoryFetchesOncePerEmployeeUpdateAndNothingOnceLeft() throws Exception {
        EmployeeMainActivity main = logIn("EMP002", "secret2");
        pick(main, R.id.past_leave_requests);
        // Two pulls, each waited out, must still leave exactly two rows.
        historyList(main, 2);
        pullToRefresh(main.findViewById(R.id.refresh));
        historyList(main, 2);
        pullToRefresh(main.findViewById(R.id.refresh));
        RecyclerView list = historyList(main, 2);

        // Counts finished requests to the history URL from here on.
        AtomicInteger fetches = finished(AppConfig.URL_LEAVEHISTORY);
        // One employee update must cause one fetch and must not add the leaves a second time.
        reemitEmployee(main);
        waitUntil(() -> fetches.get() > 0);
        settle();
        assertEquals(1, fetches.get());
        assertEquals("each leave once", 2, list.getAdapter().getItemCount());

        // Leaving while a refresh waits out its 3 s, then another update.
        startPull(main.findViewById(R.id.refresh));
        pick(main, R.id.apply_for_leave);
        waitUntil(() -> shown(main) instanceof ApplyForLeaveFragment);
        idleFor(3000);
        reemitEmployee(main);
        settle();
        assertEquals(1, fetches.get());
    }

    @Test
    public void aFailedRefreshTakesTheOldRowsOffTheScreen() throws Exception {
        EmployeeMainActivity main = logIn("EMP002", "secret2");
        pick(main, R.id.past_leave_requests);
        RecyclerView list = historyList(main, 2);
        // Forces layout so the list has children before the failing refresh.
        row(list, 1);
        stopServer();
        pullToRefresh(main.findViewById(R.id.refresh));
        settle();
        // When the refresh fails, no row view stays attached.
        assertEquals(0, list.getChildCount());
    }

    // ---------------------------------------------------------------- helpers, also used by RelieverTest

    /** Logs out from the drawer and logs in again as someone else on the login screen it opens. */
    static EmployeeMainActivity switchUser(EmployeeMainActivity main, String employeeNo, String password) {
        // Logging out from the drawer opens the login screen, and idling once lets its start-up
        // work run before typing.
        pick(main, R.id.nav_logout);
        LoginActivity login = follow(LoginActivity.class);
        waitUntil(() -> true);
        type(login, R.id.empno_edittext, employeeNo);
        type(login, R.id.password_editText, password);
        tap(login, R.id.button_login);
        return follow(EmployeeMainActivity.class);
    }

    /** Waits for the reliever picker on the apply form to be filled from the server. */
    static Spinner relieversLoaded(Activity main) {
        Spinner relievers = main.findViewById(R.id.reliever_spinner);
        // Waits until the spinner has an adapter holding at least one reliever.
        waitUntil(() -> relievers.getAdapter() != null && relievers.getAdapter().getCount() > 0);
        return relievers;
    }

    /** Fills in the apply form as a user does and taps apply. */
    static void apply(Activity main, String type, LocalDate from, LocalDate to, String reliever) {
        // Waiting for the relievers first means the form has its server data before anything is
        // chosen.
        Spinner relievers = relieversLoaded(main);
        Spinner types = main.findViewById(R.id.leave_type_spinner);
        // The type is chosen by matching text; if nothing matches, the current selection is kept.
        for (int i = 0; i < types.getCount(); i++) if (types.getItemAtPosition(i).toString().equals(type)) types.setSelection(i);
        pickDate(main, R.id.start_date, from);
        pickDate(main, R.id.end_date, to);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < relievers.getCount(); i++) names.add(relievers.getItemAtPosition(i).toString());
        // Fails with the list of offered names when the wanted reliever is not among them.
        assertTrue(names + " lacks " + reliever, names.contains(reliever));
        relievers.setSelection(names.indexOf(reliever));
        // The form answers with a toast whether it succeeds or fails, so a rise in the toast count
        // marks the end of the attempt.
        int toasts = ShadowToast.shownToastCount();
        tap(main, R.id.button_apply);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    static void pickDate(Activity activity, int field, LocalDate date) {
        tap(activity, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so September, month value 9, is passed as 8.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must then show the chosen date in ISO form.
        assertEquals(date.toString(), ((TextView) activity.findViewById(field)).getText().toString());
    }

    /** The list's row at position, laid out if the screen has not laid it out yet. */
    static View row(RecyclerView list, int position) {
        // Returns null while the list has not been laid out, so it measures at 1080 by 1920, lays
        // out, and asks again.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Starts the SwipeRefreshLayout's refresh as a pull does, then lets its 3 s delay pass. */
    static void pullToRefresh(View layout) throws Exception {
        // After 3000 ms of idling the refresh must have ended.
        startPull(layout);
        idleFor(3000);
        assertFalse(((SwipeRefreshLayout) layout).isRefreshing());
    }

    static void startPull(View layout) throws Exception {
        // setRefreshing(true) does not call the listener, so the private mListener is read by
        // reflection and called, as a user's pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static RecyclerView historyList(Activity main, int rows) {
        // Polls until the list exists, has an adapter, and holds exactly the given number of
        // items.
        waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.past_leave_requests_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        return main.findViewById(R.id.past_leave_requests_recyclerview);
    }

    private static void assertRow(RecyclerView list, int position, String start, String days, String type, String status) {
        View row = row(list, position);
        assertEquals(start, text(row, R.id.application_date));
        assertEquals(days, text(row, R.id.total_used_days));
        assertEquals(type, text(row, R.id.leave_type));
        assertEquals(status, text(row, R.id.status));
    }

    private static long millis(LocalDate date) {
        // Start of the day in the system zone as epoch milliseconds, the form the calendar intent
        // carries.
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** "id:HR" of every row of the PastRequests table, read off the main thread. */
    private static List<String> storedLeaves() {
        // Room refuses queries on the main thread by default, so a single-thread executor runs the
        // query and get blocks until it is done.
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            return background.submit(() -> {
                List<String> rows = new ArrayList<>();
                try (Cursor c = EmployeeRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper()
                        .getReadableDatabase().query("SELECT Employee_id, HR FROM PastRequests ORDER BY Employee_id")) {
                    while (c.moveToNext()) rows.add(c.getString(0) + ":" + c.getString(1));
                }
                return rows;
            }).get();
        } catch (Exception e) {
            // Any failure of the query or the wait becomes a test failure.
            throw new AssertionError(e);
        } finally {
            // The executor is shut down on every path, so no thread is left running.
            background.shutdown();
        }
    }
}
