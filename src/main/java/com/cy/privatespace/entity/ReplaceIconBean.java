/*
 * Icon and label are fixed in the constructor; only the picked flag can change, and
 * ReplaceAppIconAdapter sets it so that one item holds it at a time.
 */
package com.cy.privatespace.entity;

import android.graphics.drawable.Drawable;

/**
 * A launcher icon the user may switch to: its picture, its label and whether it is picked.
 */
public class ReplaceIconBean {
    private final Drawable icon;
    private final String label;
    private boolean selected;

    public ReplaceIconBean(Drawable icon, String label, boolean selected) {
        this.icon = icon;
        this.label = label;
        this.selected = selected;
    }

    public Drawable getIcon() { return icon; }

    public String getLabel() { return label; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
