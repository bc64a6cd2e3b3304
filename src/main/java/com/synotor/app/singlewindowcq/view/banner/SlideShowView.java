/*
 * Cycles through drawable resource ids in one full-size, center-cropped ImageView. The view itself
 * is the Runnable, reposted every INTERVAL milliseconds.
 */
package com.synotor.app.singlewindowcq.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：依次显示本地图片
 */
public class SlideShowView extends FrameLayout implements Runnable {
    private static final int INTERVAL = 4000;
    private final ImageView imageView;
    private List<Integer> imgList = new ArrayList<>();
    private int current;

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLocalImgPath(List<Integer> imgList) {
        // The caller's list is kept by reference. Removing any pending run first keeps repeated
        // calls from stacking timers.
        this.imgList = imgList;
        current = 0;
        removeCallbacks(this);
        if (!imgList.isEmpty()) {
            imageView.setImageResource(imgList.get(0));
            postDelayed(this, INTERVAL);
        }
    }

    @Override
    public void run() {
        // Wraps to the start: with three images the index goes 0, 1, 2, 0.
        current = (current + 1) % imgList.size();
        imageView.setImageResource(imgList.get(current));
        postDelayed(this, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle, so no run stays posted after the view leaves the window.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
