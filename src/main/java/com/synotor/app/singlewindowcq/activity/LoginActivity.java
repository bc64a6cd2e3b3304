/*
 * Shows a login screen over a touch-tracking panorama loaded from an asset image, and signs the
 * user in on a background task. onCreate reads the optional "flag" and "username" extras, binds
 * views and listeners, and prefills the account field. A shared TextWatcher keeps the clear
 * button, the eye button and the login button's enabled state in step with the two fields.
 * attemptLogin starts UserLoginTask behind a non-cancelable progress dialog; the task posts the
 * credentials through DataWare, stores the parsed User in Config and, on success, opens a home
 * screen chosen by user type and saves the credentials to shared preferences. The panorama's
 * rendering follows the activity lifecycle.
 */
package com.synotor.app.singlewindowcq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.MenuRoleBean;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.domain.User;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.utils.NetworkUtils;
import com.synotor.app.singlewindowcq.utils.SharedPreUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.google.gson.Gson;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_register, tv_mima, tv_tuijian;
    private Button login_button;
    private EditText account_et, password_et;
    private ImageButton acc_clear_ib, pwd_eye_ib;
    /**
     * Toggled by the eye button. When true, the next press reveals the text; when false, the next
     * press applies the password mask.
     */
    private Boolean isHidden = false;
    /**
     * Non-null while a login request runs, so attemptLogin returns early and repeated taps start
     * only one request; onPostExecute clears it.
     */
    private UserLoginTask mAuthTask = null;
    private ProgressDialog pd;
    public VrPanoramaView vrPanoramaView;
    /**
     * Written on the background thread of either task with the server's message, and read by
     * UserLoginTask.onPostExecute for the failure toast.
     */
    private String msg = "";
    /**
     * Never null after onCreate, because a missing extra becomes an empty string; the later equals
     * and contains calls therefore need no null check.
     */
    private String flag;
    private String username;
    private List<MenuRoleBean> menusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag") == null ? "" : intent.getStringExtra("flag");
        username = intent.getStringExtra("username") == null ? "" : intent.getStringExtra("username");
        // Views must be bound before setListener and the prefill below, both of which dereference
        // them.
        findViewById();
        setListener();
        if (!ToolUtils.isNullOrEmpty(username)) {
            account_et.setText(username);
        }
    }

    private void findViewById() {
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_mima = (TextView) findViewById(R.id.tv_mima);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        login_button = (Button) findViewById(R.id.login_button);
        account_et = (EditText) findViewById(R.id.account_et);
        password_et = (EditText) findViewById(R.id.password_et);
        acc_clear_ib = (ImageButton) findViewById(R.id.acc_clear_ib);
        pwd_eye_ib = (ImageButton) findViewById(R.id.pwd_eye_ib);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Only a flag of exactly "0" hides the back arrow. INVISIBLE keeps its space in the
        // layout, and the hardware back key still reaches onBackPressed.
        if ("0".equals(flag)) {
            iv_back.setVisibility(View.INVISIBLE);
        }
        vrPanoramaView = (VrPanoramaView) findViewById(R.id.vrPanoramaView);
        // Only drag tracking stays on; the panorama widget's fullscreen, info and stereo-mode
        // buttons are turned off.
        vrPanoramaView.setTouchTrackingEnabled(true);
        vrPanoramaView.setFullscreenButtonEnabled(false);
        vrPanoramaView.setInfoButtonEnabled(false);
        vrPanoramaView.setStereoModeButtonEnabled(false);
        String name = "splash_pano1.jpg";
        // The image is read from the app's assets, not from resources; a missing or undecodable
        // file leaves the panorama empty.
        loadPanoramaImage(name);
    }

    private void setListener() {
        tv_register.setOnClickListener(this);
        tv_mima.setOnClickListener(this);
        tv_tuijian.setOnClickListener(this);
        login_button.setOnClickListener(this);
        account_et.addTextChangedListener(textWatcher);
        password_et.addTextChangedListener(textWatcher);
        acc_clear_ib.setOnClickListener(this);
        pwd_eye_ib.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Shared by both fields, so each edit re-evaluates both. The clear button appears once the
     * account has text and is hidden again only by pressing it. The eye button shows only while
     * the password is non-empty. Login is enabled only when both fields are non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any exception is swallowed, which leaves the buttons in their previous state.
            try {
                if (account_et.getText().toString().length() > 0) {
                    acc_clear_ib.setVisibility(View.VISIBLE);
                }
                if (password_et.getText().toString().length() > 0) {
                    pwd_eye_ib.setVisibility(View.VISIBLE);
                } else {
                    pwd_eye_ib.setVisibility(View.INVISIBLE);
                }
                if (account_et.getText().toString().length() > 0 && password_et.getText().toString().length() > 0) {
                    login_button.setEnabled(true);
                } else {
                    login_button.setEnabled(false);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.acc_clear_ib:
                account_et.setText("");
                acc_clear_ib.setVisibility(View.INVISIBLE);
                break;
            case R.id.pwd_eye_ib:
                // Toggles only when the trimmed password has text; otherwise isHidden stays
                // unchanged.
                if (!TextUtils.isEmpty(password_et.getText().toString().trim())) {
                    if (isHidden) {
                        //设置EditText文本为可见的
                        password_et.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                        pwd_eye_ib.setBackground(getResources().getDrawable(R.mipmap.eye_press));
                    } else {
                        //设置EditText文本为隐藏的
                        password_et.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());
                        pwd_eye_ib.setBackground(getResources().getDrawable(R.mipmap.eye_normal));
                    }
                    isHidden = !isHidden;
                    // Puts the cursor at the length of the trimmed text. For example, "abc  "
                    // places it at 3, before the trailing spaces.
                    password_et.setSelection(password_et.getText().toString().trim().length());
                }
                break;
            case R.id.tv_tuijian:
                Intent intent = new Intent(this, YingyongActivity.class);
                startActivity(intent);
                break;
            case R.id.login_button:
                attemptLogin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Any flag containing "1" returns to MainEntBottomActivity with the flag passed on; that
        // activity maps "13" to its money tab and other values to news. "0" does the same.
        // Anything else, including the empty default, goes to ChooseActivity.
        if (flag.contains("1")) {
            intent.putExtra("flag", flag);
            intent.setClass(LoginActivity.this, MainEntBottomActivity.class);
        } else if (flag.equals("0")) {
            intent.putExtra("flag", flag);
            intent.setClass(LoginActivity.this, MainEntBottomActivity.class);
        } else {
            intent.setClass(LoginActivity.this, ChooseActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.from_left_in, R.anim.from_common_out);
        // Finishing removes the login screen, so it is not left under the screen just started.
        finish();
    }

    /**
     * Checks run in order: no running task, non-empty account, non-empty password, network
     * available. Empty fields toast a message. When the network check fails, nothing is shown and
     * no task starts.
     */
    private void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }
        String account = account_et.getText().toString();
        String password = password_et.getText().toString();
        if (ToolUtils.isNullOrEmpty(account)) {
            Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (ToolUtils.isNullOrEmpty(password)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            // 显示等待的dialog，下载数据
            pd = new ProgressDialog(
                    LoginActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setTitle("请稍候");
            pd.setMessage("正在连接服务器......");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            // The dialog is shown before the task starts and is dismissed in onPostExecute, so the
            // user cannot interact while the request runs.
            mAuthTask = new UserLoginTask(account, password);
            mAuthTask.execute((Void) null);
        }
    }

    /**
     * Resolves the asset name to a bitmap and hands it to the Bitmap overload.
     */
    private void loadPanoramaImage(String picName) {
        loadPanoramaImage(getBitmapFromAssets(picName));
    }

    /**
     * A null bitmap is ignored, so a failed load leaves the view without an image and raises no
     * error.
     */
    private void loadPanoramaImage(Bitmap bitmap) {
        if (bitmap != null) {
            VrPanoramaView.Options options = new VrPanoramaView.Options();
            // TYPE_MONO treats the bitmap as a single panorama rather than a stereo pair.
            options.inputType = VrPanoramaView.Options.TYPE_MONO;
            vrPanoramaView.loadImageFromBitmap(bitmap, options);
        }
    }

    /**
     * Returns null when the name is empty, when opening fails with an IOException, or when
     * decodeStream cannot decode the data.
     */
    private Bitmap getBitmapFromAssets(String fileName) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(fileName)) {
            AssetManager am = getAssets();
            InputStream is = null;
            try {
                is = am.open(fileName);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    @Override
    protected void onResume() {
        super.onResume();
        vrPanoramaView.resumeRendering();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrPanoramaView.pauseRendering();
    }

    @Override
    protected void onDestroy() {
        // The panorama view is shut down before super.onDestroy so its renderer is released while
        // the activity still exists.
        vrPanoramaView.shutdown();
        super.onDestroy();
    }

    /**
     * Requests the menu list through DataWare's "getMenus" call using the current user's token. On
     * a non-zero code or empty data, it records the server message in msg. It returns the
     * menusList field, and its onPostExecute is empty.
     */
    public class GetMenusTask extends AsyncTask<Void, Void, List<MenuRoleBean>> {
        @Override
        protected List<MenuRoleBean> doInBackground(Void... params) {
            Map<String, String> pa = new HashMap<>();
            // Config.user must already be set; UserLoginTask sets it before starting this task.
            pa.put("token", Config.user.getToken());
            Result result = new DataWare().GetSaveData(LoginActivity.this, pa, "", "getMenus");
            String data = result.getData();
            if (result.getCode() != 0 || ToolUtils.isNullOrEmpty(data)) {
                msg = result.getMessage();
            }
            return menusList;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(final List<MenuRoleBean> success) {

        }
    }

    /**
     * Runs the login request off the main thread and reports success as a Boolean to onPostExecute
     * on the main thread.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        private final String mAccount;
        private final String mPassword;

        UserLoginTask(String account, String password) {
            mAccount = account;
            mPassword = password;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Map<String, String> pa = new HashMap<>();
            pa.put("username", mAccount);
            pa.put("password", mPassword);
            Result result = new DataWare().GetSaveData(LoginActivity.this, pa, "", "login");
            String data = result.getData();
            // Success requires both a code of 0 and non-empty data. Any other result keeps the
            // server message and returns false.
            if (result.getCode() == 0 && !ToolUtils.isNullOrEmpty(data)) {
                Gson gson = new Gson();
                User user = gson.fromJson(data, User.class);
                // Config.user and Config.roleType are global state that the next screen and
                // GetMenusTask read.
                Config.user = user;
                Config.roleType = Config.user.getType();
            } else {
                msg = result.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first, so a new attemptLogin can run after either outcome.
            mAuthTask = null;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (success) {
                // The menu request is started without waiting for it, and the next screen opens
                // immediately.
                new GetMenusTask().execute();
                Intent intent = new Intent();
                // User type "0" opens MainBottomActivity and "1" opens MainEntBottomActivity.
                switch (Config.user.getType()) {
                    case "0":
                        intent.setClass(LoginActivity.this, MainBottomActivity.class);
                        break;
                    case "1":
                        intent.setClass(LoginActivity.this, MainEntBottomActivity.class);
                        break;
                }
                startActivity(intent);
                finish();
                // finish only schedules the activity's end, so these preference writes still run
                // with this context.
                SharedPreUtils.setSharedString(LoginActivity.this, "roleType", Config.user.getType());
                SharedPreUtils.setSharedString(LoginActivity.this, "username", mAccount);
                SharedPreUtils.setSharedString(LoginActivity.this, "password", mPassword);
            } else {
                // The failure toast shows msg, with an empty ImageView inserted at index 0 of the
                // toast's LinearLayout.
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView toastImage = new ImageView(getApplicationContext());
                toastView.addView(toastImage, 0);
                toast.show();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

}
