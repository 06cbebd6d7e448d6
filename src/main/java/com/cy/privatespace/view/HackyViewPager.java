/*
 * A ViewPager whose only change is in touch interception; both constructors just pass through, so
 * it can be created in code or from XML.
 */
package com.cy.privatespace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the photo wall. A pinch on a zoomable page can hand the pager a pointer index it no
 * longer tracks; that touch is dropped instead of crashing the screen.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means not intercepting, so the event goes on to the child page.
            return false;
        }
    }
}
