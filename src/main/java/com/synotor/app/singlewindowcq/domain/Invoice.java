/*
 * Invoice profile row for MyInvoiceActivity's list, filled by Gson from the server's JSON, whose
 * keys must equal these field names. There are only getters, so the values come from parsing
 * alone.
 */
package com.synotor.app.singlewindowcq.domain;

/**
 * 开票资料
 */
public class Invoice {
    private String id;
    private String ent_name;
    private String tax_no;
    private String ent_credit_code;
    private String ent_addr;
    private String tel;
    private String bank;
    private String bank_account;

    public String getId() {
        return id;
    }

    public String getEnt_name() {
        return ent_name;
    }

    public String getTax_no() {
        return tax_no;
    }

    public String getEnt_credit_code() {
        return ent_credit_code;
    }

    public String getEnt_addr() {
        return ent_addr;
    }

    public String getTel() {
        return tel;
    }

    public String getBank() {
        return bank;
    }

    public String getBank_account() {
        return bank_account;
    }
}
