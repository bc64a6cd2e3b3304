/*
 * MoneyListActivity with flag "A2", which loads through GetCustomDeclList.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

/**
 * 报关单查询
 */
public class PayQueryActivity extends MoneyListActivity {
    public PayQueryActivity() {
        super("A2", "报关单查询");
    }
}
