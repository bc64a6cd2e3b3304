/*
 * Robolectric test base that, before each test, starts the test server and points the static
 * Config URLs at it. It also resets the session fields, so no state from one test leaks into the
 * next. After each test it closes the floating window and stops the server. The helpers drive the
 * main looper by hand: waitFor polls a condition while advancing it, and the other waits build on
 * it.
 */
package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.User;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.permission.FloatWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Starts the server stand-in for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
        // Every app request built from ServerUrl, FilePath or UpdateUrl goes to this server.
        Config.ServerUrl = server.url() + "app/";
        Config.FilePath = server.url() + "files/";
        Config.UpdateUrl = server.url() + "update";
        // These are static fields shared by all tests in the process, so each is reset here.
        Config.user = null;
        Config.roleType = "";
        Config.startJQR = false;
        Config.isStarted = false;
        Config.scanResult = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        FloatWindowManager.getInstance().dismissWindow();
        server.stop();
    }

    /** Logs in through the app's server client, as LoginActivity does. */
    protected User login(String username) {
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", "123456");
        // Every user logs in with password 123456; the reply's data is parsed into a User, whose
        // type becomes roleType.
        Config.user = new Gson().fromJson(new DataWare().GetSaveData(app, map, "", "login").getData(), User.class);
        Config.roleType = Config.user.getType();
        return Config.user;
    }

    /** Runs the main looper (and the background tasks it waits on) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 10 second budget of real time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the main looper by 20 ms runs posted work, delayed callbacks such as
            // animations, and AsyncTask results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met in the last round
            // still passes.
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            try {
                // The short real sleep lets background threads finish work that the main looper
                // waits on.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent. getNextStartedActivity removes
        // the intent from the queue, so each call sees a newer start.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list screen's rows once it shows that many. */
    protected static RecyclerView list(Activity activity, int rows) {
        RecyclerView rv = activity.findViewById(R.id.rv_list);
        // Counts laid-out child views, not adapter items, so the screen must be tall enough for
        // that many rows.
        waitFor(() -> rv.getChildCount() == rows);
        return rv;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The shown view under root whose text is the given text, or null. */
    protected static TextView findText(View root, String text) {
        // isShown is false when the view or any ancestor is not visible, so hidden texts are
        // skipped. The search is depth first and returns the first match.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void clickText(Activity activity, String text) {
        // Idling first lets pending layout and data updates land before the search.
        shadowOf(Looper.getMainLooper()).idle();
        View view = findText(activity.getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener, so a label inside a clickable row
        // clicks the row. A text that is not found gives null and a NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
