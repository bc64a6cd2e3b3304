/*
 * Shows an "about" screen with the app's version and a fixed introduction text. Tapping the
 * version line or the image starts an update check. A background task first tests whether
 * Config.UpdateUrl is reachable through HttpUtils, and only then asks UpdatePresenter to check.
 * The presenter reports back through this activity's UpdatePresenter.UpdateCallback methods, which
 * show toasts.
 */
package com.synotor.app.singlewindowcq.activity.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.utils.HttpUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.synotor.pgy.presenter.UpdatePresenter;

/**
 * 程序名称：重庆单一窗口<br>
 * 功能描述: 关于重庆单一窗口 <br>
 */
public class MyJieShaoActivity extends AppCompatActivity  implements View.OnClickListener, UpdatePresenter.UpdateCallback{

    private TextView tv_introduce;
    private TextView tv_version;
    private ImageView imageview;

    private AlertDialog.Builder builder;

    private UpdatePresenter updatePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_jieshao);

        // The activity is passed in both arguments; it also implements UpdateCallback, whose
        // methods below show the outcome.
        updatePresenter = new UpdatePresenter(this,this);

        /////////以下是页面控件代码/////////////////////
        ((TextView)findViewById(R.id.title_tv)).setText("关于重庆单一窗口");
        imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setOnClickListener(this);

        tv_version = (TextView) findViewById(R.id.tv_version);
        // The version label is built from ToolUtils.getVersionName for this package.
        tv_version.setText("版本信息:"+ToolUtils.getVersionName(this));
        tv_version.setOnClickListener(this);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_introduce.setText("      重庆国际贸易“单一窗口”于2017年10月31日正式上线，建设了45项功能，包括12项中央标准应用（货物申报、原产地证、企业资质、运输工具、舱单申报、加工贸易、税费办理等）及33项地方特色功能（分为政务服务、物流协同、数据服务、特色服务4大板块）。实现了“四通”目标（申报直通、系统联通、信息互通、业务畅通），形成了“六个一”特色（一次提交、一口申报、一次查验、一次放行、一键跟踪、一网服务）。\n");

        ImageButton title_back_ib = (ImageButton) findViewById(R.id.title_back_ib);
        title_back_ib.setVisibility(View.VISIBLE);
        title_back_ib.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Both views fall through to the same update check.
            case R.id.tv_version:
            case R.id.imageview:
                checkUpdate();
                break;

            case R.id.title_back_ib:
                super.onBackPressed();
                break;

        }

    }

    public void checkUpdate(){
        // The single null argument is ignored; doInBackground uses no parameters.
        new CheckWebAvailable().execute((Void) null);
    }



    public class CheckWebAvailable extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... args) {
            //检测更新时，可以连网便更新
            return HttpUtils.isWebAvailable(Config.UpdateUrl);
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // If the address is unreachable, nothing happens and no message is shown.
            if (success) {
                System.out.println("蒲公英检测更新!");
                checkPgyUpdate();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }


    public void checkPgyUpdate(){
        updatePresenter.checkUpdate();
    }


    @Override
    public void onNoUpdateAvailable() {
        // Callback from UpdatePresenter when no newer version is found.
        Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }







}
