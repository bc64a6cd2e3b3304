/*
 * Downloads path + fileName into MyDownLoad/SingleWindowCQ on external storage; returns true only
 * when the server answers 200 and the body is fully copied.
 */
package com.synotor.app.singlewindowcq.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：从服务器目录 path 取 fileName，存到 MyDownLoad/SingleWindowCQ/
 */
public class DownLoadFile {

    public Boolean download(String path, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownLoad/SingleWindowCQ/");
        File file = new File(dir, fileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path + fileName).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The folder is created only once the server has answered 200.
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            ToolUtils.copy(in, out);
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            // Deletes any partly written file; any exception, including a storage error, returns
            // false.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
