/*
 * Reachability check: returns true only when a request to address answers 200 within 5 s each for
 * connect and read; bad URLs and network errors give false.
 */
package com.synotor.app.singlewindowcq.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网址检测
 */
public class HttpUtils {
    /**
     * 网址能应答时为 true
     */
    public static boolean isWebAvailable(String address) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
