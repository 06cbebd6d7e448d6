/*
 * Paints a guide overlay as up to four filled rectangles that surround an uncovered spot, and
 * reports a tap inside that spot through GuideClickListener. Callers first record the target
 * view's screen position and size, plus optional anchor, margin and prompt views, with
 * setViewXYCoordinate. They then call setGuideType, which computes the rectangle edges from screen
 * metrics, status bar height, API level and the app's package name, then redraws.
 * dispatchTouchEvent consumes every event and tests where the finger lifts against the spot edges
 * held in the rect fields.
 */
package com.tormetra.publiccode.noveltranscode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tormetra.publiccode.R;

import unnamed.AdUtils;
import unnamed.ScreenSize;
import unnamed.StatusBarUtils;

public class MyGuideShadowView extends View {
    public Context mContext;
    public Paint paint;
    public Rect rect;
    /**
     * Reused result buffer of getHitArea, holding [spot top, spot bottom, adjusted touch Y], so
     * every call returns the same array.
     */
    public int[] hitArea = new int[3];
    public int rect1Right;
    public int viewWidth;
    public int viewHeight;
    public int bottomMargin;
    public int viewX;
    public int viewY;
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;
    public boolean isNewApi;
    /**
     * Anchor view height and screen Y, which stay 0 unless an anchor view has been passed.
     */
    public int view1Height;
    public int view1Y;
    public int view3Height;
    public int rect1Bottom;
    public int rect2Left;
    public int rect2Top;
    public int rect2Right;
    public int rect2Bottom;
    public int rect3Left;
    public int rect3Top;
    public int rect3Right;
    public int rect3Bottom;
    public int rect4Left;
    public int rect4Top;
    public int rect4Right;
    public int rect4Bottom;
    /**
     * A value of 1 selects one layout and any other value the second; the value 2 additionally
     * changes the touch Y correction in getHitArea.
     */
    public int guideType;
    public String tag = MyGuideShadowView.class.getSimpleName();
    public GuideClickListener myOnClickListener;

    public MyGuideShadowView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MyGuideShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MyGuideShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public final void init() {
    }

    public void setIBottmPromptView(BottomPromptListener bottomPromptView) {
    }

    public void setMyOnClickListener(GuideClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    /**
     * 记录圆点view的坐标和尺寸
     */
    public void setViewXYCoordinate(View circleView) {
        // Records only the circle view, so the anchor, margin and prompt fields keep their
        // previous values (0 initially).
        setViewXYCoordinate(circleView, null, null, null);
    }
    /**
     * Call this after the views are measured and before setGuideType, since layoutGuide reads
     * every value stored here and measured sizes are 0 before measurement.
     */
    public void setViewXYCoordinate(View circleView, View anchorView, View marginView, View bottomPromptView) {
        // 圆点view的坐标值
        int[] coordinateInt = AdUtils.getViewLocation(circleView);
        viewX = coordinateInt[0];
        viewY = coordinateInt[1];
        viewWidth = circleView.getMeasuredWidth();
        viewHeight = circleView.getMeasuredHeight();

        // 锚点view的高和Y坐标
        if (anchorView != null) {
            view1Height = anchorView.getMeasuredHeight();
            view1Y = AdUtils.getViewLocation(anchorView)[1];
        }
        // 布局的下边距
        if (marginView != null) {
            // The cast throws ClassCastException unless marginView's layout params are
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) marginView.getLayoutParams();
            bottomMargin = params.bottomMargin;
        }

        // 底部提示view的高
        if (bottomPromptView != null) {
            view3Height = bottomPromptView.getMeasuredHeight();
        }
    }

    /**
     * 动态设置引导图 样式显示
     */
    public void setGuideType(int type) {
        this.guideType = type;
        //层布局
        layoutGuide(type);
        // The rect fields have just changed, so the overlay is redrawn.
        invalidate();
    }

