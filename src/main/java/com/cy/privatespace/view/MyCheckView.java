/*
 * An image view that acts as a two-state check box, showing the selected or normal image resource
 * for its state and reporting each change to an optional listener. The resource ids are read only
 * when the state is set, so they should be assigned first.
 */
package com.cy.privatespace.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyCheckView extends ImageView {
    public boolean checked;
    public int normalRes;
    public int selectRes;
    public OnCheckChangeListener checkChangeListener;

    public MyCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener fires on every call, even when the value is unchanged; calling
     * setCheckedBo(true) twice reports true twice.
     */
    public void setCheckedBo(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? selectRes : normalRes);
        if (checkChangeListener != null) {
            checkChangeListener.onCheckedChanged(this.checked);
        }
    }

    public void toggle() {
        setCheckedBo(!checked);
    }

    public boolean getCheckBoxState() {
        return checked;
    }

    public int getNomalRes() {
        return normalRes;
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return checkChangeListener;
    }

    public int getSelectRes() {
        return selectRes;
    }

    /**
     * Changing a resource does not redraw; the new image appears only at the next setCheckedBo or
     * toggle.
     */
    public void setNomalRes(int normalRes) {
        this.normalRes = normalRes;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public interface OnCheckChangeListener {
        public void onCheckedChanged(boolean isChecked);
    }

}
