/*
 * Supplies list rows for categories, each showing an icon and a name taken from a CategoryBean.
 * The icon is resolved at bind time by treating the bean's image field as a mipmap resource name.
 * Row taps are routed by the bean's function code. Code 3002001 opens WuLiuCircleFlowActivity only
 * when a user is set and otherwise shows a login prompt. Code 1001002 opens TestDetailActivity,
 * and any other code does nothing.
 */
package com.synotor.app.singlewindowcq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.TestDetailActivity;
import com.synotor.app.singlewindowcq.activity.Type.WuLiuCircleFlowActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.CategoryBean;
import com.synotor.app.singlewindowcq.domain.Type;
import com.synotor.app.singlewindowcq.utils.ToolUtils;

import java.util.List;

public class TypeItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CategoryBean> list;
    private Type type;
    private Context context;

    public TypeItemAdapter(Context context, List<CategoryBean> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView myView;
        // View-holder reuse: child views are found only when a row is first inflated and are
        // cached in its tag after that.
        if (convertView == null) {
            myView = new MyView();
            convertView = mInflater.inflate(R.layout.type_list_item, null);
            myView.ll_type_item = (LinearLayout) convertView.findViewById(R.id.ll_type_item);
            myView.icon = (ImageView) convertView.findViewById(R.id.typeicon);
            myView.name = (TextView) convertView.findViewById(R.id.typename);
            convertView.setTag(myView);
        } else {
            myView = (MyView) convertView.getTag();
        }
        final CategoryBean categoryBean = list.get(position);
        // getIdentifier returns 0 when no mipmap has that name; setBackgroundResource(0) then
        // shows no icon instead of throwing.
        int imgInt = context.getResources().
                getIdentifier(categoryBean.getFUN_IMG(), "mipmap", "com.synotor.app.singlewindowcq");

        myView.name.setText(categoryBean.getFUN_NAME());
        myView.icon.setBackgroundResource(imgInt);
        // The listener is replaced on every bind, so a recycled row always acts on its current
        // bean.
        myView.ll_type_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (categoryBean.getFUN_CODE()) {
                    case "3002001":
                        if (!ToolUtils.isNull(Config.user)) {
                            // The cast below requires the adapter's context to be an Activity, or
                            // the click throws a ClassCastException.
                            context.startActivity(new Intent(context, WuLiuCircleFlowActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.from_right_in, R.anim.from_common_out);
                        } else {
                            Toast.makeText(context, "浏览模式，请您先登录！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "1001002":
                        context.startActivity(new Intent(context, TestDetailActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.from_right_in, R.anim.from_common_out);
                        break;
                }
            }
        });
        return convertView;
    }


    /**
     * Caches the three child views of one row so getView can skip findViewById on recycled rows.
     */
    private class MyView {
        private LinearLayout ll_type_item;
        private ImageView icon;
        private TextView name;
    }
}
