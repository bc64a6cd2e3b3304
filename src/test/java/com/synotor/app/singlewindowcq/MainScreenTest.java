/*
 * Drives the main bottom-tab activity under Robolectric and checks three things: which fragment
 * each tab shows, where each entry navigates, and how a logged-in user differs from a guest. The
 * main helper launches the activity with a "flag" extra and drains the main looper. The shown
 * helper drains the looper again and returns the visible fragment, so every assertion sees the
 * state after posted work has run. The started helper reads the next activity launched from a
 * given activity. Login state comes from login and is cleared by assigning the static Config.user,
 * so tests that check guest behaviour depend on that field.
 */
package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synotor.app.singlewindowcq.activity.LoginActivity;
import com.synotor.app.singlewindowcq.activity.MainEntBottomActivity;
import com.synotor.app.singlewindowcq.activity.TestDetailActivity;
import com.synotor.app.singlewindowcq.activity.Type.WuLiuCircleFlowActivity;
import com.synotor.app.singlewindowcq.activity.home.NewsActivity;
import com.synotor.app.singlewindowcq.activity.yewu.BlankActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PaymentConfirmActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PaymentQueryActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.StatisticsBean;
import com.synotor.app.singlewindowcq.fragment.DataFragment;
import com.synotor.app.singlewindowcq.fragment.DocumentEnFragment;
import com.synotor.app.singlewindowcq.fragment.DongTaiFragment;
import com.synotor.app.singlewindowcq.fragment.WorkFragment;
import com.synotor.app.singlewindowcq.utils.SharedPreUtils;
import com.synotor.app.singlewindowcq.utils.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTestBase {

    /**
     * An empty flag opens on the first tab, and "13" opens straight on the WorkFragment tab, as
     * the tests below assert. Idling after launch lets fragment transactions posted during
     * creation commit before callers inspect them.
     */
    private MainEntBottomActivity main(String flag) {
        MainEntBottomActivity main = launch(MainEntBottomActivity.class, new Intent().putExtra("flag", flag));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Idles first because tab clicks commit fragment transactions asynchronously; without this,
     * the previously visible fragment would still be found. Returns the first visible fragment in
     * manager order, or null when none is visible.
     */
    private static Fragment shown(MainEntBottomActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private static String started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call sees the following start.
        // If nothing was started, the chained calls fail with a NullPointerException, so callers
        // use this only where a start is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceLeaves() {
        login("ent");
        MainEntBottomActivity main = main("");
        assertTrue(shown(main) instanceof DataFragment);
        click(main, R.id.tab_rb_home);
        assertTrue(shown(main) instanceof DongTaiFragment);
        click(main, R.id.tab_rb_type);
        assertTrue(shown(main) instanceof DocumentEnFragment);
        click(main, R.id.tab_rb_money);
        assertTrue(shown(main) instanceof WorkFragment);
        // A fresh activity launched with flag "13" opens directly on the work tab. The original
        // main instance stays in use for the back-press checks below.
        assertTrue(shown(main("13")) instanceof WorkFragment);

        // The first back press only shows the exit toast and keeps the activity. The second press
        // finishes it and clears Config.user, which the last assertion relies on.
        main.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(Config.user);
    }

    @Test
    public void homeKeyHidesTheRobotWindow() {
        // The saved "startJQR" preference makes the activity show the robot window on launch, and
        // that sets Config.showFlag.
        SharedPreUtils.setSharedString(app, "startJQR", "true");
        main("");
        assertTrue(Config.showFlag);
        // The activity reacts to a close-system-dialogs broadcast whose reason is "homekey".
        // Idling delivers the broadcast before the flag is read again.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Config.showFlag);
    }

    @Test
    public void homeTabOpensNewsAndSwitchesToTypeTab() {
        MainEntBottomActivity main = main("");
        click(main, R.id.tab_rb_home);
        // Called only for its idle, so that the home fragment's views exist before its more-news
        // entry is clicked.
        shown(main);
        click(main, R.id.tv_moreNews);
        assertEquals(NewsActivity.class.getName(), started(main));
        click(main, R.id.tv_type_entry);
        assertTrue(shown(main) instanceof DocumentEnFragment);
    }

    @Test
    public void scannedQrCodeLandsOnTheTypeTab() throws Exception {
        MainEntBottomActivity main = main("");
        click(main, R.id.tab_rb_qrcode);
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Launching the capture activity from the exact intent that main started lets the test
        // feed it a camera frame and read back its result.
        CaptureActivity capture = launch(CaptureActivity.class, scan);
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encodes the code at exactly the camera preview size, so each matrix cell maps onto one
        // pixel of the frame.
        BitMatrix qr = new QRCodeWriter().encode("500020261000000001", BarcodeFormat.QR_CODE, size.width, size.height);
        // The preview buffer is in the default NV21 layout: a width*height luminance plane
        // followed by a half-size chroma plane. A 640x480 preview, for example, needs 640*480*3/2
        // = 460800 bytes. Only the luminance plane is filled, and the chroma bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luminance 0 and light ones 255, which gives the decoder a
                // high-contrast greyscale image.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Delivers the capture result to main as onActivityResult would. It passes the original
        // request intent so the request code matches the one main used.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
        assertTrue(shown(main) instanceof DocumentEnFragment);
        assertNotNull(findText(main.getWindow().getDecorView(), "扫描结果：500020261000000001"));
    }

    /** Waits until the chart page's "data" object holds the counts, and returns it. */
    private StatisticsBean chart(WorkFragment work, String counts) {
        WebView webView = work.getView().findViewById(R.id.line_bar);
        // Polls because the chart data arrives from a background request. Matching the counts as
        // well as presence skips an object left over from the previous range or mode until the new
        // one is registered.
        waitFor(() -> shadowOf(webView).getJavascriptInterface("data") != null
                && counts.equals(((StatisticsBean) shadowOf(webView).getJavascriptInterface("data")).getCountArr()));
        return (StatisticsBean) shadowOf(webView).getJavascriptInterface("data");
    }

    @Test
    public void chartShowsTheServersCountsPerRangeAndMode() {
        login("ent");
        MainEntBottomActivity main = main("13");
        WorkFragment work = (WorkFragment) shown(main);
        // Formatted the same way as the chart's dates. In the week view the date array is just
        // today's date, with a count of 4.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        StatisticsBean week = chart(work, "4");
        assertEquals(today, week.getDateArr());
        assertEquals("重庆测试贸易有限公司", week.getTradeName());

        ((CheckBox) work.getView().findViewById(R.id.cb_month)).setChecked(true);
        // Ticking the month box reloads the chart, and the month view also shows a count of 4.
        chart(work, "4");
        Spinner spinner = work.getView().findViewById(R.id.spDown);
        // Position 0 is the spinner's initial selection, so the loop starts at 1. Positions 1 to 3
        // should show counts 2, 1 and 1 in turn.
        String[] expected = {"4", "2", "1", "1"};
        for (int i = 1; i < 4; i++) {
            spinner.setSelection(i);
            chart(work, expected[i]);
        }
    }

    @Test
    public void noRowsGiveTheEmptyChartAndAGuestSeesNoData() {
        login("person");
        // The person user has no rows, so the chart shows zeros for four dates, and the date array
        // also has four entries.
        StatisticsBean empty = chart((WorkFragment) shown(main("13")), "0,0,0,0");
        assertEquals(4, empty.getDateArr().split(",").length);

        // Clearing the static user makes the next launch behave as a guest. A guest sees the
        // no-data text, and the chart view is GONE.
        Config.user = null;
        WorkFragment guest = (WorkFragment) shown(main("13"));
        TextView text = guest.getView().findViewById(R.id.textView);
        assertEquals("暂无业务数据", text.getText().toString());
        assertEquals(View.GONE, guest.getView().findViewById(R.id.line_bar).getVisibility());
    }

    @Test
    public void businessMenuOpensSettlementScreensForAUser() {
        login("ent");
        MainEntBottomActivity main = main("13");
        // Finding this menu text confirms that the business menu has rendered for the logged-in
        // user.
        assertNotNull(findText(main.getWindow().getDecorView(), "联合查验"));
        clickText(main, "结费申请管理");
        assertEquals(PaymentQueryActivity.class.getName(), started(main));
        clickText(main, "结费确认管理");
        assertEquals(PaymentConfirmActivity.class.getName(), started(main));
        // The bank statement entry opens BlankActivity, which the settlement tests use as a
        // view-only list.
        clickText(main, "银行对账信息");
        assertEquals(BlankActivity.class.getName(), started(main));
    }

    @Test
    public void businessMenuSendsAGuestToLoginAndBackToTheMoneyTab() {
        // No login here, so the settlement entry sends the guest to login. The login intent
        // carries flag "13", and main finishes.
        MainEntBottomActivity main = main("13");
        clickText(main, "结费申请管理");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13", login.getStringExtra("flag"));
        assertTrue(main.isFinishing());

        LoginActivity loginActivity = launch(LoginActivity.class, login);
        // Backing out of login starts the main screen again with the same flag, so it reopens on
        // the work tab.
        loginActivity.onBackPressed();
        Intent back = shadowOf(loginActivity).getNextStartedActivity();
        assertTrue(shown(main(back.getStringExtra("flag"))) instanceof WorkFragment);
    }

    @Test
    public void typeTabEntriesNeedLoginForLogistics() {
        MainEntBottomActivity main = main("");
        click(main, R.id.tab_rb_type);
        // A guest gets only the browse-mode toast for logistics tracking, while the inspection
        // detail entry still opens for a guest.
        clickText(main, "物流跟踪");
        assertEquals("浏览模式，请您先登录！", toast());
        clickText(main, "查验详情");
        assertEquals(TestDetailActivity.class.getName(), started(main));

        // Logging in while main stays open is enough, because the login state is read when the
        // entry is clicked.
        login("ent");
        clickText(main, "物流跟踪");
        assertEquals(WuLiuCircleFlowActivity.class.getName(), started(main));
    }
}
