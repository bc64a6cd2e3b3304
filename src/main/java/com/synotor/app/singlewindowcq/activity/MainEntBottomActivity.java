/*
 * Hosts a bottom radio-group tab bar that swaps four fragments in one container, plus a button
 * that opens the QR scanner. onCreate binds views; then initTabs checks a starting tab from the
 * "flag" extra. Each check change runs onCheckedChanged, which maps the tab id to an index for
 * switchFragment. switchFragment creates fragments lazily and hides rather than removes them, so
 * each keeps its state. When Config.startJQR is on, a FloatWindowManager window is shown only with
 * the data tab and is dismissed on other tabs and on Home presses. A scan result is stored in
 * Config, and the view switches to the document tab.
 */
package com.synotor.app.singlewindowcq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.home.NewsActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.fragment.DataFragment;
import com.synotor.app.singlewindowcq.fragment.DocumentEnFragment;
import com.synotor.app.singlewindowcq.fragment.DocumentFragment;
import com.synotor.app.singlewindowcq.fragment.DongTaiFragment;
import com.synotor.app.singlewindowcq.fragment.WorkFragment;
import com.synotor.app.singlewindowcq.interfaces.HomeWatcher;
import com.synotor.app.singlewindowcq.permission.FloatWindowManager;
import com.synotor.app.singlewindowcq.utils.SharedPreUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.synotor.app.singlewindowcq.utils.zxing.activity.CaptureActivity;

