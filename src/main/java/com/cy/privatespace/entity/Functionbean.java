/*
 * Immutable, fixed in the constructor. FunctionAdapter shows iconRes as a drawable resource id,
 * functionName as the tile text, and uses main to pick the bold typeface.
 */
package com.cy.privatespace.entity;

/**
 * A tile of the home screen: its icon, its name and whether it is one of the main features.
 */
public class Functionbean {
    private final int iconRes;
    private final String functionName;
    private final boolean main;

    public Functionbean(int iconRes, String functionName, boolean main) {
        this.iconRes = iconRes;
        this.functionName = functionName;
        this.main = main;
    }

    public int getIconRes() { return iconRes; }

    public String getFunctionName() { return functionName; }

    public boolean isMain() { return main; }
}