    public final void layoutGuide(int type) {
        screenWidth = AdUtils.getScreenWidth(mContext);
        screenHeight = AdUtils.getScreenHeight(mContext);
        statusBarHeight = StatusBarUtils.getStatusBarHeight();
        // isNewApi marks API 23 and up, which selects different status bar corrections below.
        isNewApi = ScreenSize.sdkInt >= 23;
        if (type == 1) {
            int margin = AdUtils.dp2px(mContext, 11);
            //圆点xy值
            int[] pointInt = getPromptPosition(type);
            // rect1Right is the left edge of the spot and the right edge of the left rectangle;
            // rect1Bottom is the bottom of the left and right rectangles.
            rect1Right = pointInt[0];
            rect1Bottom = pointInt[1];

            if (mContext.getPackageName().contains("browserpro")) {
                rect1Bottom = isNewApi ? rect1Bottom + statusBarHeight : rect1Bottom;
            }

            // rect2 runs from the spot's left edge toward the right margin and ends one circle
            // height above rect1Bottom.
            rect2Left = rect1Right;
            rect2Top = 0;
            rect2Right = screenWidth - margin;
            rect2Bottom = rect1Bottom - viewHeight;

            if (mContext.getPackageName().contains("safebrowser") || mContext.getPackageName().equals("com.pcpop.popapk")) {
                int margin2 = viewWidth / 3;
                // In these packages the spot is two thirds of the circle width: viewWidth 90 gives
                // margin2 30 and a 60px-wide spot starting at rect1Right.
                rect2Right = (rect2Left = rect1Right) + margin2 * 2;
            } else if (mContext.getPackageName().contains("browserpro")) {
                rect2Right = rect2Right - viewWidth;
            }
            // rect3 covers everything right of rect2 down to rect1Bottom. The spot is therefore
            // the gap from rect2Bottom to rect1Bottom, between rect1Right and rect2Right.
            rect3Left = rect2Right;
            rect3Top = 0;
            rect3Right = screenWidth;
            rect3Bottom = rect1Bottom;
        } else {
            // 按状态栏高度修正屏幕高度
            screenHeight = isNewApi ? screenHeight - statusBarHeight : screenHeight + statusBarHeight;
            //圆点xy值
            int[] pointInt = getPromptPosition(type);
            // screenHeight has already been corrected for the status bar at this point, and
            // getPromptPosition read that corrected value.
            int margin = AdUtils.dp2px(mContext, 4);
            rect1Right = pointInt[0];
            rect1Bottom = pointInt[1];

            rect2Left = rect1Right;
            rect2Top = 0;
            // The spot is the circle width plus 4dp on each side: a 40px circle with 4dp = 12px
            // gives a 64px-wide spot.
            rect2Right = rect1Right + viewWidth + margin * 2;
            // The spot's top is raised by the margin view's bottom margin, which stays 0 if no
            // margin view was recorded.
            rect2Bottom = rect1Bottom - bottomMargin;

            if (mContext.getPackageName().equals("com.pcpop.popapk")) {
                rect2Bottom += AdUtils.dp2px(mContext,54 + 2);
            } else if (mContext.getPackageName().contains("safebrowser")) {
                rect2Bottom = rect1Bottom - viewHeight * 2 - view3Height;
            } else if (mContext.getPackageName().contains("minibrowser")) {
                rect2Bottom = rect2Bottom - statusBarHeight;
            } else if (mContext.getPackageName().contains("browserpro")) {
                rect2Bottom = rect1Bottom - viewHeight - view3Height;
            }
            rect3Left = rect2Right;
            rect3Top = 0;
            rect3Right = screenWidth;
            rect3Bottom = rect1Bottom;
        }
        // rect4 is set last because it uses rect1Bottom and the corrected screenHeight.
        setX4Coordinate(type);
    }

    /**
     * For type 1, rect4 is empty, so nothing is shaded below the spot. Otherwise it covers the
     * full width from rect1Bottom to the corrected screen height.
     */
    private void setX4Coordinate(int type) {
        if (type == 1) {
            //留空白
            rect4Left = 0;
            rect4Top = 0;
            rect4Right = 0;
            rect4Bottom = 0;
        } else {
            rect4Left = 0;
            rect4Top = rect1Bottom;
            rect4Right = screenWidth;
            rect4Bottom = screenHeight;
        }
    }

