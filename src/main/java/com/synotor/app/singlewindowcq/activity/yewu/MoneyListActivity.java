package com.synotor.app.singlewindowcq.activity.yewu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.BaseActivity;
import com.synotor.app.singlewindowcq.adapter.MoneyAdapter;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.PayBean;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 结费列表页：flag "A1"/"A2" 为报关单，"C1"/"C2" 为结费记录
 */
public abstract class MoneyListActivity extends BaseActivity implements MoneyAdapter.RefreshListener {
    private final String flag;
    private final String title;
    private MoneyAdapter adapter;

    protected MoneyListActivity(String flag, String title) {
        this.flag = flag;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle(title);
        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MoneyAdapter(this, flag);
        adapter.setOnRefreshListener(this);
        rv_list.setAdapter(adapter);
        refresh();
    }

    @Override
    public void refresh() {
        new GetListTask().execute();
    }

    private class GetListTask extends AsyncTask<Void, Void, Result> {
        @Override
        protected Result doInBackground(Void... params) {
            Map<String, String> pa = new HashMap<>();
            pa.put("token", Config.user.getToken());
            String serviceId = flag.startsWith("A") ? "GetCustomDeclList" : "GetPaymentList";
            return new DataWare().GetSaveDataByJson(MoneyListActivity.this, new JSONObject(pa), serviceId);
        }

        @Override
        protected void onPostExecute(Result result) {
            if (result.getCode() == 0) {
                List<PayBean> list = new Gson().fromJson(result.getData(), new TypeToken<ArrayList<PayBean>>() {
                }.getType());
                adapter.setNewData(list);
            } else {
                Toast.makeText(MoneyListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
