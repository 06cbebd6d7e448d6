/*
 * Fits the photo to the view, then lets the user zoom it between 1x and MAX_SCALE by pinching, pan
 * it while zoomed, and reset it with a double tap. Both gesture detectors act through zoomBy or
 * the zoom matrix. apply then rebuilds the image matrix as the fit-center mapping followed by that
 * zoom. The scale field is the shared zoom level: at 1 the view falls back to plain FIT_CENTER,
 * and above 1 it also stops its parent from taking over drags.
 */
package com.cy.privatespace.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page of the photo wall: pinch to zoom, drag a zoomed photo, double tap to fit again. A single
 * tap asks the screen to show or hide its bars.
 */
public class TPhotoView extends ImageView {
    public static final float MAX_SCALE = 4f;

    /**
     * User zoom and pan in view coordinates, applied after the fit and cleared whenever scale
     * returns to 1.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Total zoom relative to the fit; pinches keep it within 1 to MAX_SCALE.
     */
    private float scale = 1f;
    private boolean layerShown = true;
    private TouchCallBack touchCallBack;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TPhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch's result is clamped, not the step: at scale 2 a factor of 3 gives
                // min(4, 6) = 4, so zoomBy gets 4 / 2 = 2 and scale ends at 4.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomBy(next / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps arrive only after the double-tap timeout, so a double tap
                // never flips the bars.
                layerShown = !layerShown;
                if (touchCallBack != null) {
                    touchCallBack.onShowLayer(layerShown);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Multiplying by 1/scale brings scale down to 1, which makes zoomBy reset the
                // matrix.
                zoomBy(1f / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale <= 1f) {
                    return false;
                }
                // The detector's distances are the previous position minus the current one, so
                // they are negated to move the photo with the finger.
                zoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setTouchCallBack(TouchCallBack touchCallBack) {
        this.touchCallBack = touchCallBack;
    }

    private void zoomBy(float factor, float x, float y) {
        scale *= factor;
        // Any result at or below 1 snaps to exactly 1 and also drops the pan, so the photo returns
        // to the plain fit.
        if (scale <= 1f) {
            scale = 1f;
            zoom.reset();
        } else {
            // Scales about the gesture's point, so that point stays where it was on screen.
            zoom.postScale(factor, factor, x, y);
        }
        apply();
    }

    /** Fit-center first, then the user's zoom on top; a plain fit while not zoomed. */
    private void apply() {
        if (scale <= 1f || getDrawable() == null) {
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // Maps the drawable's intrinsic bounds onto the view as FIT_CENTER would; postConcat then
        // adds the user's zoom in view space, where the focus points were measured.
        Matrix fit = new Matrix();
        fit.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fit.postConcat(zoom);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(fit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the method always returns true so the view keeps
        // receiving the rest of the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the page keeps the drag; otherwise the pager may swipe to the next photo.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }

    public interface TouchCallBack {
        void onShowLayer(boolean show);
    }
}
