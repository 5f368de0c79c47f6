package com.veltetor.employeeleaves.EmployeeActivities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetor.employeeleaves.EmployeeMainActivity;
import com.veltetor.employeeleaves.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Offers to put a leave just applied for into the calendar. The extras TYPE, FROM and TO hold the
 * leave type and its dates as yyyy-MM-dd.
 */
public class AddToCalendarActivity extends AppCompatActivity {

    @BindView(R.id.button_add_to_calendar)
    Button addToCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_calendar);
        ButterKnife.bind(this);
    }

    /**
     * Hands the calendar app an all-day event from the first to the last day of the leave.
     */
    public void addToCalendar() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            long begin = format.parse(getIntent().getStringExtra("FROM")).getTime();
            long end = format.parse(getIntent().getStringExtra("TO")).getTime() + 24 * 60 * 60 * 1000L;
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                    .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true)
                    .putExtra(CalendarContract.Events.TITLE, getIntent().getStringExtra("TYPE"));
            startActivity(intent);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back to the main screen, showing the leave history.
     */
    public void completeWithoutAddingToCalendar() {
        Intent intent = new Intent(this, EmployeeMainActivity.class);
        intent.setAction("LeaveHistory");
        startActivity(intent);
        finish();
    }
}
