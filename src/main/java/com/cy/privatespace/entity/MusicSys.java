/*
 * Mutable serializable record with public fields; duration and size are kept as strings, packageId
 * as an int.
 */
package com.cy.privatespace.entity;

import java.io.Serializable;

/**
 * A song on the device, picked to be hidden: its path, the path it moves to and its details.
 */
public class MusicSys implements Serializable {
    public String filePathFrom;
    public String fileNameFrom;
    public String filePathNew;
    public String duration;
    public String size;
    public int packageId;
}
