/*
 * Creates and binds HideAppListAdapter holders the way a RecyclerView would, but without one. bind
 * puts each holder in a plain FrameLayout parent and binds one position, so every check reads a
 * freshly bound tile. The badge is checked before the running version is marked reviewed, after
 * it, and again with the compat toggle on. A tap on the bound holder must then reach the listener
 * with the list's own bean.
 */
package com.cy.privatespace.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.cy.privatespace.entity.BoxAppBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppPrefs;

/**
 * The home tab's app grid: each tile's badge follows the review state and the compat toggle, and
 * taps reach the listener handed in through setListener.
 */
@RunWith(RobolectricTestRunner.class)
public class HideAppListAdapterTest {

    /**
     * A new holder on each call, so a badge from an earlier bind never carries over; view type 0
     * is passed for every position.
     */
    private static HideAppListAdapter.AppViewHolder bind(HideAppListAdapter adapter, Activity activity, int position) {
        HideAppListAdapter.AppViewHolder holder =
                (HideAppListAdapter.AppViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void badgesFollowReviewAndCompatModeAndTapsReachTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A and B differ only in the last constructor argument, true against false, which gives
        // the 隐藏 and 双开 badges below. The third entry, with an empty package, is the add tile.
        List<BoxAppBean> apps = Arrays.asList(
                new BoxAppBean(0, "com.example.a", "A", new ColorDrawable(), "A", true),
                new BoxAppBean(0, "com.example.b", "B", new ColorDrawable(), "B", false),
                new BoxAppBean(0, "", "添加游戏(应用)", new ColorDrawable(), "", false));
        HideAppListAdapter adapter = new HideAppListAdapter(apps, activity);

        // Before the running version is marked reviewed, even app A shows no badge.
        assertEquals(View.GONE, bind(adapter, activity, 0).badge.getVisibility());

        // The reviewed marker must equal the running versionName as read from the package manager.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        AppPrefs.setReviewed(activity, version);
        assertEquals("隐藏", bind(adapter, activity, 0).badge.getText().toString());
        assertEquals("双开", bind(adapter, activity, 1).badge.getText().toString());
        assertEquals(View.GONE, bind(adapter, activity, 2).badge.getVisibility());

        // With the compat toggle on, B's badge changes to 兼容 while its name stays the same.
        AppPrefs.setCompatibleAppHide(activity, true);
        HideAppListAdapter.AppViewHolder tile = bind(adapter, activity, 1);
        assertEquals("兼容", tile.badge.getText().toString());
        assertEquals("B", tile.name.getText().toString());

        List<BoxAppBean> tapped = new ArrayList<>();
        // Only plain taps are recorded; long presses are ignored in this test.
        adapter.setListener(new HideAppListAdapter.OnAppActionListener() {
            @Override
            public void onItemClick(int position, BoxAppBean app) {
                tapped.add(app);
            }

            @Override
            public void onItemLongClick(int position, BoxAppBean app) {
            }
        });
        tile.itemView.performClick();
        assertEquals(1, tapped.size());
        // assertSame shows that the listener gets the list's own bean, not a copy.
        assertSame(apps.get(1), tapped.get(0));
    }
}
