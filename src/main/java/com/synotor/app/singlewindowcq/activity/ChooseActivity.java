/*
 * Entry screen shown when there is no working stored login. One button opens LoginActivity. A
 * checkbox toggles Config.startJQR, saves it as the text true or false under startJQR, and asks
 * FloatWindowManager for its floating window when turned on. A second text view opens the main
 * screen chosen from the stored role.
 */
package com.synotor.app.singlewindowcq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.permission.FloatWindowManager;
import com.synotor.app.singlewindowcq.utils.SharedPreUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

/**
 * 选择界面
 */
public class ChooseActivity extends AppCompatActivity {

    private CheckBox cb_jiqiren;
    public VrPanoramaView vrPanoramaView;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
        initView();
    }

    private void initView() {
        TextView guang_tv = (TextView) findViewById(R.id.guang_tv);

        TextView choose_login = (TextView) findViewById(R.id.choose_login);
        choose_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChooseActivity.this, LoginActivity.class);
                startActivity(intent);
                ChooseActivity.this.overridePendingTransition(R.anim.from_right_in, R.anim.from_common_out);
                ChooseActivity.this.finish();
            }
        });


        cb_jiqiren = (CheckBox) findViewById(R.id.cb_jiqiren);
        // The saved state is restored before the listener is attached, so a saved true does not
        // trigger the floating-window request. An empty stored value leaves Config.startJQR and
        // the layout's checked state unchanged.
        String startJQR = SharedPreUtils.getSharedString(ChooseActivity.this, "startJQR", "");
        if (!ToolUtils.isNullOrEmpty(startJQR)) {
            if (startJQR.equals("true")) {
                cb_jiqiren.setChecked(true);
                Config.startJQR = true;
            } else {
                cb_jiqiren.setChecked(false);
                Config.startJQR = false;
            }
        }

        //点体检机器人
        cb_jiqiren.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Config.startJQR = true;
                    FloatWindowManager.getInstance().applyOrShowFloatWindow(ChooseActivity.this);
                } else {
                    Config.startJQR = false;
                }

                // Saved on every change, checked or not, so the next visit restores the same
                // state.
                SharedPreUtils.setSharedString(ChooseActivity.this, "startJQR",
                        String.valueOf(Config.startJQR));
            }
        });

        // Built once when the screen is created and captured by the click listener, so the
        // destination reflects the role at that moment, not at click time.
        final Intent intent = new Intent();

        // The current Config.roleType is the default, so it survives when nothing is stored; a
        // non-empty stored value overrides it.
        String type = SharedPreUtils.getSharedString(ChooseActivity.this, "roleType", Config.roleType);
        if (!ToolUtils.isNullOrEmpty(type)) {
            Config.roleType = type;
        }

        // Only role 0 opens MainBottomActivity; role 1 and any other string, such as a guest's,
        // open MainEntBottomActivity.
        switch (Config.roleType) {
            case "0": //社会人员入口
                intent.setClass(this, MainBottomActivity.class);
                break;

            case "1": //企业人员入口
                intent.setClass(this, MainEntBottomActivity.class);
                break;
            default:
                //游客不用登录
                intent.setClass(this, MainEntBottomActivity.class);

        }

        guang_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the flag on, the floating-window request is issued, and the screen is left
                // only if Config.isStarted is already true at that point. Otherwise the request is
                // issued again and the user stays here.
                if (Config.startJQR) {
                    checkPermission();
                    if (Config.isStarted) {
                        startActivity(intent);
                        ChooseActivity.this.overridePendingTransition(R.anim.from_right_in, R.anim.from_common_out);
                        ChooseActivity.this.finish();
                    } else {
                        checkPermission();
                    }

                } else {
                    startActivity(intent);
                    ChooseActivity.this.overridePendingTransition(R.anim.from_right_in, R.anim.from_common_out);
                    ChooseActivity.this.finish();
                }


            }
        });
    }


    /**
     * Asks FloatWindowManager to request the permission or show the floating window, and sets
     * flag.
     */
    public void checkPermission() {

        FloatWindowManager.getInstance().applyOrShowFloatWindow(this);
        flag = true;

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
