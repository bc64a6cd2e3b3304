/*
 * Declaration detail page: sends the extra "checkID" as checkid to GetCustomDeclDetail and shows
 * five labelled fields.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

/**
 * 报关单详情
 */
public class PayQueryDetailActivity extends PayDetailActivity {
    public PayQueryDetailActivity() {
        super("报关单详情", "GetCustomDeclDetail", "checkid", "checkID", new String[][]{
                {"报关单号", "entry_id"}, {"企业名称", "trade_name"}, {"提单号", "bill_no"},
                {"录入时间", "apply_date"}, {"放行状态", "step_name"}});
    }
}
