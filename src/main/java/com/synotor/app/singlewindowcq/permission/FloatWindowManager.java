/*
 * Singleton that shows and removes one floating robot image over other apps.
 * applyOrShowFloatWindow either opens the overlay-permission settings or calls showWindow. Nothing
 * here waits for the grant, so it must be called again after permission is given. showWindow and
 * dismissWindow keep Config.showFlag in step with the window.
 */
package com.synotor.app.singlewindowcq.permission;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.config.Config;

/**
 * 悬浮窗（体检机器人）管理
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private WindowManager windowManager;
    private ImageView robotView;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 没有悬浮窗权限时去申请，有则显示
     */
    public void applyOrShowFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            showWindow(context);
        }
    }

    public void showWindow(Context context) {
        // Keeps it to one window: a second call does nothing while the view is attached.
        if (robotView != null) {
            return;
        }
        // Uses the application context so the view holds no reference to the calling page.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        robotView = new ImageView(context.getApplicationContext());
        robotView.setImageResource(R.mipmap.jiqiren);
        windowManager.addView(robotView, params);
        Config.isStarted = true;
        Config.showFlag = true;
    }

    public void dismissWindow() {
        if (robotView != null) {
            windowManager.removeViewImmediate(robotView);
            robotView = null;
        }
        // isStarted stays true after dismissal.
        Config.showFlag = false;
    }
}
