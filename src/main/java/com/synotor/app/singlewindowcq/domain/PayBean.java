/*
 * One row for MoneyListActivity, filled by Gson from GetCustomDeclList or GetPaymentList output by
 * matching JSON keys to field names. The detail pages read the same keys, such as entry_id,
 * trade_name and bill_no, from their single record.
 */
package com.synotor.app.singlewindowcq.domain;

/**
 * 报关单与结费记录
 */
public class PayBean {
    /**
     * Fields absent from a given service's JSON stay null.
     */
    private String entry_id;
    private String trade_name;
    private String bill_no;
    private String apply_date;
    private String step_name;
    private String check_id;
    private String declare_status;
    private String insert_date;
    private String payment_id;
    private String payment_method;

    public String getEntry_id() {
        return entry_id;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public String getBill_no() {
        return bill_no;
    }

    public String getApply_date() {
        return apply_date;
    }

    public String getStep_name() {
        return step_name;
    }

    public String getCheck_id() {
        return check_id;
    }

    public String getDeclare_status() {
        return declare_status;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_method() {
        return payment_method;
    }
}
