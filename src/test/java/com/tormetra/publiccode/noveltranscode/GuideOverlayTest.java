/*
 * Places a 40x40 target view under a full-screen guide overlay in a 480x800 layout and draws the
 * overlay once, so that it works out where the tap spot is. It then sends ACTION_UP events at raw
 * coordinates built from the overlay's own viewX, screenHeight and statusBarHeight. Every event
 * must be consumed, which means dispatchTouchEvent returns true. Only a tap inside the spot, and
 * only after a listener is set, reaches the listener.
 */
package com.tormetra.publiccode.noveltranscode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cy.privatespace.PrivateSpaceApplication;
import com.tormetra.publiccode.noveltranscode.view.MyGuideShadowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {

    /**
     * Obtains an up event with down and event time 0 at the given x and y; the return value tells
     * whether the overlay consumed it.
     */
    private static boolean up(View view, float rawX, float rawY) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, rawX, rawY, 0));
    }

    @Test
    public void overlayReportsATapInItsSpotOnlyAndSwallowsEveryTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application-wide context is set before MyGuideShadowView is built, as the app does
        // when it starts.
        PrivateSpaceApplication.appContext = activity.getApplicationContext();
        RelativeLayout root = new RelativeLayout(activity);
        View circle = new View(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(40, 40);
        params.leftMargin = 50;
        params.bottomMargin = 100;
        root.addView(circle, params);
        MyGuideShadowView guide = new MyGuideShadowView(activity);
        root.addView(guide, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        final List<String> taps = new ArrayList<>();
        guide.setViewXYCoordinate(circle, null, circle, null);
        guide.setGuideType(2);
        // The test reads viewX, screenHeight and statusBarHeight only after this draw, because
        // drawing is what lays out the spot used by the taps below.
        guide.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        // The spot: the circle's span (4dp either side), the last 100px above the corrected bottom.
        float inY = guide.statusBarHeight + guide.screenHeight - 50;
        // A tap in the spot before a listener is set is swallowed too.
        assertTrue(up(guide, guide.viewX + 10, inY));
        guide.setMyOnClickListener(() -> taps.add("spot"));
        assertTrue(up(guide, guide.viewX + 10, inY));
        // 300px to the right of viewX is outside the circle's 40px span plus 4dp on each side: the
        // tap is consumed but not reported.
        assertTrue(up(guide, guide.viewX + 300, inY));
        // 150px above the corrected bottom is outside the last 100px band, so this tap is
        // swallowed without a report as well.
        assertTrue(up(guide, guide.viewX + 10, guide.statusBarHeight + guide.screenHeight - 150));
        // Of the four taps, only the in-spot tap made after the listener was set is recorded.
        assertEquals(Arrays.asList("spot"), taps);
    }
}
