/*
 * Payment detail page: sends the extra "paymentID" as payment_id to GetPaymentDetail and shows six
 * labelled fields of the returned record.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

/**
 * 结费详情
 */
public class PayConfirmDetailActivity extends PayDetailActivity {
    public PayConfirmDetailActivity() {
        super("结费详情", "GetPaymentDetail", "payment_id", "paymentID", new String[][]{
                {"报关单号", "entry_id"}, {"企业名称", "trade_name"}, {"提单号", "bill_no"},
                {"结费申请时间", "insert_date"}, {"缴费方式", "payment_method"}, {"缴费状态", "declare_status"}});
    }
}
