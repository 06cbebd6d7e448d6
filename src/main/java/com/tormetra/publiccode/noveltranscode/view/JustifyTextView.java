/*
 * Draws a TextView's text itself, line by line from its Layout, without calling the default
 * TextView drawing. Each line that does not end in a newline is stretched across the measured
 * width by spreading the leftover space evenly between its characters. Lines that end in a newline
 * are drawn unchanged. onDraw advances the shared baseline mLineY by the line height after each
 * line and sets mViewWidth, and drawJustifiedLine reads both, so it depends on onDraw having set
 * them just before.
 */
package com.tormetra.publiccode.noveltranscode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    // 记录当前行的基线Y坐标和控件的宽度
    public int mLineY;
    public int mViewWidth;

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    @Override
    public void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // 设置字体颜色
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // 获取控件的宽度
        mViewWidth = getMeasuredWidth();
        String text = (String) getText();
        int lineStartIndex = 0;
        int lineEndIndex = 0;
        // 第一行，Y轴方向的初始位置为文字大小
        mLineY = 0;
        mLineY += getTextSize();
        // 获取布局对象
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // 获取每行起始位置的index,包含该index的字符
            lineStartIndex = layout.getLineStart(i);
            // 获取每行结束index,不包含该index的字符
            lineEndIndex = layout.getLineEnd(i);
            // 得到每行的String数据
            String currentLineText = text.substring(lineStartIndex, lineEndIndex);
            // 得到每行的真实宽度
            float width = Layout.getDesiredWidth(text, lineStartIndex, lineEndIndex, getPaint());

            // Only a line whose last character is not '\n' is stretched, and this includes the
            // final line of the text when it has no trailing newline.
            if (endsWithoutNewline(currentLineText)) {
                drawJustifiedLine(canvas, lineStartIndex, currentLineText,width);
            } else {
                canvas.drawText(currentLineText, 0, mLineY, paint);
            }

            mLineY += getLineHeight();
        }
    }

    public final boolean endsWithoutNewline(String text) {
        // An empty line is treated like one ending in a newline, so it is drawn plainly.
        if (text.length() == 0) {
            return false;
        }
        return text.charAt(text.length() - 1) != '\n';
    }

    /**
     * lineStartIndex is not used here. The test needs more than three characters and two leading
     * spaces.
     */
    public final boolean hasIndent(int lineStartIndex, String currentLineText) {
        return currentLineText.length() > 3
                && currentLineText.charAt(0) == ' '
                && currentLineText.charAt(1) == ' ';
    }

    public final void drawJustifiedLine(Canvas canvas, int lineStartIndex, String currentLineText,float width) {
        float x = 0;
        float dx = 0;
        // 如果每行开头有两个空格，则打印两个空格，并且剔除行首的三个字符
        if (hasIndent(lineStartIndex, currentLineText)) {
            String indent = "  ";
            canvas.drawText(indent, x, mLineY, getPaint());
            x += Layout.getDesiredWidth(indent, getPaint());
            currentLineText = currentLineText.substring(3);
        }
        // 获取剩余的空白部分的宽度
        float gap = mViewWidth - width;
        // 计算每个字符间隙需要填补的宽度
        dx = gap / (currentLineText.length() - 1);

        for (int i = 0; i < currentLineText.length(); i++) {
            // 得到每个字符
            String currentStr = String.valueOf(currentLineText.charAt(i));
            // 得到该字符的宽度
            float currentDx = Layout.getDesiredWidth(currentStr, getPaint());
            canvas.drawText(currentStr, x, mLineY, getPaint());
            // Each character starts its own width plus dx after the previous one, so the last
            // character ends near mViewWidth.
            x += dx;
            x += currentDx;
        }
    }
}
