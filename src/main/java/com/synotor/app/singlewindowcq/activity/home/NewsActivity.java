/*
 * News page: a plain title-and-text page built by setPlainContent with a fixed no-more-news
 * message.
 */
package com.synotor.app.singlewindowcq.activity.home;

import android.os.Bundle;

import com.synotor.app.singlewindowcq.activity.BaseActivity;

/**
 * 新闻动态
 */
public class NewsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlainContent("新闻动态", "暂无更多新闻");
    }
}
