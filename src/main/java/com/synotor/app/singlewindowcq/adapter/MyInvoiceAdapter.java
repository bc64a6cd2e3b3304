/*
 * Binds each Invoice to a swipeable row that shows the enterprise name and tax number, with a
 * delete button under the row and a tap target on its front. All rows share one swipe listener
 * that tracks which rows are open, so starting to open one row closes the others first. A delete
 * asks for confirmation, then a RemoveMessage task posts the invoice id and the user's token in
 * the background. The item is removed from the list only if the reply code is 0. Tapping the front
 * opens MyInvoiceCZActivity for that invoice's id.
 */
package com.synotor.app.singlewindowcq.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.mine.MyInvoiceCZActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.Invoice;
import com.synotor.app.singlewindowcq.domain.Result;
import com.synotor.app.singlewindowcq.middle.DataWare;
import com.synotor.app.singlewindowcq.view.swipe.SwipeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class MyInvoiceAdapter extends BaseQuickAdapter<Invoice, BaseViewHolder> {
    /**
     * Used for the dialog, the toasts, starting the edit screen and the delete request.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    public MyInvoiceAdapter(Context context) {
        super(R.layout.myinvoice_item);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    //*****************滑块处理***********************

    HashSet<SwipeLayout> mUnClosedLayouts = new HashSet<SwipeLayout>();//存放未关闭的Item
    /**
     * One listener instance is attached to every row, so mUnClosedLayouts reflects the open state
     * of the whole list.
     */
    SwipeLayout.SwipeListener mSwipeListener = new SwipeLayout.SwipeListener() {

        @Override
        public void onOpen(SwipeLayout layout) {
            mUnClosedLayouts.add(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mUnClosedLayouts.remove(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closing everything before recording the new row leaves only the row now opening in
            // the set.
            closeAllLayout();
            mUnClosedLayouts.add(layout);
        }
    };

    /**
     * The set is cleared after the loop rather than row by row, since removing from a HashSet
     * while iterating it with for-each would throw.
     */
    public void closeAllLayout() {
        if (mUnClosedLayouts.size() != 0) {
            for (SwipeLayout l : mUnClosedLayouts) {
                l.close(true, false);
            }
            mUnClosedLayouts.clear();
        }
    }

    //*****************滑块处理***********************

    @Override
    protected void convert(final BaseViewHolder viewHolder, final Invoice item) {
        viewHolder.setText(R.id.tv_ent_name,item.getEnt_name()==null ? " ":item.getEnt_name())
                .setText(R.id.tv_date,item.getTax_no()==null ? " ":item.getTax_no());
        SwipeLayout listItem = (SwipeLayout) viewHolder.itemView;
        // A recycled row may still be open from its previous item, so each bind snaps it shut
        // without animation before attaching the shared listener.
        listItem.close(false, false);
        listItem.setSwipeListener(mSwipeListener);//设置滑动监听
        viewHolder.getView(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId()==R.id.bt_delete){
                    // The negative button is the confirming action here: back_yes starts the
                    // delete, while the positive back_cancel only dismisses the dialog.
                    new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle(R.string.back_title)
                            .setMessage(R.string.back_message)
                            .setNegativeButton(R.string.back_yes,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The position is read at confirm time, so it points
                                            // at the item this holder shows now, not the one it
                                            // showed when bound.
                                            new RemoveMessage(viewHolder.getLayoutPosition()).execute();
                                        }
                                    })
                            .setPositiveButton(R.string.back_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                        }
                                    }).show();
                }
            }
        });
        viewHolder.getView(R.id.front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyInvoiceCZActivity.class);
                // The id is looked up through the current layout position, so a row reused for
                // another item still opens the right invoice.
                intent.putExtra("id",getItem(viewHolder.getLayoutPosition()).getId());
                intent.putExtra("flag","modify");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sends the delete request off the UI thread. On success it drops the item that was at the
     * given position when the delete was confirmed, wherever it is now, and refreshes the list.
     */
    public class RemoveMessage extends AsyncTask<Void, Void, Boolean> {
        /**
         * Captured once in the constructor so the same object is removed even if positions shift
         * while the request runs.
         */
        private Invoice item;
        private Boolean isSuccess;
        private String msg;

        RemoveMessage(int position) {
            this.item = getItem(position);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Map<String, String> pa = new HashMap<String, String>();
            //调用删除接口
            pa.put("id", item.getId());
            // Config.user is dereferenced without a check, so a delete needs a logged-in user.
            pa.put("Token", Config.user.getToken());
            JSONObject jsonObject = new JSONObject(pa);
            Result result = new DataWare().GetSaveDataByJson(mContext, jsonObject, "PostDeleteInfo");
            // Code 0 counts as success; any other code fails, and the server message is kept for
            // the toast.
            if (result.getCode() == 0) {
                isSuccess = true;
                msg = result.getMessage();
            } else {
                isSuccess = false;
                msg = result.getMessage();
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(final Boolean isSuccess) {
            if (isSuccess) {
                // Removal is by object, not index, and notifyDataSetChanged redraws every row
                // because the position may have changed.
                mData.remove(item);
                notifyDataSetChanged();
                Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
}
