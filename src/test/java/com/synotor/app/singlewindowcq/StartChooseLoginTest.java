/*
 * Checks the path from the splash activity through the choose screen to login. It covers where the
 * splash goes with no, good or bad saved credentials, the guest and robot-window options on the
 * choose screen, and login validation, errors and success. runSplash grants the permissions the
 * splash asks for, advances the main looper clock five seconds and waits for the activity it
 * starts. Credentials and flags are placed in shared preferences before launch, and Config's
 * static user and flags hold the results the tests assert on.
 */
package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.synotor.app.singlewindowcq.activity.AppStartActivity;
import com.synotor.app.singlewindowcq.activity.ChooseActivity;
import com.synotor.app.singlewindowcq.activity.LoginActivity;
import com.synotor.app.singlewindowcq.activity.MainEntBottomActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

public class StartChooseLoginTest extends AppTestBase {

    private Intent runSplash() {
        // Granted before launch so the splash does not stop to request them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Advances the virtual clock so that delayed posts in the splash get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return waitForStarted(splash);
    }

    private void saveCredentials(String username, String password) {
        SharedPreUtils.setSharedString(app, "username", username);
        SharedPreUtils.setSharedString(app, "password", password);
    }

    @Test
    public void newInstallGoesFromSplashToChoose() {
        assertEquals(ChooseActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    @Test
    public void splashLogsInWithSavedCredentials() {
        saveCredentials("ent", "123456");
        assertEquals(MainEntBottomActivity.class.getName(), runSplash().getComponent().getClassName());
        // The enterprise user gets type "1" and saved roleType "1", while the person login below
        // saves "0".
        assertEquals("1", Config.user.getType());
        assertEquals("1", SharedPreUtils.getSharedString(app, "roleType", ""));
    }

    @Test
    public void splashWithBadSavedCredentialsToastsAndOpensChoose() {
        saveCredentials("ent", "wrong");
        assertEquals(ChooseActivity.class.getName(), runSplash().getComponent().getClassName());
        // The server's error message is shown as a toast, the splash still moves on to the choose
        // screen, and no user is set.
        assertEquals("用户名或密码错误", toast());
        assertNull(Config.user);
    }

    @Test
    public void chooseOpensLoginOrBrowsesAsGuest() {
        ChooseActivity choose = launch(ChooseActivity.class, null);
        click(choose, R.id.choose_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        choose = launch(ChooseActivity.class, null);
        click(choose, R.id.guang_tv);
        assertEquals(MainEntBottomActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void robotBoxAsksForOverlayPermissionThenShowsWindowAndIsRemembered() {
        // Without overlay permission, ticking the robot box opens the overlay settings screen and
        // still saves startJQR, but the robot is not started.
        ShadowSettings.setCanDrawOverlays(false);
        ChooseActivity choose = launch(ChooseActivity.class, null);
        click(choose, R.id.cb_jiqiren);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(Config.isStarted);
        assertEquals("true", SharedPreUtils.getSharedString(app, "startJQR", ""));

        // Once the permission exists, the saved flag pre-ticks the box, and browsing as a guest
        // starts and shows the robot window.
        ShadowSettings.setCanDrawOverlays(true);
        choose = launch(ChooseActivity.class, null);
        assertTrue(((CheckBox) choose.findViewById(R.id.cb_jiqiren)).isChecked());
        click(choose, R.id.guang_tv);
        assertTrue(Config.isStarted && Config.showFlag);
        assertEquals(MainEntBottomActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    private LoginActivity loginWith(String user, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.account_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        click(login, R.id.login_button);
        return login;
    }

    @Test
    public void loginChecksEmptyFieldsBeforeSending() {
        // With both fields empty only the username message appears, so the name is checked first.
        LoginActivity login = loginWith("", "");
        assertEquals("用户名不能为空", toast());
        ((EditText) login.findViewById(R.id.account_et)).setText("ent");
        click(login, R.id.login_button);
        assertEquals("密码不能为空", toast());
        // Idling lets queued work run, so the null checks show that no user was set and no screen
        // was opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Config.user);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordToastsServerMessageAndStays() {
        LoginActivity login = loginWith("ent", "bad");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void unreachableServerToastsMessage() {
        // With the server stopped, the login request fails and the network failure message is
        // shown.
        server.stop();
        loginWith("ent", "123456");
        waitForToast("网络连接失败，请检查网络");
    }

    @Test
    public void goodLoginOpensMainScreenAndSavesCredentials() {
        LoginActivity login = loginWith("person", "123456");
        Intent next = waitForStarted(login);
        // The person user goes to a different main activity from the enterprise user; its class is
        // named here as a string.
        assertEquals("com.synotor.app.singlewindowcq.activity.MainBottomActivity", next.getComponent().getClassName());
        assertEquals("person", SharedPreUtils.getSharedString(app, "username", ""));
        assertEquals("123456", SharedPreUtils.getSharedString(app, "password", ""));
        assertEquals("0", SharedPreUtils.getSharedString(app, "roleType", ""));
    }

    @Test
    public void eyeTogglesPasswordAndClearEmptiesName() {
        // The username extra fills the account field, which makes the clear button visible.
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("username", "ent"));
        EditText password = login.findViewById(R.id.password_et);
        password.setText("secret");
        // The first click masks the password and the second shows it again, so the field starts
        // out unmasked here.
        click(login, R.id.pwd_eye_ib);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.pwd_eye_ib);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Clearing empties the account field and makes the clear button INVISIBLE, not GONE.
        click(login, R.id.acc_clear_ib);
        assertEquals("", ((EditText) login.findViewById(R.id.account_et)).getText().toString());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.acc_clear_ib).getVisibility());
    }
}
