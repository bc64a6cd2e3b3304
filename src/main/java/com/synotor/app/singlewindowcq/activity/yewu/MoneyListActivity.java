/*
 * Base for the fee and declaration list pages. Each subclass passes a fixed flag and title through
 * a public no-argument constructor. onCreate builds the list with a MoneyAdapter for that flag.
 * refresh runs at start and on the adapter's refresh callback, and reloads the rows as PayBean
 * through BaseActivity.loadList.
 */
package com.synotor.app.singlewindowcq.activity.yewu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.BaseActivity;
import com.synotor.app.singlewindowcq.adapter.MoneyAdapter;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.PayBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
        // Lets the adapter ask this page to reload.
        adapter.setOnRefreshListener(this);
        rv_list.setAdapter(adapter);
        refresh();
    }

    @Override
    public void refresh() {
        Map<String, String> pa = new HashMap<>();
        pa.put("token", Config.user.getToken());
        // Only the first letter picks the service: "A1" or "A2" load GetCustomDeclList, and any
        // other flag, such as "C2", loads GetPaymentList.
        loadList(flag.startsWith("A") ? "GetCustomDeclList" : "GetPaymentList", pa, adapter,
                new TypeToken<ArrayList<PayBean>>() {
                }.getType());
    }
}
