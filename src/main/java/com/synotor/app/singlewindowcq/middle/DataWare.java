/*
 * Blocking HTTP client for the app's services. Both public methods build a request body,
 * form-encoded or JSON, and hand it to post. post sends it to Config.ServerUrl plus the service id
 * and parses the reply into a Result. Every path returns a non-null Result, with code -1 for local
 * failures, so callers only check getCode. Calls must run off the main thread, as loadList and
 * PayDetailActivity do with AsyncTask.
 */
package com.synotor.app.singlewindowcq.middle;

import android.content.Context;

import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务器访问：向 Config.ServerUrl + 服务号提交数据，返回 Result
 */
public class DataWare {

    /**
     * 以表单提交
     */
    public Result GetSaveData(Context context, Map<String, String> params, String method, String serviceId) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries are joined with '&', e.g. {token: "a b"} gives "token=a+b"; a null value
                // is sent as an empty one.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            return new Result(-1, "数据格式错误", null);
        }
        return post(serviceId, "application/x-www-form-urlencoded", body.toString());
    }

    /**
     * 以 JSON 提交
     */
    public Result GetSaveDataByJson(Context context, JSONObject json, String serviceId) {
        return post(serviceId, "application/json", json.toString());
    }

    private Result post(String serviceId, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Config.ServerUrl + serviceId).openConnection();
            // Allows 10 s to connect and 20 s to read; an exception on timeout ends in the
            // network-failure result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new Result(-1, "服务器错误：" + conn.getResponseCode(), null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ToolUtils.copy(in, buffer);
            in.close();
            // Gson returns null for an empty body, which becomes the no-data result; malformed
            // JSON throws and is caught below.
            Result result = new Gson().fromJson(buffer.toString("UTF-8"), Result.class);
            return result != null ? result : new Result(-1, "服务器无返回数据", null);
        } catch (Exception e) {
            return new Result(-1, "网络连接失败，请检查网络", null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
