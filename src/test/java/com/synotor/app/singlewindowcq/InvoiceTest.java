/*
 * Drives the invoice list and its add and modify form against the test server, logged in as ent.
 * The tests check toasts, field states, the records stored in server.invoices and how the list
 * reloads. The server starts with two invoices. The list tests also swipe rows open and delete
 * through the confirmation dialog.
 */
package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.activity.mine.MyInvoiceActivity;
import com.synotor.app.singlewindowcq.activity.mine.MyInvoiceCZActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * A 2000dp-tall screen leaves room for every row to be laid out, which list() relies on.
 */
@Config(qualifiers = "h2000dp")
public class InvoiceTest extends AppTestBase {

    @Before
    public void logIn() {
        login("ent");
    }

    private static EditText field(MyInvoiceCZActivity activity, int id) {
        return activity.findViewById(id);
    }

    private Map<String, String> invoice(int index) {
        // The server's stored record, so the assertions check what the app actually sent.
        return server.invoices.get(index);
    }

    @Test
    public void addChecksNameThenTaxNumberStoresAndTheListReloads() {
        MyInvoiceActivity listScreen = launch(MyInvoiceActivity.class, null);
        list(listScreen, 2);
        click(listScreen, R.id.bt_add);
        // Robolectric records the started intent without launching it, so the form is launched by
        // hand from the captured intent.
        Intent add = shadowOf(listScreen).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("flag"));

        MyInvoiceCZActivity form = launch(MyInvoiceCZActivity.class, add);
        click(form, R.id.btn_save);
        assertEquals("企业名称不能为空", toast());
        field(form, R.id.et_ent_name).setText("重庆新增企业有限公司");
        click(form, R.id.btn_save);
        assertEquals("企业税号不能为空", toast());
        // Both failed checks stopped before any request was sent, since the server still holds two
        // invoices.
        assertEquals(2, server.invoices.size());

        field(form, R.id.et_tax_no).setText("91500000MA5U000003");
        field(form, R.id.et_bank).setText("重庆银行");
        click(form, R.id.btn_save);
        waitForToast("添加成功");
        assertEquals("重庆银行", invoice(2).get("bank"));
        // After a successful add, the form turns read-only: the name field is disabled and the
        // ll_job block is hidden.
        assertFalse(field(form, R.id.et_ent_name).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.ll_job).getVisibility());

        // The list screen that is still open reloads without being told to and shows the new
        // invoice as its third row.
        RecyclerView rv = list(listScreen, 3);
        assertEquals("重庆新增企业有限公司", ((TextView) rv.getChildAt(2).findViewById(R.id.tv_ent_name)).getText().toString());
    }

    @Test
    public void modifyOpensReadOnlyThenEditsClearsAndSaves() {
        MyInvoiceCZActivity form = launch(MyInvoiceCZActivity.class,
                new Intent().putExtra("flag", "modify").putExtra("id", invoice(1).get("id")));
        // The form loads the record from the server, so the test waits until the name arrives.
        waitFor(() -> field(form, R.id.et_ent_name).getText().toString().equals("重庆示例物流有限公司"));
        assertFalse(field(form, R.id.et_tax_no).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.ib_ent_name).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_job).getVisibility());

        // ib_modify unlocks the fields and shows ll_job, and typing into a field shows its clear
        // button, as et_tel and ib_tel do.
        click(form, R.id.ib_modify);
        assertTrue(field(form, R.id.et_tax_no).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_job).getVisibility());
        field(form, R.id.et_tel).setText("023-12345678");
        assertEquals(View.VISIBLE, form.findViewById(R.id.ib_tel).getVisibility());
        click(form, R.id.ib_ent_addr);
        field(form, R.id.et_ent_addr).setText("重庆市渝北区");
        // Clicking a clear button empties its field and hides the button again.
        click(form, R.id.ib_ent_name);
        assertEquals("", field(form, R.id.et_ent_name).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.ib_ent_name).getVisibility());
        field(form, R.id.et_ent_name).setText("重庆示例物流集团");
        click(form, R.id.btn_save);
        waitForToast("修改成功");
        assertEquals("重庆示例物流集团", invoice(1).get("ent_name"));
        assertEquals("023-12345678", invoice(1).get("tel"));
    }

    private static void swipeOpen(View row) {
        long t = SystemClock.uptimeMillis();
        // Presses at x 300, moves left in 20 px steps to 100 for a 200 px drag, then lifts there.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 30, 0));
        for (int x = 280; x >= 100; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 30, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 30, 0));
        // An always-true condition just advances the main looper once by 20 ms, so the snap
        // animation can run.
        waitFor(() -> true);
    }

    @Test
    public void listOpensDeletesAndKeepsOneSwipeRowOpen() {
        MyInvoiceActivity listScreen = launch(MyInvoiceActivity.class, null);
        RecyclerView rv = list(listScreen, 2);
        View first = rv.getChildAt(0);
        assertEquals("91500000MA5U000001", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        // The delete button sits at or below the front view's elevation, so it stays behind the
        // front view until a swipe.
        assertTrue(first.findViewById(R.id.bt_delete).getZ() <= first.findViewById(R.id.front).getZ());

        swipeOpen(first);
        assertTrue(first.findViewById(R.id.front).getTranslationX() < 0);
        swipeOpen(rv.getChildAt(1));
        // Opening the second row closes the first.
        waitFor(() -> first.findViewById(R.id.front).getTranslationX() == 0);
        assertTrue(rv.getChildAt(1).findViewById(R.id.front).getTranslationX() < 0);

        // Clicking a row's front view opens the form in modify mode for that invoice's id.
        first.findViewById(R.id.front).performClick();
        Intent open = shadowOf(listScreen).getNextStartedActivity();
        assertEquals("modify", open.getStringExtra("flag"));
        assertEquals(invoice(0).get("id"), open.getStringExtra("id"));

        first.findViewById(R.id.bt_delete).performClick();
        // In this dialog the negative button is the one that confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForToast("删除成功！");
        assertEquals(1, server.invoices.size());
        list(listScreen, 1);
    }

    @Test
    public void twoDeletesConfirmedTogetherRemoveBothRows() {
        MyInvoiceActivity listScreen = launch(MyInvoiceActivity.class, null);
        RecyclerView rv = list(listScreen, 2);
        // Both deletes are confirmed without advancing the looper in between, and both rows must
        // still go.
        for (int row = 0; row < 2; row++) {
            rv.getChildAt(row).findViewById(R.id.bt_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        waitFor(() -> server.invoices.isEmpty());
        list(listScreen, 0);
    }
}
