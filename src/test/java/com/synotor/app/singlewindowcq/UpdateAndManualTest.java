/*
 * Checks the update check on the recommend and about pages, and the user manual download into the
 * app's external download folder. The update tests change the server's advertised version or stop
 * the server to reach the up-to-date, newer-version and failure branches. The manual tests delete
 * or keep the saved file to reach the download branch and the open-from-copy branch, and they
 * check the MIME type and the no-app case.
 */
package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.activity.YingyongActivity;
import com.synotor.app.singlewindowcq.activity.mine.MyJieShaoActivity;
import com.synotor.app.singlewindowcq.activity.mine.MyOperationActivity;
import com.synotor.app.singlewindowcq.utils.AttachmentUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateAndManualTest extends AppTestBase {

    @Test
    public void recommendPageChecksForUpdates() {
        YingyongActivity page = launch(YingyongActivity.class, null);
        assertEquals("版本信息:1.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(R.mipmap.tuijian_zs, shadowOf(page.findViewById(R.id.iv_tuiijanCode).getBackground()).getCreatedFromResId());

        click(page, R.id.tv_version);
        waitForToast("已经是最新版本");

        // Reset so that toast() later sees only toasts from the next check.
        ShadowToast.reset();
        // A different advertised version brings up an offer dialog naming it. Accepting opens the
        // apk under files/ through ACTION_VIEW and shows no toast.
        server.appVersion = "1.10";
        click(page, R.id.tv_version);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.10"));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = waitForStarted(page);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "files/app-1.10.apk", download.getDataString());
        assertNull(toast());

        // With the server stopped, the check ends in the failure toast.
        server.stop();
        click(page, R.id.tv_version);
        waitForToast("检查更新失败");
    }

    @Test
    public void aboutPageProbesThenChecks() {
        MyJieShaoActivity about = launch(MyJieShaoActivity.class, null);
        assertEquals("关于重庆单一窗口", ((TextView) about.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_introduce)).getText().toString().contains("单一窗口"));
        // On the about page, tapping the image runs the same check.
        click(about, R.id.imageview);
        waitForToast("已经是最新版本");

        ShadowToast.reset();
        server.stop();
        click(about, R.id.tv_version);
        // The always-true wait only gives pending work a turn. On this page a failed check shows
        // no toast, which the null check confirms.
        waitFor(() -> true);
        assertNull(toast());
    }

    @Test
    public void manualIsDownloadedOnceThenOpenedFromTheSavedCopy() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "MyDownLoad/SingleWindowCQ/usermanual.docx");
        // Removing any saved copy forces the download branch.
        saved.delete();
        MyOperationActivity manual = launch(MyOperationActivity.class, null);
        click(manual, R.id.tv_caozuo);
        Intent view = waitForStarted(manual);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
        // The file is shared through the app's content provider rather than a file URI, and the
        // saved copy has the same length as the server's file.
        assertEquals("content://com.synotor.app.singlewindowcq.provider/download/usermanual.docx", view.getDataString());
        assertEquals(server.files.get("usermanual.docx").length, saved.length());

        // The second open works with the server stopped, which shows it is served from the saved
        // copy.
        server.stop();
        click(manual, R.id.tv_caozuo);
        assertEquals("application/msword", shadowOf(manual).getNextStartedActivity().getType());

        // The type comes from the final extension, so a name containing several dots that ends in
        // .pdf gives application/pdf.
        new File(saved.getParentFile(), "manual.2026.pdf").createNewFile();
        AttachmentUtils.SeeAttachment(manual, "", "manual.2026.pdf");
        assertEquals("application/pdf", shadowOf(manual).getNextStartedActivity().getType());

        // With activity checking on, no activity resolves the view intent, so opening shows the
        // no-app toast.
        shadowOf(app).checkActivities(true);
        click(manual, R.id.tv_caozuo);
        assertEquals("没有可以打开该附件的应用！", toast());
    }

    @Test
    public void manualMissingOnTheServerToastsFailure() {
        new File(Environment.getExternalStorageDirectory(), "MyDownLoad/SingleWindowCQ/usermanual.docx").delete();
        // With the server's files cleared, the download fails, the failure toast shows and no file
        // is left on disk.
        server.files.clear();
        MyOperationActivity manual = launch(MyOperationActivity.class, null);
        click(manual, R.id.tv_caozuo);
        waitForToast("获取附件失败！");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MyDownLoad/SingleWindowCQ/usermanual.docx").exists());
    }
}
