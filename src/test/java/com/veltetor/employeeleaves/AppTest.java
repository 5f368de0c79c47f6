package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.veltetor.employeeleaves.EmployeeActivities.Employee;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.model.AppController;
import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;

import hrserver.HrServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the app's tests: the HR server stand-in runs on the address the build gives in
 * hr.baseUrl, and each test starts from its seed, an empty Room database and empty Firebase
 * stand-ins, as a fresh install would. Screens are opened the way the app opens them: from the intent it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static HrServer server;

    @Before
    public void freshState() throws Exception {
        hr().reset();
        EmployeeRoomDatabase db = (EmployeeRoomDatabase) clearStatic(EmployeeRoomDatabase.class, "INSTANCE");
        if (db != null) db.close();
        RuntimeEnvironment.getApplication().deleteDatabase("employee_database");
        // The view model factory keeps the first test's application for good.
        clearStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        clearStatic(FirebaseAuth.class, "instance");
        clearStatic(FirebaseDatabase.class, "instance");
        clearStatic(PhoneAuthProvider.class, "instance");
    }

    protected static synchronized HrServer hr() throws Exception {
        if (server == null) {
            server = HrServer.start(new URL(System.getProperty("hr.baseUrl")).getPort(), Paths.get("stubs/hrserver/seed.txt"));
        }
        return server;
    }

    /** Stops the stand-in, so the app finds no connection; the next test starts it again. */
    protected static synchronized void stopServer() {
        server.stop();
        server = null;
    }

    private static Object clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for half a second, so replies still on their way arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Counts the app's requests to this URL that finish from now on. */
    protected static AtomicInteger finished(String url) {
        AtomicInteger count = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
            if (url.equals(request.getUrl())) count.incrementAndGet();
        });
        return count;
    }

    /** Stores the signed-in employee again, as a new login does, so the screens' observers hear of it anew. */
    protected static void reemitEmployee(FragmentActivity screen) throws Exception {
        Employee employee = ViewModelProviders.of(screen).get(EmployeeViewModel.class).loadEmployees().getValue();
        Thread write = new Thread(() -> EmployeeRoomDatabase.getDatabase(screen).employeeDao().insert(employee));
        write.start();
        write.join();
    }

    /** Lets the main looper's clock run on, for the app's delayed posts. */
    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, checks which, and opens it with that intent. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        return followScreen(expected).get();
    }

    /** As follow, with the controller that can close the screen again. */
    protected static <T extends Activity> ActivityController<T> followScreen(Class<T> expected) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup();
    }

    /** Opens the launcher activity that the manifest names. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item; the main screen acts on it after its InternetCheck. */
    protected static void pick(EmployeeMainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    protected static Fragment shown(EmployeeMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Logs in on the launcher screen and returns the main screen it opens. */
    protected static EmployeeMainActivity logIn(String employeeNo, String password) throws Exception {
        Activity login = launch();
        waitUntil(() -> true);
        type(login, R.id.empno_edittext, employeeNo);
        type(login, R.id.password_editText, password);
        tap(login, R.id.button_login);
        return follow(EmployeeMainActivity.class);
    }
}
