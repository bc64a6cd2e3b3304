/*
 * Lists the user's invoice records. onCreate sets up the list layout, shows an add button that
 * opens MyInvoiceCZActivity with flag "add", attaches a MyInvoiceAdapter, registers with
 * ListenerManager and loads the list. While the page lives, any ListenerManager.sendBroadCast
 * calls refresh, which reloads the list through BaseActivity.loadList.
 */
package com.synotor.app.singlewindowcq.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.BaseActivity;
import com.synotor.app.singlewindowcq.adapter.MyInvoiceAdapter;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Invoice;
import com.synotor.app.singlewindowcq.interfaces.IListener;
import com.synotor.app.singlewindowcq.interfaces.ListenerManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 程序名称：重庆单一窗口 <br>
 * 功能描述: 开票资料列表  我的 <br>
 */
public class MyInvoiceActivity extends BaseActivity implements IListener {
    private MyInvoiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("开票资料");
        View bt_add = findViewById(R.id.bt_add);
        bt_add.setVisibility(View.VISIBLE);
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInvoiceActivity.this, MyInvoiceCZActivity.class);
                intent.putExtra("flag", "add");
                startActivity(intent);
            }
        });
        RecyclerView rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before refresh runs, because loadList fills it.
        adapter = new MyInvoiceAdapter(this);
        rv_list.setAdapter(adapter);
        ListenerManager.getInstance().registerListener(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistering drops the manager's reference, so a later broadcast no longer reloads into
        // this destroyed page.
        ListenerManager.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        Map<String, String> pa = new HashMap<>();
        pa.put("token", Config.user.getToken());
        // Dates are sent empty and page_index is fixed at "0", so each refresh asks for the same
        // first page and loadList replaces the rows.
        pa.put("startdate", "");
        pa.put("enddate", "");
        pa.put("page_index", "0");
        loadList("PostSearchListInfo", pa, adapter, new TypeToken<ArrayList<Invoice>>() {
        }.getType());
    }
}
