/*
 * Extends ScrollView to pass each non-negative vertical offset to a ScanScrollChangedListener and
 * to report onScrollDown or onScrollUp for moves of more than 2dp. It also counts consecutive
 * scroll changes that land within three screen heights of the content's bottom.
 */
package com.tormetra.publiccode.noveltranscode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import unnamed.AdUtils;
import unnamed.ScanScrollChangedListener;

/**
 * The listener and contentLayout are set through setScanScrollChangedListener; until then scrolls
 * are neither reported nor counted. Child 0 must be a RelativeLayout.
 */
public class SmartScrollView extends ScrollView {

    public int scanThreshold=0;
    public RelativeLayout contentLayout;
    public Context context;
    public ScanScrollChangedListener scanScrollChangedListener;

    public SmartScrollView(Context context) {
        super(context);
        this.context=context;
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    /**
     * Counts consecutive scroll changes in the near-bottom zone and is reset to 0 by any other
     * change, including every change while contentLayout is null.
     */
    public long stableScrollCount=0;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t>=0 && scanScrollChangedListener != null){
            scanScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // With a 2000px screen and a 7000px layout, any t of 1000 or more counts, since 7000 <=
        // 6000 + 1000.
        if(contentLayout != null && contentLayout.getMeasuredHeight() <= scanThreshold*3 + t){
            stableScrollCount++;
        }else{
            stableScrollCount = 0;
        }

        // Moves of 2dp or less in either direction fire neither callback.
        if (scanScrollChangedListener != null && oldt < t && (t-oldt) > AdUtils.dp2px(context,2)){
            scanScrollChangedListener.onScrollDown();
        }else if(scanScrollChangedListener != null && oldt > t && (oldt-t)> AdUtils.dp2px(context,2)){
            scanScrollChangedListener.onScrollUp();
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setScanScrollChangedListener(ScanScrollChangedListener l) {
        scanScrollChangedListener = l;
        // The threshold is one screen height, so the counting zone is three screens.
        scanThreshold = AdUtils.getScreenHeight(context);
        // Reads the child at call time, so the content must already be added.
        contentLayout = (RelativeLayout) getChildAt(0);
    }
}
