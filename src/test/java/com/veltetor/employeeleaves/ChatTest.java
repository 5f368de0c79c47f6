/*
 * Robolectric tests drive the app's messaging flow end to end: an employee logs in, opens the
 * messaging sign-in from the drawer, and reads the verification code from the "SMS" log tag. Once
 * the code is verified, the tests check the users list, its search and conversations against what
 * the Firebase database holds. Several employees are played in one process by calling anotherPhone
 * between chat sign-ins. That call wipes the login preferences and the stored employees, but the
 * Firebase data written so far stays. Most steps idle the main looper so posted work and database
 * callbacks have run before anything is asserted.
 */
package com.veltetor.employeeleaves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.veltetor.employeeleaves.EmployeeActivities.chat.Chat;
import com.veltetor.employeeleaves.EmployeeActivities.chat.SignIn;
import com.veltetor.employeeleaves.EmployeeActivities.chat.Users;
import com.veltetor.employeeleaves.EmployeeFragments.EmployeeViewModel;
import com.veltetor.employeeleaves.model.EmployeeRoomDatabase;
import com.veltetor.employeeleaves.model.Message;
import com.veltetor.employeeleaves.model.SessionManager;
import com.veltetor.employeeleaves.model.Token;
import com.veltetor.employeeleaves.model.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Chat: sign-in by phone code, the users list, and a conversation. */
public class ChatTest extends AppTest {
    /**
     * sendCode requires the logged text to begin with "To " followed by one of these numbers.
     */
    private static final String JANE_PHONE = "+254712345671";
    private static final String JOHN_PHONE = "+254712345672";
    private static final String MARY_PHONE = "+254712345673";
    /**
     * Text a users row shows as its last message while the two people in it have exchanged
     * nothing.
     */
    private static final String NO_MSG = "No messages yet";

    // ---- chat sign-in ----

    @Test
    public void signInByCodeWritesUserAndTokenAndThenGoesStraightToUsers() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        SignIn signIn = openSignIn(main);
        assertEquals("Messaging sign in", signIn.getSupportActionBar().getTitle().toString());
        // sendCode returns the last six characters of the logged SMS, so typing them is what a
        // user copying the texted code would do.
        type(signIn, R.id.edit_verification, sendCode(signIn, JANE_PHONE));
        tap(signIn, R.id.button_verify);
        // follow consumes the Users start, so a null nextStarted afterwards shows Users was
        // started only once; SignIn finishing keeps Back from returning to it.
        follow(Users.class);
        assertNull("Users opens once", nextStarted());
        assertTrue(signIn.isFinishing());
        // Idling lets the list load finish; with no other user stored it still ends, and the
        // loading dialog must close.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("with nobody else signed in, loading ends too", ShadowDialog.getLatestDialog().isShowing());

        // The user record is stored under the Firebase uid, and its search name is the lower-cased
        // user name that search matches against.
        String uid = FirebaseAuth.getInstance().getUid();
        User user = read("users/" + uid).getValue(User.class);
        assertEquals("Jane Wanjiru", user.getUserName());
        assertEquals(uid, user.getUserId());
        assertEquals("jane wanjiru", user.getSearchName());
        // The stored phone is the local form "0712345671" of JANE_PHONE.
        assertEquals("0712345671", user.getPhoneNumber());
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(pushToken, read("tokens/" + uid).getValue(Token.class).getToken());
        assertTrue(session().isChatLoggedIn());

