/*
 * Points Config's server, file and update URLs at a local server on a free port, then follows the
 * chain of activities started from the launcher. Each newly started activity is built and replaces
 * the current one. The texts of the last screen are printed by walking its visible view tree.
 */
package com.synotor.app.singlewindowcq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.activity.AppStartActivity;
import com.synotor.app.singlewindowcq.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;

/**
 * The start command (README), not part of the test run: starts the server stand-in and launches the
 * launcher activity under Robolectric as Android would, granting the permissions the app asks for and
 * letting the clock run, then prints the screen it reached and the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 asks for any free port, and url() gives the actual address. Config must hold
        // these URLs before any activity reads them.
        StandInServer server = new StandInServer(0);
        Config.ServerUrl = server.url() + "app/";
        Config.FilePath = server.url() + "files/";
        Config.UpdateUrl = server.url() + "update";
        // The finally block stops the server even when building an activity throws.
        try {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            Activity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
            // A hundred rounds of 100 ms move the main looper clock about 10 seconds in all. The
            // short real sleep gives background threads time to finish network work between
            // rounds.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Each started intent with a component replaces the current activity, so the loop
                // follows the screens in order. Intents without a component are skipped.
                if (next != null && next.getComponent() != null) {
                    System.out.println("-> " + next.getComponent().getShortClassName());
                    activity = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                }
            }
            System.out.println("Screen reached: " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden subtrees are skipped entirely, so only texts that are on screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
