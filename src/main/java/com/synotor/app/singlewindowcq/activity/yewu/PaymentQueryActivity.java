/*
 * MoneyListActivity with flag "A1", which loads through GetCustomDeclList.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

/**
 * 结费申请管理
 */
public class PaymentQueryActivity extends MoneyListActivity {
    public PaymentQueryActivity() {
        super("A1", "结费申请管理");
    }
}
