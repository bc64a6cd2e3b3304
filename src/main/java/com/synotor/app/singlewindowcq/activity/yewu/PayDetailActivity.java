/*
 * Base for the detail pages. The subclass fixes the title, the service, the request key, the
 * intent extra and the label-to-key rows. onCreate shows a loading text; GetDetailTask then sends
 * the token and the extra's value to the service off the main thread. It writes either the server
 * message or one "label：value" line per row into tv_content.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.BaseActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.middle.DataWare;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 详情页：按传入的编号从服务器取一条记录，逐项显示
 */
public abstract class PayDetailActivity extends BaseActivity {
    private final String title;
    private final String serviceId;
    private final String idKey;
    private final String extraKey;
    /**
     * Each row is {label, JSON key}, shown in array order.
     */
    private final String[][] fields;

    protected PayDetailActivity(String title, String serviceId, String idKey, String extraKey, String[][] fields) {
        this.title = title;
        this.serviceId = serviceId;
        this.idKey = idKey;
        this.extraKey = extraKey;
        this.fields = fields;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setPlainContent must run first so that tv_content exists when onPostExecute writes to
        // it.
        setPlainContent(title, "正在加载......");
        new GetDetailTask(getIntent().getStringExtra(extraKey)).execute();
    }

    private class GetDetailTask extends AsyncTask<Void, Void, String> {
        private final String id;

        GetDetailTask(String id) {
            this.id = id;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> pa = new HashMap<>();
            pa.put("token", Config.user.getToken());
            pa.put(idKey, id);
            Result result = new DataWare().GetSaveDataByJson(PayDetailActivity.this, new JSONObject(pa), serviceId);
            if (result.getCode() != 0) {
                return result.getMessage();
            }
            try {
                JSONObject record = new JSONObject(result.getData());
                StringBuilder sb = new StringBuilder();
                for (String[] field : fields) {
                    // optString gives "" for a missing key, so a row like {"提单号", "bill_no"} with
                    // no bill_no in the record prints the label with an empty value.
                    sb.append(field[0]).append("：").append(record.optString(field[1])).append('\n');
                }
                return sb.toString();
            } catch (Exception e) {
                return "数据格式错误";
            }
        }

        @Override
        protected void onPostExecute(String text) {
            ((TextView) findViewById(R.id.tv_content)).setText(text);
        }
    }
}
