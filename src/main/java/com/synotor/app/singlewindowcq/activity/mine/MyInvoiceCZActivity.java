/*
 * Shows a seven-field invoice-details form whose mode comes from the "flag" intent extra. In "add"
 * mode the save/cancel area is shown and the fields are editable. In "modify" mode the fields are
 * locked and the record for "id" is loaded in the background. Tapping the modify button unlocks
 * the form and re-attaches one shared TextWatcher, which shows or hides each field's clear button.
 * Save checks the name and tax number, sends the field map through DataWare and, on success,
 * notifies ListenerManager and locks the form again. The background tasks hand their outcome to
 * the UI thread through the shared isSuccess and msg fields.
 */
package com.synotor.app.singlewindowcq.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Invoice;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.interfaces.ListenerManager;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 程序名称：重庆单一窗口 <br>
 * 功能描述: 开票资料维护  我的 <br>
 */

/**
 * 1.当资料维护页面获得资料，不进自动验证解除监听。
 * 2.当点击修改，重新添加监听
 */

public class MyInvoiceCZActivity extends Activity implements View.OnClickListener{

    /**
     * 添加-保存按钮
     */
    private Button btn_save;
    /**
     * 添加-取消按钮
     */
    private Button btn_cancel;

    /**
     * 执行操作的标识
     */
    private String flag;
    /**
     * 执行修改操作iD
     */
    private String id;

    /**
     * Holds the message shown in a toast after a background request; each task's doInBackground
     * writes it before onPostExecute reads it.
     */
    private String msg = "";

    /**
     * 控制是否成功
     */
    private Boolean isSuccess;

    /**
     * 修改按钮和保存/取消区域
     */
    private ImageButton ib_modify;
    /**
     * Container for the save and cancel buttons; it is visible only while the form can be edited.
     */
    private LinearLayout ll_job;

    /**
     * 企业名称
     */
    private EditText et_ent_name;
    private ImageButton ib_ent_name;
    /**
     * 企业税号
     */
    private EditText et_tax_no;
    private ImageButton ib_tax_no;
    /**
     * 社会信用代码
     */
    private EditText et_ent_credit_code;
    private ImageButton ib_ent_credit_code;

    /**
     * 单位地址
     */
    private EditText et_ent_addr;
    private ImageButton ib_ent_addr;

    /**
     * 电话号码
     */
    private EditText et_tel;
    private ImageButton ib_tel;

    /**
     * 开户银行
     */
    private EditText et_bank;
    private ImageButton ib_bank;

    /**
     * 银行账户
     */
    private EditText et_bank_account;
    private ImageButton ib_bank_account;


