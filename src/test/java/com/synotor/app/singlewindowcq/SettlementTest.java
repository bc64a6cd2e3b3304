/*
 * Runs the settlement screens against the server object: listing declarations and settlements,
 * applying for settlement through a popup form, confirming or cancelling a settlement, and opening
 * detail pages. The tall h2000dp qualifier lets every list row lay out, so getChildAt reaches each
 * row. Every test logs in as "ent" first. The helpers read row texts, reach the adapter's private
 * mPopupWindow by reflection, find the newest settlement recorded for a check id, and search a
 * view tree for its first ListView.
 */
package com.synotor.app.singlewindowcq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.activity.yewu.BlankActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PayConfirmDetailActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PayQueryActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PayQueryDetailActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PaymentConfirmActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PaymentQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@Config(qualifiers = "h2000dp")
public class SettlementTest extends AppTestBase {

    @Before
    public void logIn() {
        login("ent");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View popup(RecyclerView rv) {
        // A null field counts as no popup open. The apply test relies on this to check that
        // submitting closed the popup.
        PopupWindow window = ReflectionHelpers.getField(rv.getAdapter(), "mPopupWindow");
        return window == null ? null : window.getContentView();
    }

    /**
     * Scans to the end so the last matching entry wins when a check id appears more than once.
     * Returns null when nothing matches, which the tests use to show that nothing was sent.
     */
    private Map<String, String> settlementOf(String checkId) {
        Map<String, String> last = null;
        for (Map<String, String> s : server.settlements) {
            if (s.get("check_id").equals(checkId)) {
                last = s;
            }
        }
        return last;
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null. The loop
     * condition also stops at views that are not groups.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void applyChecksInOrderThenSendsAndReloads() {
        PaymentQueryActivity activity = launch(PaymentQueryActivity.class, null);
        // Four declaration rows are expected, and the first is the one the rest of this test
        // applies for.
        RecyclerView rv = list(activity, 4);
        View row = rv.getChildAt(0);
        assertEquals("500020261000000001", text(row, R.id.tv_danhao_value));
        assertEquals("放行状态", text(row, R.id.tv_3));
        row.findViewById(R.id.bt_shenqing).performClick();
        View pop = popup(rv);
        Button ok = pop.findViewById(R.id.btn_qr);

        // Pressing OK checks the form in a fixed order: invoice title, invoice type, payment
        // method, then tax number. Each failure only shows a toast, and nothing is sent.
        ok.performClick();
        assertEquals("请输入发票抬头", toast());
        Object adapter = rv.getAdapter();
        // The invoice title options load asynchronously into the adapter's fpArr field. Opening
        // the picker before they arrive would show no options.
        waitFor(() -> ReflectionHelpers.getField(adapter, "fpArr") != null);
        pop.findViewById(R.id.et_fptt).performClick();
        ListView options = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Picking option 1 fills both the title and the tax number from that option.
        options.performItemClick(null, 1, 1);
        assertEquals("重庆示例物流有限公司", ((EditText) pop.findViewById(R.id.et_fptt)).getText().toString());
        assertEquals("91500000MA5U000002", ((EditText) pop.findViewById(R.id.et_shuihao)).getText().toString());
        ok.performClick();
        assertEquals("请选择发票类型", toast());
        ((CheckBox) pop.findViewById(R.id.cb_pupiao)).setChecked(true);
        ((CheckBox) pop.findViewById(R.id.cb_zhuanpiao)).setChecked(true);
        // The two invoice-type boxes are exclusive, so checking the special invoice box unchecks
        // the plain one.
        assertFalse(((CheckBox) pop.findViewById(R.id.cb_pupiao)).isChecked());
        ok.performClick();
        assertEquals("请选择缴费方式", toast());
        ((CheckBox) pop.findViewById(R.id.cb_XJ)).setChecked(true);
        ((EditText) pop.findViewById(R.id.et_shuihao)).setText("");
        // The tax number is emptied only now, which shows that it is checked after the payment
        // method.
        ok.performClick();
        assertEquals("请输入税号", toast());
        // Nothing reaches the server while any check fails.
        assertEquals(null, settlementOf("C001"));

        ((EditText) pop.findViewById(R.id.et_shuihao)).setText("91500000MA5U000002");
        ok.performClick();
        // A complete form submits and closes the popup. The server records declare_status 0,
        // invoice type Z for the special invoice, payment method XJ and the picked title.
        waitForToast("结费申请已提交");
        assertEquals(null, popup(rv));
        Map<String, String> applied = settlementOf("C001");
        assertEquals("0", applied.get("declare_status"));
        assertEquals("Z", applied.get("invoicetype"));
        assertEquals("XJ", applied.get("payment_method"));
        assertEquals("重庆示例物流有限公司", applied.get("invoicetitle"));
    }

    @Test
    public void confirmAndCancelChangeTheSettlementAndReload() {
        PaymentConfirmActivity activity = launch(PaymentConfirmActivity.class, null);
        // The three rows are in different states, and the status decides which action links a row
        // shows. Accounted-awaiting-confirmation shows confirm and cancel, deduction-failed shows
        // only cancel, and awaiting-deduction has no action bar.
        RecyclerView rv = list(activity, 3);
        View accounted = rv.getChildAt(0);
        View failed = rv.getChildAt(1);
        assertEquals("已核算待确认", text(accounted, R.id.tv_shenbaodate));
        assertTrue(accounted.findViewById(R.id.ll_zhuangang).isShown() && accounted.findViewById(R.id.ll_tuidan).isShown());
        assertEquals("扣费失败", text(failed, R.id.tv_shenbaodate));
        assertTrue(failed.findViewById(R.id.ll_tuidan).isShown());
        assertFalse(failed.findViewById(R.id.ll_zhuangang).isShown());
        assertEquals("待扣款", text(rv.getChildAt(2), R.id.tv_shenbaodate));
        assertFalse(rv.getChildAt(2).findViewById(R.id.ll_job).isShown());

        // Confirming moves C002 to declare_status 3, and after the reload that row reads as
        // awaiting deduction.
        accounted.findViewById(R.id.ll_zhuangang).performClick();
        popup(rv).findViewById(R.id.btn_qr).performClick();
        waitForToast("确认结费成功");
        assertEquals("3", settlementOf("C002").get("declare_status"));
        waitFor(() -> "待扣款".equals(text(rv.getChildAt(0), R.id.tv_shenbaodate)));

        // Cancelling the failed row moves C003 to status 2, and after the reload its row reads as
        // cancelled.
        rv.getChildAt(1).findViewById(R.id.ll_tuidan).performClick();
        popup(rv).findViewById(R.id.btn_qr).performClick();
        waitForToast("取消结费成功");
        assertEquals("2", settlementOf("C003").get("declare_status"));
        waitFor(() -> "取消结费".equals(text(rv.getChildAt(1), R.id.tv_shenbaodate)));
    }

    @Test
    public void viewOnlyListsOfferNoActions() {
        // These two screens list the same kinds of rows without the apply button or the action
        // bar.
        RecyclerView declarations = list(launch(PayQueryActivity.class, null), 4);
        assertFalse(declarations.getChildAt(0).findViewById(R.id.bt_shenqing).isShown());
        RecyclerView settlements = list(launch(BlankActivity.class, null), 3);
        assertEquals("已核算待确认", text(settlements.getChildAt(0), R.id.tv_shenbaodate));
        assertFalse(settlements.getChildAt(0).findViewById(R.id.ll_job).isShown());
    }

    @Test
    public void rowsOpenTheirDetails() {
        PayQueryActivity declarations = launch(PayQueryActivity.class, null);
        // Row 1 passes check id C002 in the "checkID" extra. Its detail page loads that
        // declaration and shows its number.
        list(declarations, 4).getChildAt(1).findViewById(R.id.rl_short).performClick();
        Intent intent = shadowOf(declarations).getNextStartedActivity();
        assertEquals("C002", intent.getStringExtra("checkID"));
        TextView content = launch(PayQueryDetailActivity.class, intent).findViewById(R.id.tv_content);
        waitFor(() -> content.getText().toString().contains("报关单号：500020261000000002"));

        PaymentConfirmActivity settlements = launch(PaymentConfirmActivity.class, null);
        list(settlements, 3).getChildAt(0).findViewById(R.id.rl_short).performClick();
        TextView detail = launch(PayConfirmDetailActivity.class, shadowOf(settlements).getNextStartedActivity())
                .findViewById(R.id.tv_content);
        // The detail text loads asynchronously, so the test waits on one field first and checks
        // the bill number once the text is there.
        waitFor(() -> detail.getText().toString().contains("缴费状态：1"));
        assertTrue(detail.getText().toString().contains("提单号：BL002"));
    }
}