public class MainEntBottomActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "MainEntBottomActivity";

    private RadioGroup mRadGrp;
    // 表示 Fragment 显示的索引
    private int mIndex = -1;
    private FragmentManager mFragmentManager;
    /**
     * Begun in initTabs and committed only once, by the first switchFragment call; later switches
     * open their own transactions.
     */
    private FragmentTransaction mTransaction;
    private DataFragment mNewsFg;
    private WorkFragment mMoneyFg;
    private DocumentEnFragment mdTypeFg;
    private DocumentFragment mTypeFg;
    private DongTaiFragment mDongTaiFragment;
    /**
     * The fragment currently shown; null until the first tab is selected.
     */
    private Fragment mContent;
    private Fragment mFragment;
    private String flag;
    private Intent mIntent;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ent_bottom);
        findViewById();
        // Must run after findViewById, because checking a tab loads a fragment only if the check
        // listener is already set.
        initTabs();
        // Home presses dismiss the floating window when it is enabled; watching stops in onPause
        // and restarts in onResume.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                Log.e(TAG, "onHomePressed");
                if (Config.startJQR) {
                    FloatWindowManager.getInstance().dismissWindow();
                }
            }

            @Override
            public void onHomeLongPressed() {
                Log.e(TAG, "onHomeLongPressed");
                if (Config.startJQR) {
                    FloatWindowManager.getInstance().dismissWindow();
                }
            }

        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHomeWatcher.stopWatch();
    }

    private void findViewById() {
        mRadGrp = (RadioGroup) findViewById(R.id.tab_rg_menu);
        mRadGrp.setOnCheckedChangeListener(this);
        ImageButton qrcodeButton = (ImageButton) findViewById(R.id.tab_rb_qrcode);
        qrcodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openCameraIntent = new Intent();
                openCameraIntent.setClass(MainEntBottomActivity.this, CaptureActivity.class);
                // Request code 0; the scan result arrives in onActivityResult.
                startActivityForResult(openCameraIntent, 0);
            }
        });
    }

    private void initTabs() {
        mFragmentManager = getSupportFragmentManager();
        mTransaction = mFragmentManager.beginTransaction();
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag") == null ? "" : intent.getStringExtra("flag");
        // "13" starts on the money tab; "11" and every other value, including the empty default,
        // start on the news tab.
        switch (flag) {
            case "11":
                mRadGrp.check(R.id.tab_rb_news);
                break;
            case "13":
                mRadGrp.check(R.id.tab_rb_money);
                break;
            default:
                mRadGrp.check(R.id.tab_rb_news);
                break;
        }
    }

    /**
     * Index 1 is DongTaiFragment, 2 DocumentEnFragment, 3 DataFragment and 4 WorkFragment. Each is
     * created the first time its tab is chosen and then reused.
     */
    private void switchFragment(int index) {
        if (index == mIndex) {
            return;
        }
        switch (index) {
            case 1:
                if (mDongTaiFragment == null) {
                    mDongTaiFragment = new DongTaiFragment(this);
                }
                mFragment = mDongTaiFragment;
                break;
            case 2:
                if (mdTypeFg == null) {
                    mdTypeFg = new DocumentEnFragment();
                }
                mFragment = mdTypeFg;
                break;
            case 3:
                if (mNewsFg == null) {
                    mNewsFg = new DataFragment();
                }
                mFragment = mNewsFg;
                break;
            case 4:
                if (mMoneyFg == null) {
                    mMoneyFg = new WorkFragment();
                }
                mFragment = mMoneyFg;
                break;
        }
        // The first fragment is added with the transaction begun in initTabs. Later switches hide
        // the current fragment and either add the next or show it if it was already added.
        if (mContent == null) {
            // 未添加任何Fragment
            mTransaction.add(R.id.bottom_view_nav, mFragment).commit();
            mContent = mFragment;
        } else if (mContent != mFragment) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (!mFragment.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.bottom_view_nav, mFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(mFragment).commit(); // 隐藏当前的fragment，显示下一个
            }
            // User-visible hints are moved to the new fragment so each fragment can tell whether
            // it is on screen.
            mContent.setUserVisibleHint(false);
            mContent = mFragment;
            mContent.setUserVisibleHint(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // A non-empty "startJQR" preference overrides Config.startJQR on every tab change.
        // Boolean.valueOf yields true only for "true" in any case, so any other text turns the
        // window off.
        String startJQR = SharedPreUtils.getSharedString(this, "startJQR", "");
        if (!ToolUtils.isNullOrEmpty(startJQR)) {
            Config.startJQR = Boolean.valueOf(startJQR);
        }
        // Both switches map the same tab ids to the same indices; this one also shows the floating
        // window for the news tab and dismisses it for the others.
        if (Config.startJQR) {
            switch (checkId) {
                case R.id.tab_rb_home:
                    FloatWindowManager.getInstance().dismissWindow();
                    switchFragment(1);
                    break;
                case R.id.tab_rb_money:
                    FloatWindowManager.getInstance().dismissWindow();
                    switchFragment(4);
                    break;
                case R.id.tab_rb_news:
                    FloatWindowManager.getInstance().showWindow(this);
                    switchFragment(3);
                    break;
                case R.id.tab_rb_type:
                    FloatWindowManager.getInstance().dismissWindow();
                    switchFragment(2);
                    break;
            }
        } else {
            switch (checkId) {
                case R.id.tab_rb_home:
                    switchFragment(1);
                    break;
                case R.id.tab_rb_money:
                    switchFragment(4);
                    break;
                case R.id.tab_rb_news:
                    switchFragment(3);
                    break;
                case R.id.tab_rb_type:
                    switchFragment(2);
                    break;
            }
        }
        // After the home tab is chosen, DongTaiFragment's button callback is set. Id 1001 jumps to
        // the type tab, and tv_moreNews opens NewsActivity with a slide-in animation.
        if (mDongTaiFragment != null && checkId == R.id.tab_rb_home) {
            mDongTaiFragment.setOnButtonClick(new DongTaiFragment.OnButtonClick() {
                @Override
                public void onClick(View view, int id) {
                    switch (id) {
                        case 1001:
                            mRadGrp.check(R.id.tab_rb_type);
                            break;
                        case R.id.tv_moreNews:
                            Intent intent = new Intent();
                            intent.setClass(MainEntBottomActivity.this, NewsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.from_right_in, R.anim.from_common_out);//动画
                            break;
                    }
                }
            });
        }
    }

    /**
     * Counts back presses; each press schedules a reset to 0 after 2000 ms.
     */
    private int goback = 0;

    @Override
    public void onBackPressed() {
        // The first press only warns. A second press before the reset clears Config.user and the
        // menu list, finishes, and dismisses the floating window when Config.showFlag is set. For
        // example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only warn twice.
        if (goback == 0) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            Config.user = null;
            finish();
            Config.listmenu.clear();
            if (Config.showFlag) FloatWindowManager.getInstance().dismissWindow();
        }
        goback++;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goback = 0;
            }
        }, 2000);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Shows the floating window again when the activity returns with DataFragment visible.
        if (Config.startJQR && mContent instanceof DataFragment)
            FloatWindowManager.getInstance().showWindow(this);
    }

    // 接收activity的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "result" extra is stored in Config.scanResult; then the type tab is checked, which
        // shows DocumentEnFragment.
        if (resultCode == RESULT_OK) {
            Config.scanResult = data.getExtras().getString("result");
            mRadGrp.check(R.id.tab_rb_type);
        }
    }
}
