/*
 * Statistics value holder. ddate and amount come only from Gson parsing, while dateArr, countArr
 * and tradeName are set in Java and read from a WebView page through the @JavascriptInterface
 * getters.
 */
package com.synotor.app.singlewindowcq.domain;

import android.webkit.JavascriptInterface;

/**
 * 报关统计：服务器的每日数量，以及交给图表页面（JS 对象 data）的日期、数量和企业名称
 */
public class StatisticsBean {
    private String ddate;
    private String amount;
    private String dateArr;
    private String countArr;
    private String tradeName;

    public String getDdate() {
        return ddate;
    }

    public String getAmount() {
        return amount;
    }

    @JavascriptInterface
    public String getDateArr() {
        return dateArr;
    }

    /**
     * The setters lack the annotation, so page scripts can read these values but not set them.
     */
    public void setDateArr(String dateArr) {
        this.dateArr = dateArr;
    }

    @JavascriptInterface
    public String getCountArr() {
        return countArr;
    }

    public void setCountArr(String countArr) {
        this.countArr = countArr;
    }

    @JavascriptInterface
    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
}
