/*
 * Adapter that renders PayBean rows in one of two modes picked by the constructor flag: A1/A2 rows
 * show release data, and C1/C2 rows show a payment status with action buttons chosen by the
 * declare status. In A1 the apply button opens a form popup for invoice title, tax number, invoice
 * type and payment method, and in C1 the confirm and return buttons open a yes/no popup. Both
 * popups share mPopupWindow and view, so only one is open at a time. Each confirmed action runs
 * OperateTask in the background, which closes the popup and, on success, redraws the list and
 * calls the RefreshListener. The form's title picker reads fpArr and shArr, which GetDataTask
 * fills after each form opens.
 */
package com.synotor.app.singlewindowcq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.yewu.PayConfirmDetailActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PayQueryDetailActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Invoice;
import com.synotor.app.singlewindowcq.domain.PayBean;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.utils.ScreenUtils;
import com.synotor.app.singlewindowcq.utils.ToolUtils;
import com.synotor.app.singlewindowcq.view.MyPopupWindow;
import com.synotor.app.singlewindowcq.view.wheelPicker.picker.OptionPicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides adapting rows, the adapter is the checkbox and click listener for the form popup, so
 * these callbacks depend on the widget fields that showPopwindow assigns.
 */
public class MoneyAdapter extends BaseQuickAdapter<PayBean, BaseViewHolder> implements
        CompoundButton.OnCheckedChangeListener,View.OnClickListener{

    /**
     * Root of whichever popup was inflated last; showPopwindow and showDialog each overwrite it.
     */
    private View view;
    /**
     * Null until a popup is built and again after closePopwindow; both show methods build a new
     * popup only when this is null or not showing.
     */
    private MyPopupWindow mPopupWindow = null;
    /**
     * Payment method group (XX, XJ, YJ); like the other widget fields it is valid only after
     * showPopwindow has run once.
     */
    private CheckBox cb_XX;
    private CheckBox cb_XJ;
    private CheckBox cb_YJ;
    /**
     * Invoice type pair with cb_zhuanpiao; onCheckedChanged keeps at most one of the two checked.
     */
    private CheckBox cb_pupiao;
    private CheckBox cb_zhuanpiao;
    /**
     * Invoice title field; filled from the picker, and its tax number goes into et_shuihao.
     */
    private EditText et_fptt;
    private EditText et_shuihao;
    private EditText et_fplx;
    private EditText et_jffs;
    /**
     * Clear buttons whose visibility textWatcher switches to follow whether the matching field has
     * text.
     */
    private ImageButton ib_fapiao;
    private ImageButton ib_shuihao;
    /**
     * Set by check() to "Z" or "P" and, below, "XX", "XJ" or "YJ", or to "" when nothing is
     * ticked; the confirm handler reads both right after check() returns.
     */
    private String invoicetype;
    private String paymentmethod;
    /**
     * Mode code compared with "A1", "A2", "C1" and "C2"; any other value gets only the three
     * labels set at the top of convert.
     */
    private String flag;

    private Activity activity;
    /**
     * At most one picker is kept, and popData dismisses the old one before it builds another.
     */
    private OptionPicker optionPicker;
    /**
     * Parallel arrays of titles and tax numbers, with index i of both taken from the same record;
     * null until a GetDataTask load succeeds.
     */
    private String[] fpArr = null;
    private String[] shArr = null;
    private AlertDialog.Builder builder;
    /**
     * Called after a successful OperateTask, so it must be set through setOnRefreshListener before
     * any action completes.
     */
    private RefreshListener refreshListener;

    /**
     * Every row inflates blank_list_item; activity is kept for intents, toasts and popup
     * inflation.
     */
    public MoneyAdapter(Activity activity,String f) {
        super(R.layout.blank_list_item);
        this.activity = activity;
        this.flag = f;
    }

    /**
     * Runs on every bind and rewrites the labels, values and click listeners of the reused row
     * views from the current item and flag.
     */
    @Override
    protected void convert(final BaseViewHolder viewHolder, final PayBean item) {
        viewHolder.getView(R.id.tv_status).setSelected(true);
        ((TextView) viewHolder.getView(R.id.tv_danhao)).setText("报关单号");
        ((TextView) viewHolder.getView(R.id.tv_1)).setText("提单号");
        if("A1".equals(flag)||"A2".equals(flag)){
            ((TextView) viewHolder.getView(R.id.tv_2)).setText("录入时间");
            ((TextView) viewHolder.getView(R.id.tv_3)).setText("放行状态");
            // The view ids do not match their content here: tv_status holds the bill number,
            // tv_zhangceno the apply date and tv_shenbaodate the step name, and the tv_1 to tv_3
            // labels say what each one is.
            viewHolder.setText(R.id.tv_danhao_value, item.getEntry_id())
                    .setText(R.id.tv_qiye_value, item.getTrade_name())
                    .setText(R.id.tv_status, item.getBill_no())
                    .setText(R.id.tv_zhangceno, item.getApply_date())
                    .setText(R.id.tv_shenbaodate, item.getStep_name());
            // Only A1 shows the apply button; A2 hides the action bar and leaves just the row tap.
            if("A1".equals(flag)){
                viewHolder.getView(R.id.view2).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_job).setVisibility(View.GONE);
                viewHolder.getView(R.id.bt_shenqing).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.bt_shenqing).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not at bind time, so it
                        // matches the current layout even after items move.
                        showPopwindow(viewHolder.getLayoutPosition(),item);
                    }
                });
            }else {
                viewHolder.getView(R.id.view2).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_job).setVisibility(View.GONE);
            }
            // A row tap opens the query detail screen keyed by the check id.
            viewHolder.getView(R.id.rl_short).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PayQueryDetailActivity.class);
                    intent.putExtra("checkID", item.getCheck_id());
                    activity.startActivity(intent);
                }
            });
        }else if("C1".equals(flag) || "C2".equals(flag)){
            ((TextView) viewHolder.getView(R.id.tv_3)).setText("缴费状态");
            String status = "";
            // The declare status must be non-null, because a switch on a null String throws
            // NullPointerException; an unlisted value leaves status empty and row visibility as it
            // was.
            switch (item.getDeclare_status()) {
                // Status "0" shows the action bar with only the ll_tongguo button.
                case "0":
                    status = "申请结费";
                    viewHolder.getView(R.id.view2).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_job).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_tongguo).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_tongguo).setEnabled(true);
                    viewHolder.getView(R.id.ll_tuidan).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_zhuangang).setVisibility(View.GONE);
                    break;
                // Status "1" shows the return (ll_tuidan) and confirm (ll_zhuangang) buttons,
                // which C1 wires below.
                case "1":
                    status = "已核算待确认";
                    viewHolder.getView(R.id.view2).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_job).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_tongguo).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_tuidan).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_zhuangang).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_tuidan).setEnabled(true);
                    viewHolder.getView(R.id.ll_zhuangang).setEnabled(true);
                    break;
                // Statuses "2", "3" and "4" hide the whole action bar.
                case "2":
                    status = "取消结费";
                    viewHolder.getView(R.id.view2).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_job).setVisibility(View.GONE);
                    break;
                case "3":
                    status = "待扣款";
                    viewHolder.getView(R.id.view2).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_job).setVisibility(View.GONE);
                    break;
                case "4":
                    status = "扣费成功";
                    viewHolder.getView(R.id.view2).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_job).setVisibility(View.GONE);
                    break;
                // Status "5" shows only the return button.
                case "5":
                    status = "扣费失败";
                    viewHolder.getView(R.id.view2).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_job).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_tuidan).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ll_tongguo).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_zhuangang).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ll_tuidan).setEnabled(true);

                    break;


            }
            ((TextView) viewHolder.getView(R.id.tv_2)).setText("结费申请时间");
            // Here tv_zhangceno holds the insert date and tv_shenbaodate the status text from the
            // switch above.
            viewHolder.setText(R.id.tv_danhao_value, item.getEntry_id())
                    .setText(R.id.tv_qiye_value, item.getTrade_name())
                    .setText(R.id.tv_status, item.getBill_no())
                    .setText(R.id.tv_zhangceno, item.getInsert_date())
                    .setText(R.id.tv_shenbaodate, status);
            // Click handlers are attached only in C1; C2 hides the action bar afterwards,
            // overriding whatever the switch made visible.
            if("C1".equals(flag)){
                switch (item.getDeclare_status()) {
                    case "1":
                        // The confirm button sends "OK", which showDialog maps to
                        // PaymentConfirmByOk.
                        viewHolder.getView(R.id.ll_zhuangang).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(viewHolder.getLayoutPosition(), item, "OK");
                            }
                        });

                        // The return button sends "Cancel", which showDialog maps to
                        // PaymentConfirmByCancel.
                        viewHolder.getView(R.id.ll_tuidan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(viewHolder.getLayoutPosition(), item, "Cancel");
                            }
                        });

                        break;
                    case "5":
                        // With status "5" only cancelling is offered.
                        viewHolder.getView(R.id.ll_tuidan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(viewHolder.getLayoutPosition(), item, "Cancel");
                            }
                        });

                        break;
                    case "0":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                    case "4":
                        break;
                }
            }else {
                viewHolder.getView(R.id.view2).setVisibility(View.GONE);
                viewHolder.getView(R.id.ll_job).setVisibility(View.GONE);
            }
            // A row tap in C mode opens the payment confirm detail keyed by the payment id, not
            // the check id.
            viewHolder.getView(R.id.rl_short).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, PayConfirmDetailActivity.class);
                    intent.putExtra("paymentID", item.getPayment_id());
                    activity.startActivity(intent);
                }
            });
        }

    }

    /**
     * Makes each checkbox group act like a radio group, where checking one box unchecks its peers.
     * Example: checking cb_XJ calls setChecked(false) on cb_XX and cb_YJ, which calls back here
     * with isChecked false and does nothing. Unchecking a box checks nothing else, so a group can
     * end up empty, and check() reports that.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Invoice type pair: zhuanpiao and pupiao exclude each other.
            case R.id.cb_zhuanpiao:
                if (isChecked) {
                    buttonView.setSelected(true);
                    buttonView.setChecked(true);
                    cb_pupiao.setChecked(false);
                }
                break;
            case R.id.cb_pupiao:
                if (isChecked) {
                    buttonView.setSelected(true);
                    buttonView.setChecked(true);
                    cb_zhuanpiao.setChecked(false);
                }
                break;
            // Payment method trio: each of XX, XJ and YJ clears the other two.
            case R.id.cb_XX:
                if(isChecked){
                    buttonView.setSelected(true);
                    buttonView.setChecked(true);
                    cb_XJ.setChecked(false);
                    cb_YJ.setChecked(false);
                }
                break;
            case R.id.cb_XJ:
                if(isChecked){
                    buttonView.setSelected(true);
                    buttonView.setChecked(true);
                    cb_XX.setChecked(false);
                    cb_YJ.setChecked(false);
                }
                break;
            case R.id.cb_YJ:
                if(isChecked){
                    buttonView.setSelected(true);
                    buttonView.setChecked(true);
                    cb_XX.setChecked(false);
                    cb_XJ.setChecked(false);
                }
                break;
        }

    }

    /**
     * Builds and shows the apply form only when no popup is on screen, so a second tap while it is
     * open does nothing. Each call inflates fresh widgets and rebinds the shared fields, then
     * starts a new GetDataTask.
     */
    public void showPopwindow(final int position,final PayBean item) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LayoutInflater mLayoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view becomes the PopupWindow's content rather
            // than part of the list.
            view = mLayoutInflater.inflate(R.layout.check_preplan_jiefei, null);
             Button btn_qr = (Button) view.findViewById(R.id.btn_qr);
            Button btn_tc = (Button) view.findViewById(R.id.btn_tc);
            view.findViewById(R.id.tv_hint).setSelected(true);
            // Every checkbox reports to this adapter's onCheckedChanged, which uses the view id to
            // find the group.
            cb_zhuanpiao = (CheckBox) view.findViewById(R.id.cb_zhuanpiao);
            cb_zhuanpiao.setOnCheckedChangeListener(this);
            cb_pupiao = (CheckBox) view.findViewById(R.id.cb_pupiao);
            cb_pupiao.setOnCheckedChangeListener(this);
            cb_XX = (CheckBox) view.findViewById(R.id.cb_XX);
            cb_XX.setOnCheckedChangeListener(this);
            cb_XJ = (CheckBox) view.findViewById(R.id.cb_XJ);
            cb_XJ.setOnCheckedChangeListener(this);
            cb_YJ = (CheckBox) view.findViewById(R.id.cb_YJ);
            cb_YJ.setOnCheckedChangeListener(this);
            // Typing or picking in either field fires textWatcher, which shows or hides both clear
            // buttons; a tap on the title field opens the picker via onClick.
            et_fptt = (EditText) view.findViewById(R.id.et_fptt);
            et_fptt.addTextChangedListener(textWatcher);
            et_fptt.setOnClickListener(this);
            et_shuihao = (EditText) view.findViewById(R.id.et_shuihao);
            et_shuihao.addTextChangedListener(textWatcher);
            ib_fapiao=(ImageButton) view.findViewById(R.id.ib_fapiao);
            ib_fapiao.setOnClickListener(this);
            ib_shuihao=(ImageButton) view.findViewById(R.id.ib_shuihao);
            ib_shuihao.setOnClickListener(this);
            // 获取屏幕的宽度
            int width = ScreenUtils.getScreenWidth(activity);
            // 创建PopWindow的实例
            mPopupWindow = new MyPopupWindow(view, width - 80, WindowManager.LayoutParams.WRAP_CONTENT);

            // Focusable so the EditTexts can take keyboard input; PopupWindow dismisses on an
            // outside touch only when it has a background drawable.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            //动画
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.setDarkStyle(-1);
            //设置背景颜色
            mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
            //设置位置
            mPopupWindow.resetDarkPosition();
            //将背景设置到屏幕大小
            mPopupWindow.darkFillScreen();
            // Anchored to its own content view and centered; showAtLocation only uses the anchor
            // for its window token.
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            // Loads titles and tax numbers for each opening; until it finishes, a tap on the title
            // field uses the previous arrays or shows the no-data toast.
            new GetDataTask().execute();

            btn_tc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopwindow();
                }
            });

            btn_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // check() returns true when input is missing, so the request is sent only when
                    // it returns false. It also fills invoicetype and paymentmethod, which the map
                    // below reads.
                    if (!check()) {
                        Map<String,String> pa = new HashMap<String,String>();
                        // Config.user must be logged in here, or getToken cannot be called.
                        pa.put("token", Config.user.getToken());
                        pa.put("checkid", item.getCheck_id());
                        pa.put("invoicetitle", et_fptt.getText().toString().trim());
                        pa.put("invoicetype", invoicetype);
                        pa.put("corporationtax", et_shuihao.getText().toString().trim());
                        pa.put("paymentmethod", paymentmethod);

                        // On success the list refreshes and the popup closes in
                        // OperateTask.onPostExecute.
                        new OperateTask(pa, "PaymentApply", position).execute();
                    }

                }
            });

        }
    }

    /**
     * Handles clicks in the form popup only; the row buttons use their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_fptt:
                // Offers titles and fills et_shuihao with the tax number at the same index.
                popData(fpArr, shArr, et_fptt);
                break;
            case R.id.ib_fapiao:
                // Both clear buttons empty both fields because a title and its tax number are
                // picked as a pair.
                et_fptt.setText("");
                et_shuihao.setText("");
               break;
            case R.id.ib_shuihao:
                et_fptt.setText("");
                et_shuihao.setText("");
                break;

        }
    }

    /**
     * Shows a wheel picker over dataStr, preselecting the field's current text, and on pick writes
     * the option and its paired value from dataStr1.
     */
    public void popData(final String[] dataStr, final String[] dataStr1, final EditText editText) {
        String optionString = editText.getText().toString()==null?"":editText.getText().toString();
        // dataStr is null until GetDataTask succeeds, and then the no-data toast appears instead.
        if (dataStr != null) {
            if (optionPicker != null) {
                optionPicker.dismiss();
            }
            optionPicker = new OptionPicker((Activity) mContext, dataStr);

            // Devices whose smallest width is 600 or more get wider padding and larger text.
            if (ScreenUtils.getDeviceSmallWidth(mContext) >= 600) {
                optionPicker.setMyPadding(50, 8, 50, 8);
                optionPicker.setTextSize(16);
                optionPicker.setTextOptionSize(19);
            }
            // Preselects only when the field already has text; otherwise the picker starts at its
            // default item.
            if (!ToolUtils.isNullOrEmpty(optionString)) {
                optionPicker.setSelectedItem(optionString);
            }
            // Offset sets how many items show above and below the selected row in the wheel.
            optionPicker.setOffset(2);
            optionPicker.setCancelText("关闭");
            optionPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    editText.setText(option);
                    // dataStr1 must be the same length and order as dataStr. GetDataTask fills
                    // both in one loop and sets fpArr and shArr together.
                    et_shuihao.setText(dataStr1[position]);
                }

            });
            optionPicker.show();
        } else {
            Toast toast = Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Shared by both form fields, so any change in either rechecks both clear buttons.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(et_fptt.getText().length()>0){
                ib_fapiao.setVisibility(View.VISIBLE);
            }else {
                ib_fapiao.setVisibility(View.GONE);
            }
            if(et_shuihao.getText().length()>0){
                ib_shuihao.setVisibility(View.VISIBLE);
            }else {
                ib_shuihao.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Validates the form and returns true on the first missing value, in this order: title,
     * invoice type, payment method, tax number. Only that first problem is toasted. Example: title
     * "X", cb_zhuanpiao checked and no payment method gives invoicetype "Z", paymentmethod "", the
     * method toast, and true.
     */
    private Boolean check() {
        Boolean b = false;
        invoicetype = "";
        // If both type boxes were somehow checked, Z wins because it is tested first.
        if (cb_zhuanpiao.isChecked()) {
            invoicetype = "Z";
        } else if (cb_pupiao.isChecked()) {
            invoicetype = "P";
        }
        paymentmethod="";
        // Same precedence for the method: XX, then XJ, then YJ.
        if(cb_XX.isChecked())
        {
            paymentmethod="XX";
        }else if(cb_XJ.isChecked())
        {paymentmethod="XJ";}
        else if(cb_YJ.isChecked()){paymentmethod="YJ";}


        if (ToolUtils.isNullOrEmpty(et_fptt.getText().toString().trim())) {
            b = true;
            Toast.makeText(activity, "请输入发票抬头", Toast.LENGTH_SHORT).show();
        } else if (ToolUtils.isNullOrEmpty(invoicetype)) {
            b = true;
            Toast.makeText(activity, "请选择发票类型", Toast.LENGTH_SHORT).show();
        }  else if (ToolUtils.isNullOrEmpty(paymentmethod)) {
            b = true;
            Toast.makeText(activity, "请选择缴费方式", Toast.LENGTH_SHORT).show();
        }  else if (ToolUtils.isNullOrEmpty(et_shuihao.getText().toString().trim())) {
            b = true;
            Toast.makeText(activity, "请输入税号", Toast.LENGTH_SHORT).show();
        }
        return b;
    }

    /**
     * Loads the invoice title and tax number list in the background and hands both arrays to fpArr
     * and shArr together on completion. They are used only when the title field is tapped.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Built in one loop so index i of fp and sh always comes from the same Invoice.
         */
        private String[] fp, sh;
        /**
         * Boxed Boolean: stays null if parsing throws before it is assigned.
         */
        private Boolean isSuccess;
        private String msg;

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                Map<String,String> pa = new HashMap<String,String>();
                pa.put("token", Config.user.getToken());
                // Empty date bounds and page index "0" are sent as given.
                pa.put("startdate", "");
                pa.put("enddate", "");
                pa.put("page_index", "0");
                JSONObject jsonObject = new JSONObject(pa);
                Result result = new DataWare().GetSaveDataByJson(mContext, jsonObject,
                        "PostSearchListInfo");
                // Success needs both code 0 and a non-empty data string; otherwise the server
                // message is kept in msg.
                if (result.getCode() == 0 && !ToolUtils.isNullOrEmpty(result.getData())) {
                    isSuccess = true;

                    JSONArray data = new JSONArray(result.getData());
                    Gson gson = new Gson();
                    // The JSON array is parsed back to text so Gson can map each element to an
                    // Invoice.
                    List<Invoice> mData = gson.fromJson(data.toString(),
                            new TypeToken<ArrayList<Invoice>>() {
                            }.getType());

                    // An empty list gives two zero-length arrays, not null, so the picker opens
                    // with no options.
                    fp = new String[mData.size()];
                    sh = new String[mData.size()];
                    for (int i = 0; i < mData.size(); i++) {
                        fp[i] = mData.get(i).getEnt_name();
                        sh[i] = mData.get(i).getTax_no();
                    }
                } else {
                    isSuccess = false;
                    msg = result.getMessage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Only a parsed list replaces the adapter arrays, so a failed load keeps whatever an
            // earlier load stored.
            if (fp != null) {
                fpArr = fp;
                shArr = sh;
            }
        }
    }

    /**
     * Sends one operation to the given service and reports the server message.
     */
    public class OperateTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Request body; each key and value becomes a JSON field through JSONObject's Map
         * constructor.
         */
        private Map<String,String> param;
        private String mServiceId;
        private String msg;

        /**
         * Kept from the caller, but only the popup close and full refresh below act on the result.
         */
        private int mPosition;

        OperateTask(Map<String,String> pa, String serviceId, int position)
        {
            param=pa;
            mServiceId=serviceId;
            mPosition=position;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b=true;
            try {
                JSONObject jsonObject = new JSONObject(param);
                Result result = new DataWare().GetSaveDataByJson(activity, jsonObject,
                        mServiceId);
                // Code 0 counts as success; in both cases the server message becomes the toast
                // text.
                if (result.getCode() == 0) {
                   msg = result.getMessage();
                    b = true;
                } else {
                   msg = result.getMessage();
                    b = false;
                }
            } catch (Exception e) {
                b = false;
                msg = "操作失败";
                e.printStackTrace();
            }
            return b;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The popup closes whatever the outcome, so a failed attempt needs the user to reopen
            // it.
            closePopwindow();
            if(success){
                // Redraws rows and asks the listener to reload, since the server state of the row
                // has changed.
                notifyDataSetChanged();
                refreshListener.refresh();
            }
            Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows the confirm or cancel popup under the same single-popup guard as showPopwindow.
     * operator must be "OK" or "Cancel"; any other value sends an empty map to an empty service
     * id.
     */
    public void showDialog(final int position, final PayBean item, final String operator) {
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {

            LayoutInflater mLayoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mLayoutInflater.inflate(R.layout.check_confirm_dialog, null);
            Button btn_qr = (Button) view.findViewById(R.id.btn_qr);
            Button btn_tc = (Button) view.findViewById(R.id.btn_tc);

            // 获取屏幕的宽度
            int width = ScreenUtils.getScreenWidth(activity);
            // 创建PopWindow的实例
            mPopupWindow = new MyPopupWindow(view, width - 80, WindowManager.LayoutParams.WRAP_CONTENT);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            //动画
            mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopupWindow.setDarkStyle(-1);
            //设置背景颜色
            mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
            //设置位置
            mPopupWindow.resetDarkPosition();
            //将背景设置到屏幕大小
            mPopupWindow.darkFillScreen();
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            btn_tc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePopwindow();
                }
            });

            btn_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Map<String, String> pa = new HashMap<String, String>();
                    String serviceID="";
                    switch (operator) {
                        // Confirm sends the token, the item's payment method as type, the payment
                        // id and the current declare status as state.
                        case "OK":
                            serviceID="PaymentConfirmByOk";
                            pa.put("token", Config.user.getToken());
                            pa.put("type", item.getPayment_method());
                            pa.put("payment_id", item.getPayment_id());
                            pa.put("state", item.getDeclare_status());
                            break;
                        case "Cancel":
                            // Cancel needs only the token and payment id.
                            serviceID="PaymentConfirmByCancel";
                            pa.put("token", Config.user.getToken());
                            pa.put("payment_id", item.getPayment_id());
                            break;
                    }
                    new OperateTask(pa, serviceID, position).execute();
                }
            });

        }
    }

    /**
     * Dismisses and forgets the popup so the next show method builds a new one. A popup closed by
     * an outside touch is no longer showing, so this skips it, yet the show guards still let a new
     * one open.
     */
    public void closePopwindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Must be called before any action finishes, because OperateTask calls refresh() on success.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Callback for the hosting screen to reload its data after a server action succeeds.
     */
    public interface RefreshListener {
        void refresh();
    }
}
