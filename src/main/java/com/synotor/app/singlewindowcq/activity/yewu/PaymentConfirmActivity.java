/*
 * MoneyListActivity with flag "C1", which loads through GetPaymentList.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

/**
 * 结费确认管理
 */
public class PaymentConfirmActivity extends MoneyListActivity {
    public PaymentConfirmActivity() {
        super("C1", "结费确认管理");
    }
}
