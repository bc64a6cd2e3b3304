/*
 * Shows a screen with a version label and one of two QR images, and checks for app updates through
 * UpdatePresenter when the version label is tapped. The presenter reports back through
 * UpdateCallback, and both the no-update and error outcomes appear as short toasts; the close icon
 * finishes the activity.
 */
package com.synotor.app.singlewindowcq.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.synotor.pgy.presenter.UpdatePresenter;

public class YingyongActivity extends AppCompatActivity implements View.OnClickListener, UpdatePresenter.UpdateCallback {
    private ImageView iv_close,iv_tuiijanCode;
    private TextView tv_version;
    private UpdatePresenter updatePresenter;
    private LinearLayout ll_image;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuijian);

        // This activity serves as both the context and the callback that receives update results.
        updatePresenter = new UpdatePresenter(this, this);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ll_image = (LinearLayout) findViewById(R.id.ll_image);
        tv_version=(TextView)findViewById(R.id.tv_version);
        // The label shows ToolUtils.getVersionName appended to a fixed prefix.
        tv_version.setText("版本信息:"+ ToolUtils.getVersionName(this));
        tv_version.setOnClickListener(this);
        iv_tuiijanCode=(ImageView)findViewById(R.id.iv_tuiijanCode);
        String pack = getPackageName();
        // Keeps the text after the last dot of the package name, or the whole name if it has no
        // dot. Only "devdebug" selects the tuijian_cs drawable; any other suffix selects
        // tuijian_zs.
        pack = pack.substring(pack.lastIndexOf(".") + 1);
        if("devdebug".equals(pack)){
            System.out.println("测试环境二维码！");
            iv_tuiijanCode.setBackground(getResources().getDrawable(R.mipmap.tuijian_cs));
        }else{
            System.out.println("正式环境二维码！");
            iv_tuiijanCode.setBackground(getResources().getDrawable(R.mipmap.tuijian_zs));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_version:
                checkPgyUpdate();
                break;
        }
    }

    public void checkPgyUpdate() {
        updatePresenter.checkUpdate();
    }

    @Override
    public void onNoUpdateAvailable() {
        Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
