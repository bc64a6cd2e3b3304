/*
 * Runs the splash screen and then decides where the app goes next. onCreate lays out the screen
 * and posts the activity itself as a Runnable. run() then swaps in a random warning and background
 * and starts the reveal and zoom animations. When the zoom ends, storage and camera permissions
 * are requested if needed, and a reachability check of Config.UpdateUrl follows. A reachable URL
 * hands over to the UpdatePresenter; its no-update and error callbacks, like an unreachable URL,
 * lead to a background login with the stored credentials, whose result picks a main screen or
 * falls back to ChooseActivity.
 */
package com.synotor.app.singlewindowcq.activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.domain.User;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.utils.DateUtils;
import com.synotor.app.singlewindowcq.utils.HttpUtils;
import com.synotor.app.singlewindowcq.utils.SharedPreUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.synotor.pgy.presenter.UpdatePresenter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class AppStartActivity extends AppCompatActivity implements Runnable, UpdatePresenter.UpdateCallback {

    ImageView app_ico; //应用图标
    ImageView load_img;  //应用背景图片
    TextView app_name; //应用名称
    TextView app_author; //开发公司

    LinearLayout start_date;
    TextView start_warn; //应用防骗警告
    /**
     * Server message from the last failed login, written by UserLoginTask on its worker thread and
     * read in its onPostExecute on the UI thread to fill the toast.
     */
    private String msg = "";
    private UpdatePresenter updatePresenter;
    private AlertDialog.Builder builder;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code are ignored there.
     */
    private static final int REQUEST_CODE_CONTACT = 101;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_start);
        // The activity serves as both context and UpdateCallback, so the presenter reports back
        // through onNoUpdateAvailable and onError below.
        updatePresenter = new UpdatePresenter(AppStartActivity.this, this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
        findViewById();
    }

    /**
     * Binds the views and applies the bundled font to the name and warning texts. Fills the three
     * date fields with the zero-padded day, the weekday, and the zero-padded month and year joined
     * by a slash, then starts the icon drop-in before scheduling run().
     */
    private void findViewById() {
        Typeface myfontks = Typeface.createFromAsset(getAssets(), "fonts/myfontks.ttf");
        app_name = (TextView) findViewById(R.id.app_name);
        app_author = (TextView) findViewById(R.id.app_author);
        app_name.setTypeface(myfontks);

        load_img = (ImageView) findViewById(R.id.load_img);
        app_ico = (ImageView) findViewById(R.id.app_ico);

        //加载日期
        start_date = (LinearLayout) findViewById(R.id.start_date);
        start_warn = (TextView) findViewById(R.id.start_warn);

        TextView my_day1 = (TextView) findViewById(R.id.my_day1);
        TextView my_day2 = (TextView) findViewById(R.id.my_day2);
        TextView my_day3 = (TextView) findViewById(R.id.my_day3);

        start_warn.setTypeface(myfontks);
        my_day1.setText(DateUtils.fillZero(ToolUtils.getDay()));
        my_day2.setText(ToolUtils.getWeekByDate());
        my_day3.setText(DateUtils.fillZero(ToolUtils.getMonth()) + "/" + String.valueOf(ToolUtils.getYear()));

        Animation animationIco = AnimationUtils.loadAnimation(this, R.anim.anim_top_in);
        // The drop-in plays during the 1200 ms delay; by the time run() fires the layout has been
        // measured, which the circular reveal there needs for load_img's width and height.
        app_ico.startAnimation(animationIco);
        // 延迟后在主线程执行 run()
        load_img.postDelayed(this, 1200);

    }

    /**
     * Moves the splash from the intro state (name and icon) to the warning state (date and warning
     * shown). It picks one of six warning strings with a paired background; case 5 and default
     * reuse the first two images, so only four distinct backgrounds appear.
     */
    @Override
    public void run() {
        app_name.setVisibility(View.GONE);
        start_date.setVisibility(View.VISIBLE);
        start_warn.setVisibility(View.VISIBLE);
        app_ico.setVisibility(View.GONE);

        // Results 1 to 5 each have a branch; any other value returned by getRandom falls to the
        // default, which shows the sixth warning.
        switch (ToolUtils.getRandom(6)) {
            case 1:
                start_warn.setText(getResources().getString(R.string.load_warn1));
                load_img.setBackground(getResources().getDrawable(R.mipmap.load_start_img1));
                break;
            case 2:
                start_warn.setText(getResources().getString(R.string.load_warn2));
                load_img.setBackground(getResources().getDrawable(R.mipmap.load_start_img2));
                break;

            case 3:
                start_warn.setText(getResources().getString(R.string.load_warn3));
                load_img.setBackground(getResources().getDrawable(R.mipmap.load_start_img3));
                break;

            case 4:
                start_warn.setText(getResources().getString(R.string.load_warn4));
                load_img.setBackground(getResources().getDrawable(R.mipmap.load_start_img4));
                break;

            case 5:
                start_warn.setText(getResources().getString(R.string.load_warn5));
                load_img.setBackground(getResources().getDrawable(R.mipmap.load_start_img1));
                break;

            default:
                start_warn.setText(getResources().getString(R.string.load_warn6));
                load_img.setBackground(getResources().getDrawable(R.mipmap.load_start_img2));
                break;
        }

        //应用图标
        Animation animationIcoAlp = AnimationUtils.loadAnimation(this, R.anim.load_alpha_scale);
        app_ico.startAnimation(animationIcoAlp);
        //应用名称
        Animation animationNameAlp = AnimationUtils.loadAnimation(this, R.anim.load_alpha);
        app_name.startAnimation(animationNameAlp);

        // Circular reveal is only available from API 21, so older devices get just the zoom. The
        // radius grows from 100 px to the larger side, centred on the view, e.g. 100 to 1920 on a
        // 1080x1920 view, over 3 seconds.
        if (Build.VERSION.SDK_INT >= 21) {
            int maxRadius = Math.max(load_img.getWidth(), load_img.getHeight());
            Animator animOuter = ViewAnimationUtils.createCircularReveal(load_img,
                    load_img.getWidth() / 2,
                    load_img.getHeight() / 2, 100f, maxRadius);
            animOuter.setDuration(3000);
            animOuter.start();
        }

        // The end of this zoom, not of the reveal, is what moves startup on to the permission and
        // update steps.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.load_enlarg);
        //设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
        animation.setFillAfter(true);
        load_img.startAnimation(animation); //开始播放动画
        //添加动画事件监听
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) { //动画结束时调用
                // Runtime permissions apply only from Android 6.0. If either entry is missing,
                // both are requested together and this returns, leaving onRequestPermissionsResult
                // to continue; with both granted it goes straight to checkUpdate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permissions[] = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                    };
                    for (String permission : permissions) {
                        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            return;
                        }
                    }
                }
                checkUpdate(); //检查更新

            }

            @Override
            public void onAnimationStart(Animation animation) {
                //动画开始时调用
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //动画重复时调用
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CONTACT: //发起权限检查之后的回调处理
                // Only the first entry, storage, is examined: granting storage continues even if
                // camera was refused. Refusing storage, or an empty result from an interrupted
                // request, closes the activity.
                if (permissions.length > 0 && grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                } else {
                    finish();//权限被拒绝后关闭程序
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查网络链接
     */
    public void checkUpdate() {
        //检查网络连接
        new CheckWebAvailable().execute((Void) null);
    }

    /**
     * 检查更新
     */
    public void checkPgyUpdate() {
        // The outcome arrives asynchronously through onNoUpdateAvailable or onError.
        updatePresenter.checkUpdate();
    }

    /**
     * Reached both when nothing is to be installed and, via onError, when the check fails, so a
     * failed update check does not stop startup. Missing credentials lead to ChooseActivity;
     * otherwise a silent login runs with the saved pair.
     */
    @Override
    public void onNoUpdateAvailable() {
        System.out.println("蒲公英不检测更新!");

        String username = SharedPreUtils.getSharedString(AppStartActivity.this, "username", "");
        String password = SharedPreUtils.getSharedString(AppStartActivity.this, "password", "");

        if (ToolUtils.isNullOrEmpty(username) || ToolUtils.isNullOrEmpty(password)) {
            Intent intent = new Intent();
            intent.setClass(AppStartActivity.this, ChooseActivity.class);
            startActivity(intent);
            AppStartActivity.this.finish();
        } else {
            new UserLoginTask(username, password).execute((Void) null);
        }

    }

    @Override
    public void onError(String error) {
        onNoUpdateAvailable();
    }

    /**
     * 检查网络链接情况
     */
    public class CheckWebAvailable extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on a worker thread because the reachability probe does network I/O, which Android
         * does not allow on the main thread.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            //你希望检查的网址
            return HttpUtils.isWebAvailable(Config.UpdateUrl);
        }


        /**
         * An asynchronous check, onPostExecute is called on the UI thread
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            // An unreachable update URL skips the update check and takes the same credential
            // branch as onNoUpdateAvailable.
            if (success) {
                System.out.println("蒲公英检测更新!");
                checkPgyUpdate();
            } else {
                System.out.println("蒲公英不检测更新!");

                String username = SharedPreUtils.getSharedString(AppStartActivity.this, "username", "");
                String password = SharedPreUtils.getSharedString(AppStartActivity.this, "password", "");

                if (ToolUtils.isNullOrEmpty(username) || ToolUtils.isNullOrEmpty(password)) {
                    Intent intent = new Intent();
                    intent.setClass(AppStartActivity.this, ChooseActivity.class);
                    startActivity(intent);
                    AppStartActivity.this.finish();
                } else {
                    new UserLoginTask(username, password).execute((Void) null);
                }


            }
        }

        @Override
        protected void onCancelled() {
        }

    }

    /**
     * 登录验证
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        private final String mAccount;
        private final String mPassword;

        UserLoginTask(String account, String password) {
            mAccount = account;
            mPassword = password;
        }

        /**
         * Sends the saved pair under the keys username and password to the login action via
         * DataWare. Success needs code 0 and a non-empty data payload, which Gson maps to User and
         * stores in Config.user and Config.roleType for the rest of the app; otherwise the server
         * message goes to msg.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("username", mAccount);
            map.put("password", mPassword);
            Result result = new DataWare().GetSaveData(AppStartActivity.this, map, "", "login");
            String json = result.getData();

            boolean bool = false;
            if (result.getCode() == 0 && !ToolUtils.isNullOrEmpty(json)) {
                Gson gson = new Gson();
                User user = gson.fromJson(json, User.class);
                Config.user = user;
                Config.roleType = Config.user.getType();
                bool = true;
            } else {
                msg = result.getMessage();
                bool = false;
            }

            return bool;
        }


        @Override
        protected void onPostExecute(final Boolean success) {

            if (success) {

                Intent intent = new Intent();
                // Only types 0 and 1 set a destination class; the type comes from the User parsed
                // in doInBackground.
                switch (Config.user.getType()) {
                    case "0": //社会人员入口
                        intent.setClass(AppStartActivity.this, MainBottomActivity.class);
                        break;

                    case "1": //企业人员入口
                        intent.setClass(AppStartActivity.this, MainEntBottomActivity.class);
                        break;
                }
                startActivity(intent);
                AppStartActivity.this.finish();

                // Role and credentials are rewritten after a successful login so the next start,
                // and ChooseActivity's roleType lookup, see the latest values.
                SharedPreUtils.setSharedString(AppStartActivity.this, "roleType", Config.user.getType());
                SharedPreUtils.setSharedString(AppStartActivity.this, "username", mAccount);
                SharedPreUtils.setSharedString(AppStartActivity.this, "password", mPassword);
            } else {

                // The toast's default view is cast to LinearLayout so an empty ImageView can be
                // inserted ahead of the text. The user then lands on ChooseActivity to log in by
                // hand.
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView toastImage = new ImageView(getApplicationContext());
                toastView.addView(toastImage, 0);
                toast.show();

                Intent intent = new Intent();
                intent.setClass(AppStartActivity.this, ChooseActivity.class);
                startActivity(intent);
                AppStartActivity.this.finish();
            }

        }

        @Override
        protected void onCancelled() {
        }
    }
}
