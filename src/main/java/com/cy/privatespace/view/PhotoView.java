/*
 * An image view that passes its measured width and height to an optional listener after each
 * measure pass.
 */
package com.cy.privatespace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public OnMeasureListener measureListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first, since getMeasuredWidth and getMeasuredHeight hold this pass's values
        // only after it; the listener may fire several times per layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (this.measureListener != null) {
            measureListener.onMeasured(getMeasuredWidth() , getMeasuredHeight());
        }
    }

    public void setOnMeasureListener(OnMeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public interface OnMeasureListener {
        void onMeasured(int width, int height);
    }
}
