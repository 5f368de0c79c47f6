/*
 * Robolectric tests of the "my visitors" screen, which is reached by logging in and picking the
 * my_visitors item. They check the row fields for an employee with two visitors, and that a
 * repeated employee update refetches without duplicating rows. They also cover the empty text for
 * an employee with no visitors and the error toast when the token is refused.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltetor.employeeleaves.EmployeeActivities.ViewVisitors;
import com.veltetor.employeeleaves.model.AppConfig;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VisitorsTest extends AppTest {

    /**
     * Shared by the first three tests: it logs in, picks the menu item and returns the
     * ViewVisitors screen that opens.
     */
    private ViewVisitors openVisitors(String employeeNo, String password) throws Exception {
        pick(logIn(employeeNo, password), R.id.my_visitors);
        return follow(ViewVisitors.class);
    }

    @Test
    public void listsMyVisitors() throws Exception {
        ViewVisitors visitors = openVisitors("EMP001", "secret1");
        RecyclerView list = visitors.findViewById(R.id.visiorsRecyclerView);
        // The list fills in asynchronously, so the test waits until an adapter exists and holds
        // the two visitors that EMP001 is expected to have.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Rows have no view holders until the RecyclerView is measured and laid out. Without these
        // two steps findViewHolderForAdapterPosition(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Samuel Kiprono", ((TextView) row.findViewById(R.id.visitor_name)).getText().toString());
        assertEquals("2024-06-03 09:15:00", ((TextView) row.findViewById(R.id.visitor_time_in)).getText().toString());
        assertEquals("Supplier meeting", ((TextView) row.findViewById(R.id.visitor_reason)).getText().toString());
        assertEquals("0722000001", ((TextView) row.findViewById(R.id.visitor_phone)).getText().toString());
        assertEquals(View.GONE, visitors.findViewById(R.id.tv_recycler_empty).getVisibility());
    }

    @Test
    public void anEmployeeUpdateShowsEachVisitorOnce() throws Exception {
        ViewVisitors visitors = openVisitors("EMP001", "secret1");
        RecyclerView list = visitors.findViewById(R.id.visiorsRecyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The counter is taken after the first load has shown two rows, so it counts only the
        // fetches that follow the re-emit.
        AtomicInteger fetches = finished(AppConfig.URL_MY_VISITORS);
        reemitEmployee(visitors);
        waitUntil(() -> fetches.get() == 1);
        // After exactly one refetch the count is still 2, so the rows were replaced rather than
        // appended.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noVisitorsShowsTheEmptyText() throws Exception {
        // EMP004 has no visitors, so the empty text is shown and the list itself is hidden.
        ViewVisitors visitors = openVisitors("EMP004", "secret4");
        waitUntil(() -> visitors.findViewById(R.id.tv_recycler_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visitors.findViewById(R.id.visiorsRecyclerView).getVisibility());
    }

    @Test
    public void aRefusedTokenShowsTheErrorMessage() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        // The reset comes after the log-in, so the app still holds a token that the server now
        // refuses.
        hr().reset();
        pick(main, R.id.my_visitors);
        follow(ViewVisitors.class);
        // The literal is compared first, so the check stays false rather than throwing while no
        // toast has appeared yet.
        waitUntil(() -> "An error occurred, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
