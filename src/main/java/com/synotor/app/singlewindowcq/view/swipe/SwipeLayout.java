/*
 * Drags child 1 sideways over child 0 to reveal it, with a translation between minus child 0's
 * width and zero. Interception starts once a move passes the touch slop. onTouchEvent then follows
 * the finger, and on release it snaps open or closed and reports to the SwipeListener.
 */
package com.synotor.app.singlewindowcq.view.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑行：第一个子视图在后（删除按钮），第二个在前，向左滑开露出后面的按钮
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private SwipeListener swipeListener;
    private float downX;
    private float startTranslation;
    private boolean dragging;
    /**
     * Set as soon as open() or close() runs, before any animation ends; startDrag reads it to
     * choose which start callback to send.
     */
    private boolean open;

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onStartOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private View front() {
        return getChildAt(1);
    }

    private int range() {
        return getChildAt(0).getWidth();
    }

    public void close(boolean smooth, boolean notify) {
        if (smooth) {
            front().animate().translationX(0).start();
        } else {
            front().setTranslationX(0);
        }
        open = false;
        if (notify && swipeListener != null) {
            swipeListener.onClose(this);
        }
    }

    private void open() {
        front().animate().translationX(-range()).start();
        open = true;
        if (swipeListener != null) {
            swipeListener.onOpen(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // Recording the start translation on every down lets a drag continue from a row that
            // is already open.
            startTranslation = front().getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            startDrag();
        }
        // Returning true only after the slop is passed takes the rest of the gesture from the
        // children, so a plain tap still reaches them.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps later events coming here when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                }
                if (dragging) {
                    // Example: range 200, start 0, down at x 300. A move to x 180 gives -120, and
                    // x 50 gives -250, which is clamped to -200.
                    float x = startTranslation + ev.getX() - downX;
                    front().setTranslationX(Math.max(-range(), Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Opens when more than half is revealed: with range 200, a translation of -120
                    // opens and -80 closes.
                    if (-front().getTranslationX() > range() / 2f) {
                        open();
                    } else {
                        close(true, true);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag() {
        dragging = true;
        // Keeps the parent, such as a scrolling list, from taking the gesture until the finger
        // lifts.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (swipeListener != null) {
            if (open) {
                swipeListener.onStartClose(this);
            } else {
                swipeListener.onStartOpen(this);
            }
        }
    }
}
