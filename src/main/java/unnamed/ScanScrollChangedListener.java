/*
 * Callbacks a scrolling view sends with old and new scroll offsets and the scroll direction.
 */
package unnamed;

/**
 * Told by SmartScrollView of each scroll, and of a move down or up of more than 2dp.
 */
public interface ScanScrollChangedListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onScrollDown();

    void onScrollUp();
}