    /**
     * 计算圆点提示区域的坐标
     */
    public final int[] getPromptPosition(int type) {
        // Returns [x, y], where x becomes rect1Right (the spot's left edge) and y becomes
        // rect1Bottom. It relies on screenWidth, screenHeight, statusBarHeight and isNewApi
        // already being set by layoutGuide.
        int[] pointInt = new int[2];
        if (type == 1) {
            int margin = AdUtils.dp2px(mContext,11);
            //微调位置
            int margin1 = AdUtils.getScreenWidth(mContext) / 5;
            pointInt[0] = screenWidth - margin1 + margin;
            // On API 23 and up the bottom is the screen height less the status bar; below that it
            // is the circle view's bottom edge.
            pointInt[1] = isNewApi ? screenHeight - statusBarHeight : viewY + viewHeight;

            if (mContext.getPackageName().contains("safebrowser") || mContext.getPackageName().equals("com.pcpop.popapk")) {
                int margin2 = viewWidth / 3;
                pointInt[0] = screenWidth / 2 - margin2;
            } else if (mContext.getPackageName().contains("browserpro")) {
                pointInt[0] = screenWidth - viewWidth * 2 + margin;
                pointInt[1] = pointInt[1] - statusBarHeight;
            }

        } else {
            int margin = AdUtils.dp2px(mContext,4);
            //圆点位置
            pointInt[0] = viewX - margin;
            // On API 23 and up the bottom is the corrected screen height; below that it is the
            // anchor view's bottom edge.
            pointInt[1] = isNewApi ? screenHeight : view1Y + view1Height;
            if (mContext.getPackageName().equals("com.pcpop.popapk")) {
                pointInt[1] = isNewApi ? screenHeight - AdUtils.dp2px(mContext,54) : view1Y + view1Height;
            } else if (mContext.getPackageName().contains("minibrowser")) {
                pointInt[1] = isNewApi ? screenHeight - AdUtils.dp2px(mContext,135) : view1Y + view1Height;
            } else if (mContext.getPackageName().contains("safebrowser")) {
                pointInt[1] = view1Y + view1Height + viewHeight -
                        (isNewApi ? statusBarHeight * 2 : statusBarHeight);
            } else if (mContext.getPackageName().contains("browserpro")) {
                pointInt[1] = viewY + viewHeight - statusBarHeight;
            }
        }

        return pointInt;
    }

    /**
     * Builds a new fill Paint, stores it in paint and also returns it.
     */
    public final Paint createBackgroundPaint(int colorID) {
        paint = new Paint();
        paint.setColor(mContext.getResources().getColor(colorID));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * 抬起时判断是否点中圆点区域，始终消费事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP is tested, and every other action is consumed too. Touches therefore
        // never reach views beneath, and the click fires on release without checking where the
        // press began.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Raw screen coordinates are used because the rect edges come from screen locations.
            float x = ev.getRawX();
            float y = ev.getRawY();
            int[] yInt = getHitArea(y);
            float hitY = yInt[2];
            // The spot spans rect2Left to rect2Right horizontally and rect2Bottom to rect3Bottom
            // vertically.
            if (myOnClickListener != null && x >= rect2Left && x <= rect2Right && hitY >= yInt[0] && hitY <= yInt[1]) {
                myOnClickListener.onGuideClick();
            }
            return true;
        }
        return true;
    }

    /**
     * 计算点击判定的纵向范围和修正后的Y坐标
     */
    public final int[] getHitArea(float yCoordinate) {
        hitArea[0] = rect2Bottom;
        hitArea[1] = rect3Bottom;

        // On API 23 and up the raw Y is moved up by the status bar height; a raw y of 1500 with a
        // 63px bar gives 1437.
        hitArea[2] = (int) (isNewApi ? yCoordinate - statusBarHeight : yCoordinate);
        // For type 2 in the two listed packages, the shift applies whatever the API level.
        if (guideType == 2) {
            switch (mContext.getPackageName()) {
                case "com.pcpop.popapk":
                case "com.jx.fastbrowser":
                    hitArea[2] = (int) (yCoordinate - statusBarHeight);
                    break;
            }
        }
        return hitArea;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        // All four rects share one paint and are rebuilt on every draw. The spot is simply the
        // area none of them covers, and rect1 is the block left of it from the top down to
        // rect1Bottom.
        super.onDraw(canvas);
        //Paint背景
        paint = createBackgroundPaint(R.color.dialog_guide_bg);

        rect = new Rect(0, 0, rect1Right, rect1Bottom);
        canvas.drawRect(rect, paint);

        rect = new Rect(rect2Left, rect2Top, rect2Right, rect2Bottom);
        canvas.drawRect(rect, paint);

        rect = new Rect(rect3Left, rect3Top, rect3Right, rect3Bottom);
        canvas.drawRect(rect, paint);

        rect = new Rect(rect4Left, rect4Top, rect4Right, rect4Bottom);
        canvas.drawRect(rect, paint);
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Replaces the context used for package checks, dp conversion and colors, which takes effect
     * at the next setGuideType or draw.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public interface BottomPromptListener {
    }

    public interface GuideClickListener {
        void onGuideClick();
    }
}
