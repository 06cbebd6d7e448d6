/*
 * Checks two custom views built straight from the application context, with no layout. MyCheckView
 * swaps between the two drawables it was given and reports every toggle to its listener. PhotoView
 * passes its measured width and height to its measure listener.
 */
package com.cy.privatespace.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.cy.privatespace.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CheckAndPhotoViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkViewTogglesImageAndReportsEachChange() {
        MyCheckView view = new MyCheckView(context, null);
        view.setNomalRes(R.drawable.ic_select_all_off);
        view.setSelectRes(R.drawable.ic_select_all_on);
        List<Boolean> seen = new ArrayList<>();
        // The listener receives each new state, so the list records the whole sequence of changes.
        view.setOnCheckChangeListener(seen::add);

        view.toggle();
        assertTrue(view.getCheckBoxState());
        // getCreatedFromResId tells which resource the current drawable was loaded from.
        assertEquals(R.drawable.ic_select_all_on,
                Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
        view.toggle();
        assertEquals(R.drawable.ic_select_all_off,
                Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
        assertEquals(List.of(true, false), seen);
    }

    @Test
    public void photoViewReportsMeasuredSize() {
        PhotoView view = new PhotoView(context, null);
        int[] size = new int[2];
        view.setOnMeasureListener((w, h) -> { size[0] = w; size[1] = h; });
        // EXACTLY specs of 120 and 80 leave the view no choice, so the listener must see 120 by
        // 80.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertArrayEquals(new int[]{120, 80}, size);
    }
}
