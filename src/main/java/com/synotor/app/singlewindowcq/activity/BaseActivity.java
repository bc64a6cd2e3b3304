package com.synotor.app.singlewindowcq.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.R;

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
        setContentView(R.layout.activity_plain);
        initTitle(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }
}
