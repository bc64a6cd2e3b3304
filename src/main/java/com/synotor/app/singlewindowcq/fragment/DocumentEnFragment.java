/*
 * Category tab. onCreateView parses a fixed menu JSON into CategoryBean nodes, groups them with
 * MenuUtils.treeMenuList from root "0", and shows every returned group's children in a grid
 * through TypeItemAdapter. The text from Config.scanResult is shown on creation, on each resume
 * and whenever the fragment becomes visible again.
 */
package com.synotor.app.singlewindowcq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.adapter.TypeItemAdapter;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.CategoryBean;
import com.synotor.app.singlewindowcq.utils.MenuUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页：功能分类宫格，扫码结果
 */
public class DocumentEnFragment extends Fragment {
    private TextView tv_scan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_document_en, container, false);
        tv_scan = (TextView) rootView.findViewById(R.id.tv_scan);
        // Two entries have PARENT_FUN_CODE "0", and each of the other two names one of them, 100
        // or 300, as its parent.
        String menu = "[{ \"FUN_CODE\" : \"100\", \"FUN_NAME\" : \"联合查验\", \"FUN_IMG\" : \"sy_lhcy\", \"PARENT_FUN_CODE\" : \"0\" }, { \"FUN_CODE\" : \"1001002\", \"FUN_NAME\" : \"查验详情\", \"FUN_IMG\" : \"yewu_yuyue\", \"PARENT_FUN_CODE\" : \"100\" }, { \"FUN_CODE\" : \"300\", \"FUN_NAME\" : \"物流协同\", \"FUN_IMG\" : \"home_wuliu\", \"PARENT_FUN_CODE\" : \"0\" }, { \"FUN_CODE\" : \"3002001\", \"FUN_NAME\" : \"物流跟踪\", \"FUN_IMG\" : \"home_wuliu\", \"PARENT_FUN_CODE\" : \"300\" }]";
        List<CategoryBean> all = new Gson().fromJson(menu, new TypeToken<ArrayList<CategoryBean>>() {
        }.getType());
        List<CategoryBean> items = new ArrayList<>();
        for (CategoryBean group : MenuUtils.treeMenuList(all, "0")) {
            // Each returned group must have non-null children, since addAll throws on null.
            items.addAll(group.getChildren());
        }
        ((GridView) rootView.findViewById(R.id.gv_type)).setAdapter(new TypeItemAdapter(getActivity(), items));
        showScanResult();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showScanResult();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching from hidden to shown does not trigger onResume, so the text is refreshed here
        // too.
        if (!hidden) {
            showScanResult();
        }
    }

    private void showScanResult() {
        // tv_scan is null until onCreateView runs; this method only ever makes the view visible
        // and never hides it.
        if (tv_scan != null && !ToolUtils.isNullOrEmpty(Config.scanResult)) {
            tv_scan.setText("扫描结果：" + Config.scanResult);
            tv_scan.setVisibility(View.VISIBLE);
        }
    }
}