        // The log is cleared so the check below sees only what the second visit logs; being
        // chat-logged-in now, SignIn forwards to Users without sending a code.
        ShadowLog.clear();
        SignIn again = openSignIn(main);
        follow(Users.class);
        assertTrue(again.isFinishing());
        assertTrue("no new code is sent", ShadowLog.getLogsForTag("SMS").isEmpty());
    }

    @Test
    public void signInRefusesAMissingUnsentOrWrongCodeAndAnInvalidPhone() throws Exception {
        EmployeeMainActivity main = logIn("EMP001", "secret1");
        SignIn signIn = openSignIn(main);
        EditText codeBox = signIn.findViewById(R.id.edit_verification);

        // Verify with an empty box is refused on the field itself.
        tap(signIn, R.id.button_verify);
        assertEquals(signIn.getString(R.string.error_enter_verif), String.valueOf(codeBox.getError()));

        // A code typed before any code was sent is refused with a toast.
        type(signIn, R.id.edit_verification, "123456");
        tap(signIn, R.id.button_verify);
        assertEquals(signIn.getString(R.string.msg_verif_code), ShadowToast.getTextOfLatestToast());

        String code = sendCode(signIn, JANE_PHONE);
        // Picks a code certain to differ from the real one: "000000", or "111111" if the real code
        // happens to be "000000".
        type(signIn, R.id.edit_verification, code.equals("000000") ? "111111" : "000000");
        tap(signIn, R.id.button_verify);
        assertEquals(signIn.getString(R.string.error_invalid_code), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(session().isChatLoggedIn());
        // A refused code writes nothing, so the whole users node is still empty.
        assertNull(read("users").getValue(Object.class));

        // "12345" is too short to be a valid phone; the SignIn opened after this change is the one
        // tested.
        session().setmPhoneNumber("12345");
        SignIn badPhone = openSignIn(main);
        ShadowLog.clear();
        tap(badPhone, R.id.button_get);
        // Resources are app-wide, so reading the string through the earlier screen gives the same
        // text.
        assertEquals(signIn.getString(R.string.error_invalid_phone), ShadowToast.getTextOfLatestToast());
        assertTrue("no code is sent", ShadowLog.getLogsForTag("SMS").isEmpty());
    }

    // ---- chat users ----

    @Test
    public void usersListsEveryoneSignedInButMe() throws Exception {
        // Each employee signs in on their own phone in turn, so the last sign-in sees the other
        // two as already stored users.
        chatSignIn("EMP002", "secret2", JOHN_PHONE);
        anotherPhone();
        chatSignIn("EMP003", "secret3", MARY_PHONE);
        anotherPhone();
        Users users = chatSignIn("EMP001", "secret1", JANE_PHONE);
        // rows returns a map, so the row order on screen is not checked.
        assertEquals(rowsOf("John Otieno", NO_MSG, "Mary Akinyi", NO_MSG), rows(users));
    }

    @Test
    public void searchKeepsNamesStartingWithTheTypedTextInLowerCase() throws Exception {
        chatSignIn("EMP002", "secret2", JOHN_PHONE);
        anotherPhone();
        chatSignIn("EMP003", "secret3", MARY_PHONE);
        anotherPhone();
        Users users = chatSignIn("EMP001", "secret1", JANE_PHONE);

        // "J" becomes "j": it matches John's name, and Jane's own name is not listed at all; "Mary
        // A" as "mary a" is a prefix of Mary's search name, "otieno" is a prefix of none, and ""
        // restores everyone.
        search(users, "J");
        assertEquals("me left out", rowsOf("John Otieno", NO_MSG), rows(users));
        search(users, "Mary A");
        assertEquals(rowsOf("Mary Akinyi", NO_MSG), rows(users));
        search(users, "otieno");
        assertEquals(rowsOf(), rows(users));
        search(users, "");
        assertEquals(rowsOf("John Otieno", NO_MSG, "Mary Akinyi", NO_MSG), rows(users));
    }

    @Test
    public void aSearchKeepsShowingItsOwnResultsWhenTheUsersChange() throws Exception {
        chatSignIn("EMP002", "secret2", JOHN_PHONE);
        anotherPhone();
        chatSignIn("EMP003", "secret3", MARY_PHONE);
        anotherPhone();
        Users users = chatSignIn("EMP001", "secret1", JANE_PHONE);
        // The later search "m" must stay in force when a new user arrives: the new "j" name is
        // neither added nor allowed to bring back the earlier "j" results or the full list.
        search(users, "j");
        search(users, "m");
        addUser("Joan Mwangi");
        assertEquals(rowsOf("Mary Akinyi", NO_MSG), rows(users));
    }

    @Test
    public void theUsersScreenKeepsOneMessageListenerPerRowAndReleasesThemWhenClosed() throws Exception {
        // Users written before the screen opens; the count of three is one listener on the users
        // node plus one per row for that row's last message.
        addUser("John Otieno");
        addUser("Mary Akinyi");
        ActivityController<Users> screen = usersScreen("EMP001", "secret1", JANE_PHONE);
        assertEquals(2, rows(screen.get()).size());
        assertEquals("the users and one per row", 3, appListeners());
        // A new user adds one row and so exactly one more listener; destroying the screen must
        // remove every one of them.
        addUser("Joan Mwangi");
        assertEquals(3, rows(screen.get()).size());
        assertEquals(4, appListeners());
        screen.pause().stop().destroy();
        assertEquals(0, appListeners());
    }

    // ---- a conversation ----

    @Test
    public void sendingAMessageShowsItAsMineStoresItAndMakesItTheLastMessage() throws Exception {
        chatSignIn("EMP002", "secret2", JOHN_PHONE);
        // The uid is read straight after John's sign-in, while his chat session is the current
        // one.
        String john = FirebaseAuth.getInstance().getUid();
        anotherPhone();
        Users users = chatSignIn("EMP001", "secret1", JANE_PHONE);
        String jane = FirebaseAuth.getInstance().getUid();

        Chat chat = openChat(users, "John Otieno");
        assertEquals("John Otieno", chat.getSupportActionBar().getTitle().toString());
        // The conversation gets the receiver's uid and stored phone through its intent extras.
        assertEquals(john, chat.getIntent().getStringExtra("receiverId"));
        assertEquals("0712345672", chat.getIntent().getStringExtra("phone"));
        send(chat, "Hello John");
        // Own messages show with a "Me: " prefix, and the box is emptied after sending.
        assertEquals(Arrays.asList("Me: Hello John"), shown(chat));
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_message)).getText().toString());

        List<Message> stored = messages();
        assertEquals(1, stored.size());
        assertEquals(jane, stored.get(0).getSenderId());
        assertEquals(john, stored.get(0).getReceiverId());
        assertEquals("Hello John", stored.get(0).getMessage());
        // The row for the receiver now shows the sent text as its last message.
        assertEquals(rowsOf("John Otieno", "Hello John"), rows(users));
    }

    @Test
    public void eachConversationShowsOnlyItsOwnPairsMessages() throws Exception {
        // Three sign-ins in turn: Mary writes to Jane, and John then writes to Mary.
        chatSignIn("EMP001", "secret1", JANE_PHONE);
        anotherPhone();
        send(openChat(chatSignIn("EMP003", "secret3", MARY_PHONE), "Jane Wanjiru"), "Hi Jane");
        anotherPhone();
        Users johnsUsers = chatSignIn("EMP002", "secret2", JOHN_PHONE);
        // Mary's message to Jane must not show on John's rows, because he is not part of that
        // pair.
        assertEquals(rowsOf("Jane Wanjiru", NO_MSG, "Mary Akinyi", NO_MSG), rows(johnsUsers));
        send(openChat(johnsUsers, "Mary Akinyi"), "Mary, from John");
        anotherPhone();

        Users users = chatSignIn("EMP001", "secret1", JANE_PHONE);
        // For Jane, the John row stays empty because John wrote only to Mary.
        assertEquals(rowsOf("John Otieno", NO_MSG, "Mary Akinyi", "Hi Jane"), rows(users));
        Chat chat = openChat(users, "Mary Akinyi");
        // Received messages show without the "Me: " prefix, and John's message to Mary is not
        // shown here.
        assertEquals("received, not mine", Arrays.asList("Hi Jane"), shown(chat));
        // A whitespace-only message is not stored; the count stays at the two messages sent so
        // far.
        send(chat, "   ");
        assertEquals("an empty box sends nothing", 2, messages().size());
        send(chat, "Hello Mary");
        send(chat, "Lunch?");
        assertEquals(Arrays.asList("Hi Jane", "Me: Hello Mary", "Me: Lunch?"), shown(chat));
        // The row follows the latest message of the pair.
        assertEquals(rowsOf("John Otieno", NO_MSG, "Mary Akinyi", "Lunch?"), rows(users));
    }

    // ---- helpers ----

    private static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Drawer > Messaging; waits until the screen has the stored employee. */
    private static SignIn openSignIn(EmployeeMainActivity main) {
        // The wait ends either when SignIn finishes because the chat sign-in already exists, or
        // when the view model's employee data has arrived.
        pick(main, R.id.messaging);
        SignIn signIn = follow(SignIn.class);
        waitUntil(() -> signIn.isFinishing()
                || ViewModelProviders.of(signIn).get(EmployeeViewModel.class).loadEmployees().getValue() != null);
        return signIn;
    }

    /** Taps "get code" and returns the code texted to phone. */
    private static String sendCode(SignIn signIn, String phone) {
        // The log is cleared first so exactly one SMS entry from this tap is expected; for a text
        // ending in 482913 the returned code is "482913".
        ShadowLog.clear();
        tap(signIn, R.id.button_get);
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        assertEquals(1, sms.size());
        String text = sms.get(0).msg;
        assertTrue(text, text.startsWith("To " + phone + ": "));
        return text.substring(text.length() - 6);
    }

    /** Logs in, signs in to chat with the code texted to phone, and returns the Users screen. */
    private static Users chatSignIn(String employeeNo, String password, String phone) throws Exception {
        // Same path as usersScreen, but returns only the activity.
        return usersScreen(employeeNo, password, phone).get();
    }

    /**
     * Returns the controller rather than the activity so a test can drive the screen's lifecycle
     * to destroy.
     */
    private static ActivityController<Users> usersScreen(String employeeNo, String password, String phone) throws Exception {
        SignIn signIn = openSignIn(logIn(employeeNo, password));
        type(signIn, R.id.edit_verification, sendCode(signIn, phone));
        tap(signIn, R.id.button_verify);
        return followScreen(Users.class);
    }

    /** Another employee's chat sign-in, written as their phone writes it. */
    private static void addUser(String name) {
        // Spaces become hyphens to form the key, so "Joan Mwangi" is stored under "Joan-Mwangi"
        // with search name "joan mwangi"; every added user has the same phone.
        String uid = name.replace(' ', '-');
        FirebaseDatabase.getInstance().getReference("users").child(uid)
                .setValue(new User(name, uid, name.toLowerCase(), "0712345670"));
        // Idling delivers the change to any open screen's listeners before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many of the app's listeners the chat database stand-in holds. */
    private static int appListeners() throws Exception {
        // Reads the private "registrations" list of the FirebaseDatabase instance and counts
        // entries whose listener class name starts with "com.veltetor".
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        int count = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            if (LoginTest.field(registration, "listener").getClass().getName().startsWith("com.veltetor")) count++;
        }
        return count;
    }

    /** The next employee uses a phone of their own: no app settings and no stored employee there. */
    private static void anotherPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cleared login settings are in place before the next
        // logIn.
        app.getSharedPreferences("Employee login", 0).edit().clear().commit();
        // The Room delete runs on its own thread, joined before going on, because Room refuses
        // queries on the main thread by default.
        Thread clear = new Thread(() -> EmployeeRoomDatabase.getDatabase(app).employeeDao().deleteAll());
        clear.start();
        clear.join();
        // Idling lets observers of the emptied employee table react before the next sign-in.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(Users users, String text) {
        type(users, R.id.edit_search, text);
        // Idling lets the filter's results be posted to the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments alternate name and last message; an odd count throws on the last name, none gives
     * an empty map, and a repeated name keeps its last pair.
     */
    private static Map<String, String> rowsOf(String... nameAndLastMessage) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < nameAndLastMessage.length; i += 2) {
            rows.put(nameAndLastMessage[i], nameAndLastMessage[i + 1]);
        }
        return rows;
    }

    private static RecyclerView laidOut(Users users) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = users.findViewById(R.id.recycler_users);
        // Robolectric does not lay out views by itself; an exact 1080 by 1920 measure and layout
        // makes the RecyclerView create child views for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Idling again runs work posted during layout, such as row binds that set the last
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Each row shown: user name -> last message. */
    private static Map<String, String> rows(Users users) {
        RecyclerView list = laidOut(users);
        Map<String, String> rows = new HashMap<>();
        // Only rows attached as children are read, which covers every row for the few users these
        // tests create.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.text_user_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.text_lastMsg)).getText().toString());
        }
        return rows;
    }

    private static Chat openChat(Users users, String name) {
        RecyclerView list = laidOut(users);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.text_user_name)).getText().toString())) {
                row.performClick();
                return follow(Chat.class);
            }
        }
        // Lists the rows that exist, to show why the name was not found.
        throw new AssertionError("no row for " + name + " in " + rows(users));
    }

    private static void send(Chat chat, String text) {
        type(chat, R.id.edit_message, text);
        tap(chat, R.id.button_send);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> shown(Chat chat) {
        // Each entry is the adapter item's string form, which gives the "Me: " prefix for own
        // messages.
        ListAdapter adapter = ((android.widget.ListView) chat.findViewById(R.id.list_messages)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(String.valueOf(adapter.getItem(i)));
        }
        return shown;
    }

    private static List<Message> messages() {
        List<Message> messages = new ArrayList<>();
        // Every stored message, in the order the snapshot lists its children.
        for (DataSnapshot child : read("messages").getChildren()) {
            messages.add(child.getValue(Message.class));
        }
        return messages;
    }

    /** The chat database's data at path, read as the app reads it. */
    private static DataSnapshot read(String path) {
        // One-element array because the anonymous listener can only write to an effectively final
        // local.
        DataSnapshot[] got = new DataSnapshot[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(listener);
        // Waits for the first onDataChange, which delivers the data at path as it is at that
        // moment.
        waitUntil(() -> got[0] != null);
        return got[0];
    }
}
