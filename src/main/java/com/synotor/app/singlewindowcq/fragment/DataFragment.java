/*
 * Info tab that builds a single centred text view in code rather than inflating a layout, and
 * returns it as the fragment's whole view.
 */
package com.synotor.app.singlewindowcq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 资讯页
 */
public class DataFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("资讯");
        return textView;
    }
}
