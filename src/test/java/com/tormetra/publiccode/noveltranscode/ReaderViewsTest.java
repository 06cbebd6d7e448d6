/*
 * Exercises four reader widgets in one Robolectric activity: a chapter item that embeds a native
 * express ad, a banner adapter that repeats its images, a justified text view, and a scroll view
 * that reports scroll direction. show() gives a view an exact size, lays it out and draws it into
 * a bitmap, so anything computed during layout or drawing exists before the assertions. The calls
 * list is shared by the callbacks of the item and scroll tests.
 */
package com.tormetra.publiccode.noveltranscode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.cy.privatespace.R;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tormetra.publiccode.noveltranscode.adapter.BannerPagerAdapter;
import com.tormetra.publiccode.noveltranscode.view.JustifyTextView;
import com.tormetra.publiccode.noveltranscode.view.SmartScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ScanScrollChangedListener;

@RunWith(RobolectricTestRunner.class)
public class ReaderViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** Puts the view on screen at the given size, lays it out and draws it. */
    private void show(View view, int width, int height) {
        // The view is attached to the activity's window first, then measured and laid out at
        // exactly the requested size.
        activity.setContentView(view, new ViewGroup.LayoutParams(width, height));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fictionItemShowsItsVideoAdOnceCachedAndReportsTheAddButton() {
        FictionContentReView item = new FictionContentReView(activity);
        // A tap before the list sets its listener does nothing.
        item.addButtonLayout.performClick();
        item.titleView.setText("第一章");
        item.setTvViewSize(18);
        item.setMyOnClick(v -> calls.add("add"));
        NativeExpressADView ad = new NativeExpressADView(activity, 2);
        // Right after setGDTAdData the container is still empty; the ad is added by work posted to
        // the main looper, which the idle below runs.
        item.setGDTAdData(ad);
        assertEquals(0, item.adContainer.getChildCount());

        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, item.adContainer.getChildAt(0));
        assertEquals(View.VISIBLE, item.adContainer.getVisibility());
        // Expects the url text at 9sp, turned into pixels by scaledDensity (for example 13.5px at
        // scaledDensity 1.5).
        assertEquals(9f * activity.getResources().getDisplayMetrics().scaledDensity, item.urlView.getTextSize(), 0.01f);
        show(item, 480, 800);
        // The ad view only gets a height once the item has been measured and laid out by show().
        assertTrue(ad.getHeight() > 0);

        // With the listener set, the same click that did nothing earlier now records exactly one
        // "add".
        item.addButtonLayout.performClick();
        assertEquals(Arrays.asList("add"), calls);
    }

    @Test
    public void bannerLoopsOverItsImages() {
        BannerPagerAdapter adapter = new BannerPagerAdapter();
        adapter.context = activity;
        adapter.imageResIds = Arrays.asList(R.drawable.album_empty, R.drawable.music_folder, R.drawable.ic_replace_icon_2);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        // false jumps to page 301 without a smooth scroll, so the pages around it are created
        // straight away.
        pager.setCurrentItem(301, false);
        show(pager, 480, 300);

        // Three images give 900 pages, 300 rounds of the set; ViewPager keeps one page on each
        // side by default, so the children are pages 300 to 302.
        assertEquals(900, adapter.getCount());
        Set<Integer> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // getCreatedFromResId tells which drawable resource each page's background was built
            // from.
            shown.add(shadowOf(pager.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        // Pages 300-302 around the current one show the three images.
        assertEquals(new HashSet<>(adapter.imageResIds), shown);
    }

    @Test
    public void lastLineOfAParagraphIsSpreadToTheRightEdge() {
        final List<String> drawn = new ArrayList<>();
        JustifyTextView text = new JustifyTextView(activity, null);
        text.setText("Chapter one\nEnd");
        // At 30px wide, "End" is narrower than the line, so the view must spread it out.
        show(text, 30, 400);
        // The recording canvas stores each drawn string with its right edge, x plus its measured
        // width, so the spacing can be checked without knowing the positions.
        text.draw(new Canvas() {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn.add(s + "@" + (x + paint.measureText(s)));
            }
        });
        // The line ending in a newline is drawn as it is; "End" is spread char by char to 30.
        assertEquals(Arrays.asList("Chapter one\n@" + text.getPaint().measureText("Chapter one\n"),
                "E@" + text.getPaint().measureText("E"), "n@" + ((30 - text.getPaint().measureText("End")) / 2 + text.getPaint().measureText("En")), "d@30.0"),
                drawn);
    }

    @Test
    public void scrollTrackingReportsDirectionAndCountsScrollsNearTheBottom() {
        SmartScrollView scroll = new SmartScrollView(activity);
        RelativeLayout content = new RelativeLayout(activity);
        // The 5000px-tall content inside a 400px viewport leaves room to scroll.
        scroll.addView(content, new FrameLayout.LayoutParams(-1, 5000));
        show(scroll, 300, 400);
        // Scrolls before the listener is set are neither reported nor counted.
        scroll.scrollTo(0, 300);
        scroll.scrollTo(0, 0);
        assertEquals(0, scroll.stableScrollCount);
        scroll.setScanScrollChangedListener(new ScanScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                calls.add("scroll " + t);
            }

            @Override
            public void onScrollDown() {
                calls.add("down");
            }

            @Override
            public void onScrollUp() {
                calls.add("up");
            }
        });
        // scanThreshold is the unit for the near-bottom band: the count includes scrolls at or
        // below 5000 minus three times this value.
        int screen = scroll.scanThreshold;

        // The first move down from 0 reports the position and then "down".
        scroll.scrollTo(0, 5000 - screen * 3);
        // A further 1px move is reported as a scroll without a direction callback, yet it still
        // counts, which brings the count to 2.
        scroll.scrollTo(0, 5001 - screen * 3);
        assertEquals(2, scroll.stableScrollCount);
        // Moving back up to 100 reports "up" and resets the count to 0.
        scroll.scrollTo(0, 100);
        assertEquals(0, scroll.stableScrollCount);
        assertEquals(Arrays.asList("scroll " + (5000 - screen * 3), "down", "scroll " + (5001 - screen * 3),
                "scroll 100", "up"), calls);
    }
}
