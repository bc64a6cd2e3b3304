/*
 * Home tab: clicks on the more-news and category-entry views go to the host's OnButtonClick, and
 * with no listener set they are ignored.
 */
package com.synotor.app.singlewindowcq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synotor.app.singlewindowcq.R;

/**
 * 首页：更多新闻、单证分类入口（1001）
 */
public class DongTaiFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private OnButtonClick onButtonClick;

    public interface OnButtonClick {
        /**
         * id is the clicked view's id for more-news but the fixed code 1001 for the category
         * entry, so the host can tell the two apart by id alone.
         */
        void onClick(View view, int id);
    }

    public DongTaiFragment(Context context) {
        mContext = context;
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views come from fragment_dongtai and share this fragment as their click listener.
        View rootView = inflater.inflate(R.layout.fragment_dongtai, container, false);
        rootView.findViewById(R.id.tv_moreNews).setOnClickListener(this);
        rootView.findViewById(R.id.tv_type_entry).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (onButtonClick == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_moreNews:
                onButtonClick.onClick(view, R.id.tv_moreNews);
                break;
            case R.id.tv_type_entry:
                onButtonClick.onClick(view, 1001);
                break;
        }
    }
}