    /**
     * Record loaded by GetDataTask on the worker thread; setData then reads it on the UI thread.
     */
    private Invoice invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_invoice_add);

        Intent intent = getIntent();
        // A missing extra becomes a single space, not null, so the switch on flag below cannot
        // throw and falls to its default case.
        flag = intent.getStringExtra("flag") == null ? " " : intent.getStringExtra("flag");
        id = intent.getStringExtra("id") == null ? " " : intent.getStringExtra("id");

        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        /**
         * 修改按钮
         */
        ib_modify = findViewById(R.id.ib_modify);
        ib_modify.setOnClickListener(this);

        ll_job = findViewById(R.id.ll_job);

        /**
         * 保存和取消按钮
         */
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);


        /**
         * 输入框
         */
        et_ent_name = findViewById(R.id.et_ent_name);
        et_tax_no = findViewById(R.id.et_tax_no);
        et_ent_credit_code = findViewById(R.id.et_ent_credit_code);
        et_ent_addr = findViewById(R.id.et_ent_addr);
        et_tel = findViewById(R.id.et_tel);
        et_bank = findViewById(R.id.et_bank);
        et_bank_account = findViewById(R.id.et_bank_account);

        /**
         * 监听器
         */
        addTextChangedListener();

        /**
         * 删除按钮
         */
        ib_ent_name = findViewById(R.id.ib_ent_name);
        // Each clear button uses this activity as its click listener; onClick empties the matching
        // field, which fires the watcher and hides that button again.
        ib_ent_name.setOnClickListener(this);
        ib_tax_no = findViewById(R.id.ib_tax_no);
        ib_tax_no.setOnClickListener(this);
        ib_ent_credit_code = findViewById(R.id.ib_ent_credit_code);
        ib_ent_credit_code.setOnClickListener(this);
        ib_ent_addr = findViewById(R.id.ib_ent_addr);
        ib_ent_addr.setOnClickListener(this);
        ib_tel = findViewById(R.id.ib_tel);
        ib_tel.setOnClickListener(this);
        ib_bank = findViewById(R.id.ib_bank);
        ib_bank.setOnClickListener(this);
        ib_bank_account = findViewById(R.id.ib_bank_account);
        ib_bank_account.setOnClickListener(this);


        // Picks the screen mode; the listeners and hints were already attached above, so only
        // "modify" needs to undo them.
        switch (flag){
            case "add":
                ib_modify.setVisibility(View.GONE);
                ll_job.setVisibility(View.VISIBLE);
                break;
            case "modify":
                ib_modify.setVisibility(View.VISIBLE);

                ll_job.setVisibility(View.GONE);
                // Detaching the watcher before loading stops setData's setText calls from showing
                // clear buttons on fields that are read-only.
                removeTextChangedListener();
                new GetDataTask().execute();
                break;
                default:
                    // For any other flag, the fields stay editable with the watcher attached, but
                    // neither the save area nor the modify button is shown.
                    ib_modify.setVisibility(View.GONE);
                    ll_job.setVisibility(View.GONE);
                    break;
        }


    }



    /**
     * 监听执行内容
     */
    public void addTextChangedListener() {

        /**
         * 设置默认提示
         */
        et_ent_name.setHint("请输入企业名称");
        // These hints are cleared in read-only mode and restored here whenever editing is turned
        // on again.
        et_tax_no.setHint("请输入企业税号");
        et_ent_credit_code.setHint("请输入完整单号");
        et_ent_addr.setHint("请输入单位地址");
        et_tel.setHint("请输入电话号码");
        et_bank.setHint("请输入开户银行");
        et_bank_account.setHint("请输入银行账户");

        /**
         * 添加监听
         */
        et_ent_name.addTextChangedListener(textWatcher);
        // One watcher instance serves all seven fields, because onTextChanged re-checks every
        // field no matter which one changed.
        et_tax_no.addTextChangedListener(textWatcher);
        et_ent_credit_code.addTextChangedListener(textWatcher);
        et_ent_addr.addTextChangedListener(textWatcher);
        et_tel.addTextChangedListener(textWatcher);
        et_bank.addTextChangedListener(textWatcher);
        et_bank_account.addTextChangedListener(textWatcher);


    }

    /**
     * 解除监听
     */
    public void removeTextChangedListener() {

        /**
         * 清除提示
         */
        et_ent_name.setHint("");
        et_tax_no.setHint("");
        et_ent_credit_code.setHint("");
        et_ent_addr.setHint("");
        et_tel.setHint("");
        et_bank.setHint("");
        et_bank_account.setHint("");

        /**
         * 设置不可点击
         */
        et_ent_name.setEnabled(false);
        et_tax_no.setEnabled(false);
        et_ent_credit_code.setEnabled(false);
        et_ent_addr.setEnabled(false);
        et_tel.setEnabled(false);
        et_bank.setEnabled(false);
        et_bank_account.setEnabled(false);

        /**
         * 解除监听
         */
        et_ent_name.removeTextChangedListener(textWatcher);
        // With the watcher removed, later setText calls (setData or a clear) no longer change
        // button visibility.
        et_tax_no.removeTextChangedListener(textWatcher);
        et_ent_credit_code.removeTextChangedListener(textWatcher);
        et_ent_addr.removeTextChangedListener(textWatcher);
        et_tel.removeTextChangedListener(textWatcher);
        et_bank.removeTextChangedListener(textWatcher);
        et_bank_account.removeTextChangedListener(textWatcher);


        /**
         * 清除删除图标
         */
        ib_ent_name.setVisibility(View.GONE);
        // The buttons are hidden explicitly here because the detached watcher can no longer hide
        // them.
        ib_tax_no.setVisibility(View.GONE);
        ib_ent_credit_code.setVisibility(View.GONE);
        ib_ent_addr.setVisibility(View.GONE);
        ib_tel.setVisibility(View.GONE);
        ib_bank.setVisibility(View.GONE);
        ib_bank_account.setVisibility(View.GONE);

    }



    /**
     * As a field initializer, the watcher already exists when onCreate runs, so initView can
     * attach it.
     */
    private TextWatcher textWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {

                // A clear button is visible only while its field holds text. For example, typing
                // "A" in the tax number shows ib_tax_no, and deleting it hides the button again.
                if (et_ent_name.getText().toString().length()>0){
                    ib_ent_name.setVisibility(View.VISIBLE);
                }else {
                    ib_ent_name.setVisibility(View.GONE);
                }


                if (et_tax_no.getText().toString().length()>0){
                    ib_tax_no.setVisibility(View.VISIBLE);
                }else {
                    ib_tax_no.setVisibility(View.GONE);
                }

                if (et_ent_credit_code.getText().toString().length()>0){
                    ib_ent_credit_code.setVisibility(View.VISIBLE);
                }else {
                    ib_ent_credit_code.setVisibility(View.GONE);
                }

                if (et_ent_addr.getText().toString().length()>0){
                    ib_ent_addr.setVisibility(View.VISIBLE);
                }else {
                    ib_ent_addr.setVisibility(View.GONE);
                }

                if (et_tel.getText().toString().length()>0){
                    ib_tel.setVisibility(View.VISIBLE);
                }else {
                    ib_tel.setVisibility(View.GONE);
                }

                if (et_bank.getText().toString().length()>0){
                    ib_bank.setVisibility(View.VISIBLE);
                }else {
                    ib_bank.setVisibility(View.GONE);
                }

                if (et_bank_account.getText().toString().length()>0){
                    ib_bank_account.setVisibility(View.VISIBLE);
                }else {
                    ib_bank_account.setVisibility(View.GONE);
                }


            }catch (Exception e){

            }


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };




    /**
     * 请求获得页面数据
     */
    private class GetDataTask extends AsyncTask<Void,Void,Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // Request body holds the user's token under "Token" and the record id passed in the
            // intent.
            Map<String, String> pa = new HashMap<String, String>();

            pa.put("Token",  Config.user.getToken());
            pa.put("id",id);
            JSONObject jsonObject = new JSONObject(pa);

            // Runs on the worker thread; "PostSearchDetailInfo" names the detail-lookup service
            // passed to DataWare.
            Result rs = new DataWare().GetSaveDataByJson(MyInvoiceCZActivity.this, jsonObject, "PostSearchDetailInfo");

            // Success needs both code 0 and non-empty data; a code 0 with empty data counts as a
            // failure, and the result's message is shown.
            if (rs.getCode() == 0 && !ToolUtils.isNullOrEmpty(rs.getData())) {

                // Gson maps the JSON text onto Invoice; the record is stored in a field rather
                // than returned because only the Boolean goes to onPostExecute.
                invoice = new Gson().fromJson(rs.getData(), Invoice.class);
                isSuccess = true;

            }else {
                isSuccess = false;
                msg = rs.getMessage();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            if (isSuccess) {
                setData();
            }else {
                Toast.makeText(getApplicationContext(), msg,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * 请求保存时数据
     */
    private class SaveDataTask extends AsyncTask<Void,Void,Boolean> {

        /**
         * The field values are collected by getData on the UI thread before execute, so the worker
         * thread never reads the views.
         */
        private Map<String, String> param;

        SaveDataTask(Map<String, String> pa){
            param =pa;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {

                JSONObject jsonObject = new JSONObject(param);
                String serviceId = "";

                // Only "add" uses the add service; "modify" and every other flag value send an
                // update.
                if ("add".equals(flag)) {
                    serviceId = "PostAddInfo";
                } else {
                    serviceId = "PostUpdateInfo";
                }

                Result rs = new DataWare().GetSaveDataByJson(MyInvoiceCZActivity.this, jsonObject, serviceId);

                // msg is taken from the result in both branches, so the toast always shows the
                // server's message whether the save worked or not.
                if (rs.getCode() == 0) {

                    isSuccess = true;
                    msg = rs.getMessage();

                }else {
                    isSuccess = false;
                    msg = rs.getMessage();
                }

            } catch (Exception e) {
                // A failure that throws is reported as a failed save, not an earlier outcome.
                isSuccess = false;
                // This local text replaces any message, since a thrown exception gives no server
                // result.
                msg = "保存失败";
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            // On success, other screens are notified first and the form is then locked. ib_modify
            // is not touched, so in "add" mode it stays hidden after saving.
            if (isSuccess) {
                ListenerManager.getInstance().sendBroadCast();
                removeTextChangedListener();
                ll_job.setVisibility(View.GONE);
            }
            // The toast is shown for both outcomes, using msg set in doInBackground.
            Toast.makeText(getApplicationContext(), msg,
                    Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * 资料设置值
     */
    public void setData() {

        // Must run on the UI thread after invoice is set; it is called only from
        // GetDataTask.onPostExecute.
        et_ent_name.setText(invoice.getEnt_name());
        et_tax_no.setText(invoice.getTax_no());
        et_ent_credit_code.setText(invoice.getEnt_credit_code());
        et_ent_addr.setText(invoice.getEnt_addr());
        et_tel.setText(invoice.getTel());
        et_bank.setText(invoice.getBank());
        et_bank_account.setText(invoice.getBank_account());

    }




    /**
     * Checks only the name and the tax number, in that order, so a blank name shows its toast and
     * the tax number is not checked. The other five fields may be empty.
     */
    private void attemptData(){
        String ent_name = et_ent_name.getText().toString();
        String tax_no = et_tax_no.getText().toString();

        // Emptiness is judged by ToolUtils.isNullOrEmpty on the raw text, which is not trimmed.
        if(ToolUtils.isNullOrEmpty(ent_name)){
            Toast.makeText(getApplicationContext(), "企业名称不能为空" , Toast.LENGTH_SHORT).show();
        }else if(ToolUtils.isNullOrEmpty(tax_no)){
            Toast.makeText(getApplicationContext(), "企业税号不能为空" , Toast.LENGTH_SHORT).show();
        }else {
            new SaveDataTask(getData()).execute();
        }
    }


    /**
     * 获得数据源
     */
    public Map<String, String> getData(){

        // Builds the save request from the current field text; the values are sent as typed, with
        // no trimming.
        Map<String, String> pa = new HashMap<>();

        // Only an update carries the record id; an add request has no "id" key.
        if ("modify".equals(flag)){
            pa.put("id",id);
        }

        pa.put("token", Config.user.getToken());
        pa.put("ent_name", et_ent_name.getText().toString());
        pa.put("tax_no", et_tax_no.getText().toString());
        pa.put("ent_credit_code", et_ent_credit_code.getText().toString());
        pa.put("ent_addr", et_ent_addr.getText().toString());
        pa.put("tel", et_tel.getText().toString());
        pa.put("bank", et_bank.getText().toString());
        pa.put("bank_account", et_bank_account.getText().toString());

        return pa;
    }





    /**
     * 返回键与弹出一致
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so the back animation applies to this
        // finishing activity.
        overridePendingTransition(R.anim.back_common_in, R.anim.back_left_out);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.ib_modify:

                // Turns on editing: shows save/cancel, enables the fields, and re-attaches the
                // watcher and hints. Clear buttons stay hidden until a field's text changes,
                // because the watcher reacts only to changes.
                ll_job.setVisibility(View.VISIBLE);

              /**
               * 设置可点击
               */
                et_ent_name.setEnabled(true);
                et_tax_no.setEnabled(true);
                et_ent_credit_code.setEnabled(true);
                et_ent_addr.setEnabled(true);
                et_tel.setEnabled(true);
                et_bank.setEnabled(true);
                et_bank_account.setEnabled(true);

                addTextChangedListener();


                break;

            case R.id.btn_save:
                attemptData();
                break;
            case R.id.btn_cancel:
                // Closes without saving; unlike a back press, no custom transition is set.
                finish();
                break;
            case R.id.ib_ent_name:
                // Setting empty text fires the watcher, which hides this clear button.
                et_ent_name.setText("");
                break;
            case R.id.ib_tax_no:
                et_tax_no.setText("");
                break;
            case R.id.ib_ent_credit_code:
                et_ent_credit_code.setText("");
                break;
            case R.id.ib_ent_addr:
                et_ent_addr.setText("");
                break;
            case R.id.ib_tel:
                et_tel.setText("");
                break;
            case R.id.ib_bank:
                et_bank.setText("");
                break;
            case R.id.ib_bank_account:
                et_bank_account.setText("");
                break;
        }


    }


}
