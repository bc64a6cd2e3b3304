/*
 * Shared base for the app's pages. initTitle wires the title bar of a layout that is already set,
 * and setPlainContent builds a page with a title and one text. loadList posts a request through
 * DataWare off the main thread, then on the main thread either fills a BaseQuickAdapter with the
 * parsed list or shows a toast.
 */
package com.synotor.app.singlewindowcq.activity;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 标题栏：标题与返回键
     */
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        findViewById(R.id.title_back_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 标题栏加一段文字的页面
     */
    protected void setPlainContent(String title, String content) {
        // The layout must be set before initTitle, or its view lookups find nothing.
        setContentView(R.layout.activity_plain);
        initTitle(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    /**
     * 后台从服务器取列表交给 adapter，失败时提示服务器的消息
     */
    protected <T> void loadList(final String serviceId, final Map<String, String> params,
                                final BaseQuickAdapter<T, ?> adapter, final Type listType) {
        new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... args) {
                return new DataWare().GetSaveDataByJson(BaseActivity.this, new JSONObject(params), serviceId);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (result.getCode() == 0) {
                    // listType must describe the List<T> the adapter shows, e.g. a TypeToken of
                    // ArrayList<Invoice>; setNewData replaces the whole list.
                    List<T> list = new Gson().fromJson(result.getData(), listType);
                    adapter.setNewData(list);
                } else {
                    // Any non-zero code shows the result's message, whether the server sent it or
                    // DataWare built a -1 result for a local failure.
                    Toast.makeText(BaseActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
