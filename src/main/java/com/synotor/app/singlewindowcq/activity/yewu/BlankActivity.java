/*
 * MoneyListActivity with flag "C2", which loads through GetPaymentList.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

/**
 * 银行对账信息
 */
public class BlankActivity extends MoneyListActivity {
    public BlankActivity() {
        super("C2", "银行对账信息");
    }
}
