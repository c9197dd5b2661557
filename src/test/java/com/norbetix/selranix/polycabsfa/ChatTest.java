/*
 * Runs dealer D1001 through chat threads, employee pushes and the notification list against the
 * server that AppTestSupport starts. The test plays the employee side through direct HTTP calls
 * (employee()). It also stands in for the push service: deliverPushes replays to the app the
 * pushes the server queued for this device's token. loginWithPushToken registers the token, logs
 * in and keeps the dashboard controller in app0, so closeApp can pause, stop and destroy it.
 * Results are checked against both the screens and the server's state.json, reread on each helper
 * call. fragment() here does not wait, so lookups are wrapped in idleUntil.
 */
package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.selranix.polycabsfa.activities.SplashActivity;
import com.norbetix.selranix.polycabsfa.chat.ChatScreen;
import com.norbetix.selranix.polycabsfa.chat.ChatStartScreen;
import com.norbetix.selranix.polycabsfa.chat.DBHelper;
import com.norbetix.selranix.polycabsfa.chat.EmployeeListScreen;
import com.norbetix.selranix.polycabsfa.chat.ThreadListFragment;
import com.norbetix.selranix.polycabsfa.utilpolycab.SharedPrefMedi;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.norbetix.xmw.firebase.XMWFirebaseInstanceIdService;
import com.norbetix.xmw.firebase.XMWFirebaseMessagingService;
import com.norbetix.xmw.viewDraw.GCMIntentService;
import com.norbetix.xmw.viewDraw.NotificationMessageScreen;
import com.selranix.mypolycab.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Chat with employees, push messages and the notification list, for dealer D1001. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class ChatTest extends AppTestSupport {

    /**
     * The device token. The server stores pushes per token, and deliverPushes replays only those
     * addressed to this one.
     */
    private static final String TOKEN = "fcm-token-of-this-device";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * How many entries of the server's pushes object earlier calls have walked past. Gson keeps
     * the object's key order, so later calls skip by position.
     */
    private int delivered = 0;
    private ActivityController<DashBoardActivity> app0;
    /**
     * Set once a test has already paused and stopped the dashboard, so closeApp does not repeat
     * those steps.
     */
    private boolean stopped;

    /** Closes the app, as a new test is a new process: the screens' lifecycle flags are static. */
    @After
    public void closeApp() {
        // Tests that never logged in have no controller to tear down.
        if (app0 != null) {
            if (!stopped) app0.pause().stop();
            app0.destroy();
        }
    }

    @Test
    public void dealerStartsAThreadWithAnEmployeeChatsAndDeletesIt() throws Exception {
        // Waits inside loginWithPushToken until the server holds the token, so later pushes have a
        // device.
        DashBoardActivity dash = loginWithPushToken().get();
        ExpandableListView groups = openThreadList(dash).getView().findViewById(R.id.expandableListView);
        // grouped by employee, newest first; the seeded unread reply marks Priya's group
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        View priya = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        assertEquals("Priya Nair", ((TextView) priya.findViewById(R.id.group_name)).getText().toString());
        assertEquals(View.VISIBLE, priya.findViewById(R.id.indicator).getVisibility());
        View former = groups.getExpandableListAdapter().getGroupView(1, false, null, groups);
        assertEquals("Meera Joshi (former)", ((TextView) former.findViewById(R.id.group_name)).getText().toString());

        // opening the thread shows its history and sends the read receipt for the reply
        openThread(dash, groups, 0, 0);
        ListView messages = ((ChatScreen) fragment(dash, "ChatScreen")).getView().findViewById(R.id.listview);
        // The thread's seeded history has two messages.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2, 15000);
        // Message 9002 is the seeded unread reply. Opening the thread makes the app mark it read
        // on the server.
        idleUntil(() -> message("9002").get("messageRead").getAsBoolean(), 15000);

        // back in the list the thread is read; the old closed thread is deleted
        dash.onBackPressed();
        // null accepts any thread list, including the one shown again after going back.
        ExpandableListView list = threadListShown(dash, null).getView().findViewById(R.id.expandableListView);
        // the list first shows the cached threads, then the server's reply with the thread read
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2
                && list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.indicator).getVisibility() == View.GONE, 15000);
        // The delete control sits in the child row, so the former employee's group is expanded
        // first.
        list.expandGroup(1);
        list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.layout_delete_thread).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 15000);
        // Deleting does not remove the thread on the server. It adds the dealer's id to the
        // thread's deletedFor list.
        assertTrue(thread("Old credit note query").getAsJsonArray("deletedFor").toString().contains("D1001@dealer"));

        // new thread: employee list -> subject and first message -> the chat
        fragment(dash, "ThreadListFragment").getView().findViewById(R.id.icon_plus).performClick();
        idle();
        ListView employees = ((EmployeeListScreen) fragment(dash, "EmployeeListScreen")).getView().findViewById(R.id.listView);
        // Three employees are listed; row 2 is the one chosen below.
        assertEquals(3, employees.getAdapter().getCount());
        employees.getAdapter().getView(2, null, employees).findViewById(R.id.layout_row).performClick();
        idle();
        View start = ((ChatStartScreen) fragment(dash, "ChatStartScreen")).getView();
        assertEquals("Suresh Iyer", ((TextView) start.findViewById(R.id.heading)).getText().toString());
        // An empty subject is refused by a toast right on the click, before any request.
        start.findViewById(R.id.layout_send).performClick();
        assertEquals("Empty subject", toastText());
        ((EditText) start.findViewById(R.id.text_subject)).setText("Credit limit for January");
        ((EditText) start.findViewById(R.id.type_message)).setText("Please raise our limit to 12 lakh.");
        start.findViewById(R.id.layout_send).performClick();
        // Sending the first message replaces the start screen with the chat itself.
        idleUntil(() -> fragment(dash, "ChatStartScreen") == null && fragment(dash, "ChatScreen") != null
                && fragment(dash, "ChatScreen").getView() != null, 15000);
        View screen = fragment(dash, "ChatScreen").getView();
        JsonObject created = thread("Credit limit for January");
        // The new thread is addressed to the employee picked from the list.
        assertEquals("E2003@employee", created.get("toUserId").getAsString());
        assertEquals("Suresh Iyer", ((TextView) screen.findViewById(R.id.heading)).getText().toString());
        // no stored LME note on a new thread: the DR_LME_DETAILS report fills it
        idleUntil(() -> ((TextView) screen.findViewById(R.id.lme_note)).getText().toString().contains("Copper 9182.50"), 15000);
        ListView sent = screen.findViewById(R.id.listview);
        idleUntil(() -> sent.getAdapter() != null && sent.getAdapter().getCount() == 1, 15000);
        ((EditText) screen.findViewById(R.id.type_message)).setText("We need it before the 5th.");
        screen.findViewById(R.id.layout_send).performClick();
        idleUntil(() -> sent.getAdapter().getCount() == 2, 15000);
        // The server holds both messages: the opening one and the reply typed here.
        assertEquals(2, messagesOf(created.get("id").getAsInt()));
        // the local chat database keeps the new thread and the contacts the screens name
        android.database.Cursor local = new DBHelper(app).getParicularThread(created.get("id").getAsInt());
        assertTrue(local.moveToFirst());
        assertEquals("Credit limit for January", local.getString(local.getColumnIndex("subject")));
        assertEquals(1, new DBHelper(app).getData("E2003@employee").getCount());
        savePng(dash, "chat_screen");
    }

    @Test
    public void employeeRepliesArriveAsPushes() throws Exception {
        ActivityController<DashBoardActivity> c = loginWithPushToken();
        DashBoardActivity dash = c.get();

        // nothing chat is open: the push sets the unread flag and the toolbar indicator
        employee("E2002@employee", "Emp@2002", "pushMessage", "{\"chatThread\":501,\"from\":\"E2002@employee\",\"message\":\"Rates are final now.\"}");
        deliverPushes();
        TextView indicator = dash.findViewById(R.id.chat_indicator);
        // With no chat open, the push sets the unread flag kept under thread id "501" and shows
        // the toolbar indicator.
        idleUntil(() -> SharedPrefMedi.getInstance().getNewMessageFlag(app, "501") && indicator.getVisibility() == View.VISIBLE, 15000);

        // with the chat open, the next reply shows in it and is marked read on the server
        ExpandableListView groups = openThreadList(dash).getView().findViewById(R.id.expandableListView);
        openThread(dash, groups, 0, 0);
        ListView messages = ((ChatScreen) fragment(dash, "ChatScreen")).getView().findViewById(R.id.listview);
        // Three messages: the two seeded ones plus the first pushed reply.
        idleUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3, 15000);
        String second = employee("E2002@employee", "Emp@2002", "pushMessage", "{\"chatThread\":501,\"from\":\"E2002@employee\",\"message\":\"Dispatch is on Monday.\"}");
        deliverPushes();
        // employee() returned the new message's id. The open chat shows the message and reports it
        // read, which the server records.
        idleUntil(() -> messages.getAdapter().getCount() == 4 && message(second).get("messageRead").getAsBoolean(), 15000);

        // app in the background: the reply still reaches the chat, and a notification opens the splash with the chat
        c.pause().stop();
        // Recorded so closeApp does not pause and stop the dashboard a second time.
        stopped = true;
        employee("E2002@employee", "Emp@2002", "pushMessage", "{\"chatThread\":501,\"from\":\"E2002@employee\",\"message\":\"Please confirm the quantity.\"}");
        deliverPushes();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the thread id 501.
        idleUntil(() -> shadowOf(nm).getNotification(501) != null, 15000);
        Notification n = shadowOf(nm).getNotification(501);
        assertEquals("Priya Nair", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification text joins the thread subject and the message with " - ".
        assertEquals("Copper price revision - Please confirm the quantity.", n.extras.getString(Notification.EXTRA_TEXT));
        // Even in the background, the reply still reaches the chat's list, making five messages.
        idleUntil(() -> messages.getAdapter().getCount() == 5, 15000);
        // The intent saved inside the notification's PendingIntent points at the splash.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // Starting the splash with that intent sets the chat-screen flag and records thread 501 as
        // the thread to open.
        Robolectric.buildActivity(SplashActivity.class, open).setup();
        assertTrue(SingleTon.getInstance().getToOpenChatScreenStatus());
        assertEquals(501, SharedPrefMedi.getInstance().getChatThreadIdOnPushReceived(app));
    }

    @Test
    public void anEmployeesNewThreadIsMarkedReadWhenTheDealerOpensIt() throws Exception {
        DashBoardActivity dash = loginWithPushToken().get();
        employee("E2002@employee", "Emp@2002", "createChatThread", "{\"from\":\"E2002@employee\",\"to\":\"D1001@dealer\","
                + "\"subject\":\"Cable stock for March\",\"message\":{\"message\":\"Shall we hold 40 coils for you?\"}}");
        // Creating the thread queues a push. Once delivered, the app stores the thread's JSON
        // under its id, which the wait checks.
        deliverPushes();
        int id = thread("Cable stock for March").get("id").getAsInt();
        idleUntil(() -> !SharedPrefMedi.getInstance().getChatJSON(app, String.valueOf(id)).isEmpty(), 15000);
        // The key of the new thread's first message, found by its chatThreadId in state.
        String first = state().getAsJsonObject("chatMessages").entrySet().stream()
                .filter(e -> e.getValue().getAsJsonObject().get("chatThreadId").getAsInt() == id).findFirst().get().getKey();

        // the dealer opens the new thread (newest, in Priya's group): its message goes back read
        openThread(dash, openThreadList(dash).getView().findViewById(R.id.expandableListView), 0, 0);
        View chat = fragment(dash, "ChatScreen").getView();
        assertEquals("Cable stock for March", ((TextView) chat.findViewById(R.id.sub_heading)).getText().toString());
        idleUntil(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount() == 1, 15000);
        // Opening the thread sends its first message back as read.
        idleUntil(() -> message(first).get("messageRead").getAsBoolean(), 15000);
    }

    @Test
    public void notificationListOpensAMessageAndDeletesOne() throws Exception {
        ActivityController<DashBoardActivity> c = loginWithPushToken();
        DashBoardActivity dash = c.get();
        // A notice is a stored notification, not a chat message.
        employee("E2001@employee", "Emp@2001", "sendNotice", "{\"to\":\"D1001@dealer\",\"title\":\"Revised price list\","
                + "\"message\":\"The price list effective 1 January is attached.\"}");
        // The dashboard is stopped before the chat push, so that push also ends up in the
        // notification list.
        c.pause().stop();
        employee("E2002@employee", "Emp@2002", "pushMessage", "{\"chatThread\":501,\"from\":\"E2002@employee\",\"message\":\"Call me today.\"}");
        deliverPushes();
        // XmwNotificationsPref holds one entry per stored notification: the notice and the chat
        // reply.
        idleUntil(() -> app.getSharedPreferences("XmwNotificationsPref", Context.MODE_PRIVATE).getAll().size() == 2, 15000);
        idleUntil(() -> "NewNotification".equals(toastText()), 5000);
        // The dashboard comes back to the foreground before the list is opened.
        c.restart().resume();

        dash.findViewById(R.id.layout_chat_icon_indicator).performClick();
        idle();
        LinearLayout rows = fragment(dash, "Notification").getView().findViewById(R.id.mainLayout);
        // One row per stored notification.
        assertEquals(2, rows.getChildCount());
        View notice = row(rows, "Revised price list"), chat = row(rows, "Priya Nair: Copper price revision");

        notice.performClick();
        // The notice row starts NotificationMessageScreen. The test builds that screen itself from
        // the intent.
        Intent shown = shadowOf(dash).getNextStartedActivity();
        NotificationMessageScreen screen = Robolectric.buildActivity(NotificationMessageScreen.class, shown).setup().get();
        assertEquals("The price list effective 1 January is attached.", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button1).getVisibility());
        // The notice's download link is a path, so it is joined to serverBase to fetch the
        // content.
        String url = new JsonObjectHolder(shown.getStringExtra("json")).extra();
        assertTrue(fetch(serverBase + url).contains("The price list effective 1 January is attached."));

        chat.performClick();
        // A chat row does not open the message screen. It goes through the splash, which then
        // opens the chat.
        assertEquals(SplashActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

        // A long press deletes both the row and its stored entry.
        notice.performLongClick();
        assertEquals(1, rows.getChildCount());
        assertEquals(1, app.getSharedPreferences("XmwNotificationsPref", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void aThreadTheEmployeeClosedTakesNoMoreMessages() throws Exception {
        DashBoardActivity dash = loginWithPushToken().get();
        openThread(dash, openThreadList(dash).getView().findViewById(R.id.expandableListView), 0, 0);
        View chat = fragment(dash, "ChatScreen").getView();
        idleUntil(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter() != null, 15000);

        // the employee closes the thread while the dealer has it open; the server refuses the next message
        employee("E2002@employee", "Emp@2002", "updateChatThreadStatus", "{\"chatThreadId\":501,\"status\":\"Close\",\"closingMessage\":\"Rates confirmed.\"}");
        deliverPushes();
        ((EditText) chat.findViewById(R.id.type_message)).setText("One more question.");
        chat.findViewById(R.id.layout_send).performClick();
        idleUntil(() -> "This chat thread has been closed.".equals(toastText()), 15000);
        // The refused message is not stored: the thread still has only its two seeded messages.
        assertEquals(2, messagesOf(501));

        // opened again, the closed thread offers no message box
        dash.onBackPressed();
        ExpandableListView list = threadListShown(dash, null).getView().findViewById(R.id.expandableListView);
        // Waits for the list's server reply before opening the thread again, so the chat sees the
        // closed status.
        idleUntilLoaded();
        idleUntil(() -> list.getExpandableListAdapter() != null, 15000);
        openThread(dash, list, 0, 0);
        EditText box = fragment(dash, "ChatScreen").getView().findViewById(R.id.type_message);
        // A closed thread's message box is disabled, and its hint says why.
        assertFalse(box.isEnabled());
        assertEquals("This chat thread has been closed.", box.getHint().toString());
    }

    // ---- helpers ----

    /** Reads the download link of a stored notification. */
    private static final class JsonObjectHolder {
        final JsonObject o;

        JsonObjectHolder(String json) {
            // Parses the JSON string that the notification row put in the screen's "json" extra.
            o = JsonParser.parseString(json).getAsJsonObject();
        }

        String extra() {
            // CONTENT_DOWNLOAD_URL sits inside the NOTIFY_EXTRA_INFO object.
            return o.getAsJsonObject("NOTIFY_EXTRA_INFO").get("CONTENT_DOWNLOAD_URL").getAsString();
        }
    }

    /** Gives the device a push token, logs in as D1001 and waits until the server holds the token. */
    private ActivityController<DashBoardActivity> loginWithPushToken() throws Exception {
        // The token is set first and the token-refresh service runs once, so the app has a token
        // to send when it logs in.
        FirebaseInstanceId.setToken(app, TOKEN);
        Robolectric.buildService(XMWFirebaseInstanceIdService.class).create().get().onTokenRefresh();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_registry_id)).setText("D1001");
        ((EditText) login.findViewById(R.id.et_password)).setText("Dealer@1001");
        login.findViewById(R.id.button_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        // Builds the dashboard directly from the started intent rather than through follow, so the
        // test keeps its controller for pausing, stopping and closeApp.
        ActivityController<DashBoardActivity> c = Robolectric.buildActivity(DashBoardActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        app0 = c;
        // The token must be on the server before a test makes the server queue pushes for it.
        idleUntil(() -> state().getAsJsonObject("devices") != null && state().getAsJsonObject("devices").toString().contains(TOKEN), 20000);
        return c;
    }

    /** The push deliverer: hands each push the server stored for this device's token to the app's service. */
    private void deliverPushes() {
        // Reads all pushes the server has queued so far, for every token.
        JsonObject pushes = state().getAsJsonObject("pushes");
        int i = 0;
        for (Map.Entry<String, JsonElement> e : pushes.entrySet()) {
            JsonObject p = e.getValue().getAsJsonObject();
            // i counts every entry, including those for other tokens, so delivered skips by
            // position in the next call.
            if (i++ < delivered || !TOKEN.equals(p.get("token").getAsString())) continue;
            Map<String, String> data = new HashMap<>();
            p.getAsJsonObject("data").entrySet().forEach(d -> data.put(d.getKey(), d.getValue().getAsString()));
            // Data whose DATA string names an OPERATION goes through the Firebase messaging
            // service. The service is started from the intent that deliver queued, with start id
            // i.
            if (data.get("DATA").contains("\"OPERATION\"")) {
                FirebaseMessagingService.deliver(app, XMWFirebaseMessagingService.class, new RemoteMessage("stub-server", data, null, null));
                Robolectric.buildService(XMWFirebaseMessagingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, i);
            } else {
                // data without an app operation goes to the legacy push receiver, which keeps it whole
                Intent intent = new Intent(app, GCMIntentService.class).setAction(GCMBaseIntentService.ACTION_MESSAGE).putExtra("DATA", data.get("DATA"));
                Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, i);
            }
        }
        // Everything seen up to now counts as handled, whichever token it was for.
        delivered = i;
    }

    private ThreadListFragment openThreadList(DashBoardActivity dash) {
        // The thread list needs the contacts the app caches under D1001-Contacts, so it opens only
        // after they are stored.
        idleUntil(() -> !SharedPrefMedi.getInstance().getEmpList(dash, "D1001-Contacts").isEmpty(), 15000);
        // The list fragment shown before the tap (or null), so the wait below accepts only a newly
        // shown one.
        Fragment before = fragment(dash, "ThreadListFragment");
        dash.findViewById(R.id.chat_bell).performClick();
        // The list is returned only once its adapter is set.
        ThreadListFragment list = threadListShown(dash, before);
        idleUntil(() -> ((ExpandableListView) list.getView().findViewById(R.id.expandableListView)).getExpandableListAdapter() != null, 15000);
        return list;
    }

    /** Waits until a thread list other than the given one is on screen. */
    private static ThreadListFragment threadListShown(DashBoardActivity dash, Fragment other) {
        // Compared by reference: the fragment from before the tap never ends the wait.
        idleUntil(() -> {
            Fragment f = fragment(dash, "ThreadListFragment");
            return f != null && f != other && f.isResumed() && f.getView() != null;
        }, 15000);
        return fragment(dash, "ThreadListFragment");
    }

    /**
     * Expands the group so the child has a flat position, then clicks that child as a user tap
     * would. The wait ends once ChatScreen has a view.
     */
    private static void openThread(DashBoardActivity dash, ExpandableListView groups, int group, int child) {
        groups.expandGroup(group);
        long packed = ExpandableListView.getPackedPositionForChild(group, child);
        groups.performItemClick(groups.getExpandableListAdapter().getChildView(group, child, false, null, groups),
                groups.getFlatListPosition(packed), child);
        idleUntil(() -> fragment(dash, "ChatScreen") != null && fragment(dash, "ChatScreen").getView() != null, 15000);
    }

    /**
     * A plain lookup: it can return null while a transaction is pending, so callers wait around
     * it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(DashBoardActivity dash, String tag) {
        return (T) dash.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Finds a notification row by the exact text of its text1 view, and fails the test if none
     * matches.
     */
    private static View row(LinearLayout rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.text1)).getText().toString())) return rows.getChildAt(i);
        }
        throw new AssertionError("no notification " + title);
    }

    /** The text of the latest toast; the app's own toasts carry it in their view. */
    private static String toastText() {
        // The app's own toasts carry a custom view. Others fall back to the plain toast text.
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(androidx.mediarouter.R.id.message)).getText().toString();
    }

    /**
     * The condition is met at once, so this makes one pass over the main looper.
     */
    private static void idle() {
        idleUntil(() -> true, 1000);
    }

    /** What the server stored (its state file). */
    private JsonObject state() {
        // A missing or unreadable file gives an empty object, so a wait over state keeps polling
        // instead of failing.
        try {
            File f = new File(dataDir, "state.json");
            return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private JsonObject message(String id) {
        return state().getAsJsonObject("chatMessages").getAsJsonObject(id);
    }

    /**
     * Counts the server's messages whose chatThreadId matches the thread.
     */
    private int messagesOf(int thread) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : state().getAsJsonObject("chatMessages").entrySet()) {
            if (e.getValue().getAsJsonObject().get("chatThreadId").getAsInt() == thread) n++;
        }
        return n;
    }

    /**
     * Returns the first thread whose subject matches exactly, and fails the test when none does.
     */
    private JsonObject thread(String subject) {
        for (Map.Entry<String, JsonElement> e : state().getAsJsonObject("chatThreads").entrySet()) {
            if (subject.equals(e.getValue().getAsJsonObject().get("subject").getAsString())) return e.getValue().getAsJsonObject();
        }
        throw new AssertionError("no thread " + subject);
    }

    /** An employee's call to the chat API (employees sign in with their password); returns the new message's id. */
    private String employee(String user, String password, String call, String requestData) throws Exception {
        // requestData is inserted as raw JSON, so callers pass a complete JSON object.
        String body = "{\"username\":\"" + user + "\",\"password\":\"" + password + "\",\"requestData\":" + requestData + "}";
        HttpURLConnection con = (HttpURLConnection) new URL(serverBase.replace("pcdealer", "PushMessage/api") + "/" + call).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A reply with status false fails the test, showing the whole reply as the message.
        assertTrue(reply.toString(), reply.get("status").getAsBoolean());
        JsonObject data = reply.getAsJsonObject("responseData");
        // Calls that create no message give "".
        return data.has("messageId") ? data.get("messageId").getAsString() : "";
    }

    /**
     * Reads the whole response body as UTF-8 text.
     */
    private static String fetch(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
