/*
 * Mutable record with public fields; time and size are kept as strings.
 */
package com.cy.privatespace.entity;

/**
 * A hidden video: where it came from, where it is kept now, and its details (a row of imagevideo).
 */
public class Video {
    public String filePathFrom;
    public String fileNameFrom;
    public String filePathNew;
    public String time;
    public String size;
    public int packageId;
}
