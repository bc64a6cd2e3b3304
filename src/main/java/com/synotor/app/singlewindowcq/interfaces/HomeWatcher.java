/*
 * Detects the Home key. startWatch registers a receiver for the close-system-dialogs broadcast,
 * which reports reason "homekey" as a press and "recentapps" as a long press to the listener.
 * stopWatch unregisters the receiver. mWatching makes both calls idempotent, since unregistering a
 * receiver that is not registered throws.
 */
package com.synotor.app.singlewindowcq.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键：系统关闭对话框广播的 reason 区分 Home 键与最近任务
 */
public class HomeWatcher {
    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private boolean mWatching;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts with no reason, or arriving before a listener is set, are dropped;
            // reasons other than the two below are ignored.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (!mWatching) {
            mContext.registerReceiver(mReceiver, mFilter);
            mWatching = true;
        }
    }

    public void stopWatch() {
        if (mWatching) {
            // Call this before the context is destroyed, or the registered receiver leaks.
            mContext.unregisterReceiver(mReceiver);
            mWatching = false;
        }
    }
}
