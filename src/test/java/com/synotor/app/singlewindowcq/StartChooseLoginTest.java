package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;

import com.synotor.app.singlewindowcq.activity.AppStartActivity;
import com.synotor.app.singlewindowcq.activity.ChooseActivity;
import com.synotor.app.singlewindowcq.activity.MainEntBottomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartChooseLoginTest extends AppTestBase {

    private Intent runSplash() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return waitForStarted(controller.get());
    }

    @Test
    public void newInstallGoesFromSplashToChoose() {
        assertEquals(ChooseActivity.class.getName(), runSplash().getComponent().getClassName());
    }
}
