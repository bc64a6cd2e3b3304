/*
 * Shows a dialog at the bottom of the window, with a cancel label above a single-choice list of
 * the options. Each call to show builds a new view tree and dialog from the current settings.
 * Picking a row dismisses the dialog, then reports that row's position and text to the listener.
 */
package com.synotor.app.singlewindowcq.view.wheelPicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 单项选择器：从给定的字符串中选一项
 */
public class OptionPicker {
    private final Activity activity;
    private final String[] options;
    /**
     * Left, top, right and bottom in pixels, applied to the cancel label and to every row.
     */
    private final int[] padding = {30, 8, 30, 8};
    private int textSize = 14;
    private int textOptionSize = 16;
    private int selectedIndex;
    private int offset = 1;
    private String cancelText = "取消";
    private OnOptionPickListener onOptionPickListener;
    private Dialog dialog;

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextOptionSize(int textOptionSize) {
        this.textOptionSize = textOptionSize;
    }

    public void setSelectedItem(String option) {
        // indexOf gives -1 for an unknown option, so the choice falls back to the first row; among
        // duplicates, the first match wins.
        selectedIndex = Math.max(0, Arrays.asList(options).indexOf(option));
    }

    /**
     * 选中项上下各显示的项数
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOnOptionPickListener(OnOptionPickListener onOptionPickListener) {
        this.onOptionPickListener = onOptionPickListener;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView cancel = new TextView(activity);
        cancel.setText(cancelText);
        cancel.setTextSize(textSize);
        cancel.setPadding(padding[0], padding[1], padding[2], padding[3]);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The built-in single-choice row layout is a checked text view, which is why the cast to
        // TextView in getView holds.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Size and padding are applied on every getView, so recycled rows get them too;
                // the fields are read each time a row is drawn.
                view.setTextSize(textOptionSize);
                view.setPadding(padding[0], padding[1], padding[2], padding[3]);
                return view;
            }
        });
        listView.setItemChecked(selectedIndex, true);
        // Scrolls so that offset rows sit above the checked one: index 5 with offset 1 starts at
        // row 4, and near the top it clamps to row 0.
        listView.setSelection(Math.max(0, selectedIndex - offset));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onOptionPickListener != null) {
                    // position indexes options directly, because the list shows exactly that
                    // array.
                    onOptionPickListener.onOptionPicked(position, options[position]);
                }
            }
        });
        root.addView(listView);
        dialog = new Dialog(activity);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
