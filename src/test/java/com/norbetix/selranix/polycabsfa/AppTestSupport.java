package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;
import com.norbetix.selranix.polycabsfa.activities.LoginActivity;
import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.selranix.polycabsfa.utilpolycab.SingleTon;
import com.selranix.mypolycab.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Starts the stub server on a free loopback port with a fresh copy of its data, points the app's
 * server setting (PREF_LIST) at it, and drives the app's screens from their start. With the system
 * property app.server set, the app talks to that server instead and none is started.
 */
public abstract class AppTestSupport {

    protected StubServer server;
    protected File dataDir;
    protected String serverBase;

    @Before
    public void startServer() throws IOException {
        serverBase = System.getProperty("app.server", "");
        if (serverBase.isEmpty()) {
            dataDir = Files.createTempDirectory("stubdata").toFile();
            copyTree(new File("stubs/server/data").toPath(), dataDir.toPath());
            server = StubServer.start(0, dataDir);
            serverBase = "http://127.0.0.1:" + server.getPort() + "/pcdealer";
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("PREF_LIST", serverBase).commit();
        // A fresh process: no chat screen asked for by an earlier test's push-opened start.
        SingleTon.getInstance().setToOpenChatScreenStatus(false);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }

    /** Every line of the label fits in the button as laid out. */
    protected static void assertWhole(TextView b) {
        assertTrue(b.getText() + " cut off", b.getLayout().getHeight() + b.getCompoundPaddingTop() + b.getCompoundPaddingBottom() <= b.getHeight());
    }

    /** 1 April of the running financial year. */
    protected static LocalDate financialYearStart() {
        LocalDate today = LocalDate.now();
        return LocalDate.of(today.getMonthValue() < 4 ? today.getYear() - 1 : today.getYear(), 4, 1);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no loading dialog shows: the screen has had its server's reply. */
    protected static void idleUntilLoaded() {
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof XMWProgressDialog && d.isShowing()), 15000);
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Opens the login screen, logs in with the given registry id and password, and returns the screen that opens. */
    protected static <T extends Activity> T loginAs(String registryId, String password) throws ClassNotFoundException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_registry_id)).setText(registryId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        return follow(login);
    }

    /**
     * Taps the drawer menu's group, or its child when one is named (with group null, the child
     * under any group), as the user would.
     */
    protected static void openMenu(DashBoardActivity dash, String group, String child) {
        ExpandableListView list = null;
        ViewGroup drawer = dash.findViewById(R.id.drawer_layout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            // the drawer's own list: the chat thread list in the content uses the same id
            if (drawer.getChildAt(i).getId() == R.id.expandableListView) list = (ExpandableListView) drawer.getChildAt(i);
        }
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (group != null && !group.equals(((MenuObject) a.getGroup(g)).getMenuName())) continue;
            if (child == null) {
                list.performItemClick(a.getGroupView(g, false, null, list), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (child.equals(((MenuObject) a.getChild(g, c)).getMenuName())) {
                    list.expandGroup(g);
                    list.performItemClick(a.getChildView(g, c, false, null, list), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu " + group + " > " + child);
    }

    /** Writes what the activity shows to target/screens/NAME.png. */
    protected static void savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
