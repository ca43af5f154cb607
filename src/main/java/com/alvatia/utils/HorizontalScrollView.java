/*
 * Lets a caller follow one view's horizontal scroll position and copy it to others, for example by
 * calling setScrollX on a second HorizontalScrollView from inside the listener.
 */
package com.alvatia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A HorizontalScrollView that reports every change of its horizontal offset, including ones made
 * with setScrollX, so a table's header and rows can be kept scrolled together.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

    /**
     * Holds one listener at a time. Setting another replaces it, and null stops the reports.
     */
    private OnScrollListener mOnScrollListener;

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first so the base view's own scroll handling still happens. Only the new left
        // offset l is passed on; the vertical and old values are dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(this, l);
        }
    }

    /**
     * Hears the view that scrolled and its new horizontal offset.
     */
    public interface OnScrollListener {
        void onScrollChanged(View scrollView, int scrollX);
    }
}
