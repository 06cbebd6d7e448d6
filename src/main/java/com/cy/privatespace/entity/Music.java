/*
 * Mutable record with public fields; duration and size are kept as strings.
 */
package com.cy.privatespace.entity;

/**
 * A hidden song: where it came from, where it is kept now, and its details (a row of imagevideo).
 */
public class Music {
    public String filePathFrom;
    public String fileNameFrom;
    public String filePathNew;
    public String duration;
    public String size;
    public int packageId;
}
