/*
 * Pairs the popup with a second popup that has no content and serves as a dim layer.
 * showAtLocation shows the layer first, so the popup lands above it, and dismiss closes both.
 */
package com.synotor.app.singlewindowcq.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口，显示时在其后铺一层暗色背景
 */
public class MyPopupWindow extends PopupWindow {
    private final PopupWindow darkWindow;
    private int darkX;
    private int darkY;

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // The dim layer starts at 0 by 0 pixels and shows nothing until darkFillScreen sizes it;
        // setDarkColor gives it a background.
        darkWindow = new PopupWindow(new View(contentView.getContext()), 0, 0);
    }

    public void setDarkStyle(int animationStyle) {
        darkWindow.setAnimationStyle(animationStyle);
    }

    public void setDarkColor(int color) {
        darkWindow.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * 暗色背景从屏幕左上角开始
     */
    public void resetDarkPosition() {
        darkX = 0;
        darkY = 0;
    }

    /**
     * 暗色背景铺满屏幕
     */
    public void darkFillScreen() {
        darkWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        darkWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The layer is anchored top-start at darkX, darkY, whatever gravity and offset the popup
        // itself uses.
        darkWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, darkX, darkY);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        darkWindow.dismiss();
        super.dismiss();
    }
}
