/*
 * Immutable, fixed in the constructor; the kind is a plain int and nothing here checks that it is
 * one of the five values.
 */
package com.cy.privatespace.entity;

/**
 * A calculator key: its label and its kind (1 control, 2 operator, 3 digit or dot, 4 equals,
 * 5 confirm).
 */
public class CalculateBean {
    private final String numName;
    private final int numberType;

    public CalculateBean(String numName, int numberType) {
        this.numName = numName;
        this.numberType = numberType;
    }

    public String getNumName() { return numName; }

    public int getNumberType() { return numberType; }
}
