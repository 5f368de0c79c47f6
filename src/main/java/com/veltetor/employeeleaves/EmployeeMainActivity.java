/*
 * Hosts the employee's main screen: a toolbar, a navigation drawer and a fragment container.
 * onCreate picks the first fragment from the launch intent's action, or falls back to the leave
 * application form, and then opens the drawer. Each drawer tap first runs an InternetCheck. When
 * connected, the tap swaps the fragment in fragment_container or starts another activity; when
 * offline, a dialog's OK button finishes this activity through FinishActivityListener. Logging out
 * clears the session flag and the stored employee, then restarts LoginActivity in a fresh task.
 */
package com.veltetor.employeeleaves;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veltetor.employeeleaves.EmployeeActivities.PendingRelieverRequests;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever2PendingRequests;
import com.veltetor.employeeleaves.EmployeeActivities.Reliever3PendingRequests;
import com.veltetor.employeeleaves.EmployeeActivities.ViewVisitors;
import com.veltetor.employeeleaves.EmployeeActivities.chat.SignIn;
import com.veltetor.employeeleaves.EmployeeFragments.ApplyForLeaveFragment;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.EmployeeFragments.MyAccountFragment;
import com.veltetor.employeeleaves.EmployeeFragments.PastLeaveHistory;
import com.veltetor.employeeleaves.EmployeeFragments.SettingsFragment;
import com.veltetor.employeeleaves.model.InternetCheck;
import com.veltetor.employeeleaves.model.SessionManager;

/**
 * Registers itself as the drawer's listener in onCreate, so onNavigationItemSelected below
 * receives every drawer tap.
 */
