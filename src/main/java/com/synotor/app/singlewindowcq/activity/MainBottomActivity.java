package com.synotor.app.singlewindowcq.activity;

/**
 * 社会人员主界面，与企业人员主界面相同
 */
public class MainBottomActivity extends MainEntBottomActivity {
}
