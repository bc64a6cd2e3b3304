/*
 * Shows the operation-manual screen. It picks a larger banner image on wide screens and underlines
 * a text link that opens "usermanual.docx" through AttachmentUtils. The system back key and the
 * title back button both leave with the same exit animation.
 */
package com.synotor.app.singlewindowcq.activity.mine;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.utils.AttachmentUtils;
import com.synotor.app.singlewindowcq.utils.ScreenUtils;

/**
 * 程序名称：重庆单一窗口<br>
 * 功能描述: 操作手册 我的 <br>
 */
public class MyOperationActivity extends Activity implements View.OnClickListener{

    private ImageButton title_back_ib;
    private ImageView iv_caozuo;
    private TextView tv_caozuo;
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_operation);

        initView();

    }

    /**
     * 返回键与弹出一致
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_common_in, R.anim.back_left_out);
    }

    /**
     * 初始化页面
     */
    private void initView() {

        title_back_ib = (ImageButton) findViewById(R.id.title_back_ib);
        title_back_ib.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_tv)).setText("操作手册");


        iv_caozuo = (ImageView) findViewById(R.id.iv_caozuo);
        int wid = ScreenUtils.getScreenWidth(this);
        // Picks the banner by the width ScreenUtils reports; for example, 1440 gets the large
        // image and 1080 gets the normal one.
        if(wid > 1200){
            iv_caozuo.setBackground(getResources().getDrawable(R.mipmap.home_caozuo_large));
        }else {
            iv_caozuo.setBackground(getResources().getDrawable(R.mipmap.home_caozuo));
        }

        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_hint.setText("为了您能更好更方便地使用此款App,你可以阅读");

        tv_caozuo = (TextView) findViewById(R.id.tv_caozuo);
        // setFlags replaces the paint's flags with only the underline flag, rather than adding to
        // them.
        tv_caozuo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_caozuo.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_back_ib:
                // Calls the superclass directly and then sets the same transition as
                // onBackPressed, so this button and the back key exit the same way.
                super.onBackPressed();
                overridePendingTransition(R.anim.back_common_in, R.anim.back_left_out);
                break;
            case R.id.tv_caozuo:
                String fileName = "usermanual.docx";
                // Asks AttachmentUtils to open the manual by file name, with an empty second
                // argument.
                AttachmentUtils.SeeAttachment(this,"",fileName);
                break;
        }

    }



}