public class EmployeeMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * Activity-scoped view model obtained in onCreate; here it is used only at logout, to remove
     * the stored employee record.
     */
    EmployeeViewModel employeeViewModel;
    /**
     * Created in onCreate with this activity as context; logout calls setLogin(false) on it before
     * leaving for LoginActivity.
     */
    SessionManager sessionManager;
    /**
     * Back-press latch: set on the first press and cleared by a delayed task three seconds later;
     * a press while it is set exits.
     */
    private boolean exit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, since the toolbar, drawer,
        // navigation view and container all come from it.
        setContentView(R.layout.activity_employee_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ViewModelProviders ties the instance to this activity, so the same model survives
        // configuration changes such as rotation.
        employeeViewModel = ViewModelProviders.of(this).get(EmployeeViewModel.class);
        sessionManager = new SessionManager(this);

        // The launch intent's action string selects the starting fragment. With no action, or any
        // other action, nothing is committed here, so the default block further down may fill the
        // container.
        if ("MyAccountFragment".equals(getIntent().getAction())) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, MyAccountFragment.newInstance());
            fragmentTransaction.commit();

        } else if ("ApplyForLeaveFragment".equals(getIntent().getAction())) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, ApplyForLeaveFragment.newInstance());
            fragmentTransaction.commit();

        } else if ("LeaveHistory".equals(getIntent().getAction())) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, PastLeaveHistory.newInstance());
            fragmentTransaction.commit();

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState aligns the hamburger icon with the drawer's current open or closed position;
        // without it the indicator can show the wrong state after creation.
        toggle.syncState();

        // Open drawer at start
        drawer.openDrawer(GravityCompat.START);

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The default fragment is added only on a fresh start with no launch action; after
        // recreation the fragment manager restores the fragment that was shown. Executing the
        // pending transactions reports whether a launch action's replace above was committed.
        if (savedInstanceState == null && !getSupportFragmentManager().executePendingTransactions()) {
            // Marks the apply-for-leave entry as selected so the drawer highlights the fragment
            // being added.
            navigationView.setCheckedItem(R.id.apply_for_leave);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // add is enough here because the container is empty: no launch action committed a
            // fragment and nothing was restored.
            fragmentTransaction.add(R.id.fragment_container, ApplyForLeaveFragment.newInstance());
            fragmentTransaction.commit();
        }
    }

    //Exit after second back press
    @Override
    public void onBackPressed() {
        if (exit) {
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity; System.exit(0) then ends the process.
            finishAffinity();
            System.exit(0);
        } else {
            Toast.makeText(getApplicationContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
            exit = true;
            // Example: a first press at 0 s shows the toast and sets exit. A second press at 2 s
            // exits, while one at 4 s comes after the 3 * 1000 ms reset and only shows the toast
            // again.
            new Handler().postDelayed(() -> exit = false, 3 * 1000);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.employee_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        // Every selection is passed to the superclass, whatever its id.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();



        // The connection check wraps all navigation, so even switching between local fragments
        // needs a connection. The drawer is closed and true is returned further down, whatever the
        // check reports.
        new InternetCheck(isConnected -> {
            if (isConnected) {
                if (id == R.id.apply_for_leave) {

                    FrameLayout frameLayout = findViewById(R.id.fragment_container);
                    // Any views still attached to the container are removed before the new
                    // fragment is committed into it.
                    frameLayout.removeAllViews();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // No back-stack entry is added; Back is handled by onBackPressed above in any
                    // case.
                    fragmentTransaction.replace(R.id.fragment_container , ApplyForLeaveFragment.newInstance());

                    fragmentTransaction.commit();

                } else if (id == R.id.past_leave_requests) {
                    FrameLayout frameLayout = findViewById(R.id.fragment_container);
                    frameLayout.removeAllViews();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, PastLeaveHistory.newInstance());
                    fragmentTransaction.commit();

                } else if(id == R.id.pending_reliever1_requests) {
                    Intent intent = new Intent(getApplicationContext(), PendingRelieverRequests.class);
                    startActivity(intent);

                }else if (id== R.id.my_account) {
                    FrameLayout frameLayout = findViewById(R.id.fragment_container);
                    frameLayout.removeAllViews();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, MyAccountFragment.newInstance());
                    fragmentTransaction.commit();

                } else if (id == R.id.nav_settings) {
                    FrameLayout frameLayout = findViewById(R.id.fragment_container);
                    frameLayout.removeAllViews();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, SettingsFragment.newInstance());
                    fragmentTransaction.commit();

                } else if (id == R.id.my_visitors) {
                    Intent intent = new Intent(this, ViewVisitors.class);
                    startActivity(intent);

                } else if (id == R.id.nav_logout) {
                    // The session flag is cleared first so a later LoginActivity.onStart does not
                    // forward straight back to this screen.
                    sessionManager.setLogin(false);

                    // Delete Employee Credentials from room Database
                    employeeViewModel.deleteEmployee();

                    Intent intentlogout = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the current task before LoginActivity
                    // starts, so Back from the login screen cannot reach this activity again.
                    intentlogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentlogout);

                } else if (id == R.id.pending_reliever2_requests) {
                    Intent intent = new Intent(getApplicationContext(), Reliever2PendingRequests.class);
                    startActivity(intent);

                } else if (id == R.id.pending_reliever3_requests){
                    Intent intent = new Intent(getApplicationContext(), Reliever3PendingRequests.class);
                    startActivity(intent);

                } else if (id == R.id.messaging) {
                    Intent mesgIntent = new Intent(getApplicationContext(), SignIn.class);
                    startActivity(mesgIntent);

                }


            }else {
                Log.d(TAG, "There is no internet connection.");
                // Offline path: the dialog cannot be dismissed by tapping outside, and its only
                // button finishes this activity, so a lost connection during navigation ends the
                // main screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Add the buttons
                builder.setTitle("No Internet Connection");
                builder.setMessage("please make sure you have a working internet connection.");
                builder.setPositiveButton("OK", new FinishActivityListener(this));
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                //Center the positive Button
                Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // getButton returns the button only once the dialog has been shown, hence this
                // follows dialog.show(). The cast expects LinearLayout params, and a MATCH_PARENT
                // width stretches the button across the dialog.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                buttonPositive.setLayoutParams(layoutParams);
            }
        });



        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Runs right after the check is started, not inside its callback, so the drawer closes on
        // every tap, online or not.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void setToolbarTitle(String title) {
        // The guard skips the title when no support action bar is set.
        if (getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
