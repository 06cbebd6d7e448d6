/*
 * Mutable record with public fields; every detail, size and resolution included, is kept as a
 * string, and packageId as an int.
 */
package com.cy.privatespace.entity;

/**
 * A hidden image: where it came from, where it is kept now, and its details (a row of imagevideo).
 */
public class Image {
    public String filePathFrom;
    public String fileNameFrom;
    public String filePathNew;
    public String time;
    public String size;
    public String resolution;
    public String fileType;
    public int packageId;
}
