/*
 * Mutable holder whose public fields callers fill and read directly.
 */
package com.cy.privatespace.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app as a list shows it: its name and icon.
 */
public class App {
    public String name;
    public Drawable icon;
}
