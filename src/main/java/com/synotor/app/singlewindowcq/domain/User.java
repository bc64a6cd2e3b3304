/*
 * Logged-in user, filled by Gson; every request shown sends its token as "token".
 */
package com.synotor.app.singlewindowcq.domain;

/**
 * 登录用户，type "1" 企业人员，"0" 社会人员
 */
public class User {
    private String type;
    private String token;
    private String company_name;

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getCompany_name() {
        return company_name;
    }
}
