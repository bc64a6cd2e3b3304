/*
 * Reads display size from the context's resources: the current width in pixels, and the smallest
 * width in dp, which stays the same across rotation.
 */
package com.synotor.app.singlewindowcq.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕最小宽度（dp）
     */
    public static int getDeviceSmallWidth(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp;
    }
}
