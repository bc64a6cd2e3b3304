/*
 * Fetches update information on a background thread and reads versionName and downloadUrl from the
 * JSON reply. Back on the main thread, it tells the callback there is nothing newer, reports an
 * error, or offers a dialog. The dialog's download button opens the returned URL, and the version
 * is compared part by part with the installed one.
 */
package com.synotor.pgy.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.utils.ToolUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 版本更新检查：向更新服务询问最新版本，比本机版本新时弹框提供下载
 */
public class UpdatePresenter {

    public interface UpdateCallback {
        void onNoUpdateAvailable();

        void onError(String msg);
    }

    private final Context context;
    private final UpdateCallback callback;

    public UpdatePresenter(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void checkUpdate() {
        new CheckTask().execute();
    }

    /**
     * 按点分的数字逐段比较，newer 比 current 新时为 true
     */
    static boolean isNewer(String newer, String current) {
        String[] a = newer.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Missing parts count as zero, so 1.2 and 1.2.0 are equal. Parts compare as numbers,
            // so 1.10 is newer than 1.9. A non-numeric part throws NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private class CheckTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work completes.
         */
        private String error;

        @Override
        protected JSONObject doInBackground(Void... params) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(Config.UpdateUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Any status other than 200 gives an error carrying the code, and no body is read.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = "更新服务错误：" + conn.getResponseCode();
                    return null;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                ToolUtils.copy(in, buffer);
                in.close();
                // The body is decoded as UTF-8 before parsing; a malformed reply falls into the
                // catch as a generic failure.
                return new JSONObject(buffer.toString("UTF-8"));
            } catch (Exception e) {
                error = "检查更新失败";
                return null;
            } finally {
                // Runs on success and failure alike, releasing the connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(JSONObject info) {
            if (info == null) {
                callback.onError(error);
                return;
            }
            String versionName = info.optString("versionName");
            final String downloadUrl = info.optString("downloadUrl");
            try {
                // Only the comparison is guarded: a non-numeric part on either side is reported
                // through onError as a version error.
                if (!isNewer(versionName, ToolUtils.getVersionName(context))) {
                    callback.onNoUpdateAvailable();
                    return;
                }
            } catch (NumberFormatException e) {
                callback.onError("版本号错误：" + versionName);
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage("新版本：" + versionName + "，是否下载？")
                    .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hands the download URL to the app that handles ACTION_VIEW for it;
                            // the negative button only closes the dialog.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }
}
