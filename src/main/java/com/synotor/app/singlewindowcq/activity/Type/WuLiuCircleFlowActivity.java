/*
 * Logistics tracking page: a plain title-and-text page built by setPlainContent with a fixed
 * no-data message.
 */
package com.synotor.app.singlewindowcq.activity.Type;

import android.os.Bundle;

import com.synotor.app.singlewindowcq.activity.BaseActivity;

/**
 * 物流跟踪
 */
public class WuLiuCircleFlowActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("物流跟踪", "暂无物流信息");
    }
}
