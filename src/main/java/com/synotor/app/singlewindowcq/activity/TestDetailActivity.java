/*
 * Inspection detail page showing only a title and a fixed no-data text.
 */
package com.synotor.app.singlewindowcq.activity;

import android.os.Bundle;

/**
 * 查验详情
 */
public class TestDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("查验详情", "暂无查验数据");
    }
}
