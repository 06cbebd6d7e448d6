/*
 * Mutable serializable record with public fields; time and size are strings and packageId an int.
 */
package com.cy.privatespace.entity;

import java.io.Serializable;

/**
 * A video on the device, picked to be hidden: its path, the path it moves to and its details.
 */
public class VideoSys implements Serializable {
    public String filePathFrom;
    public String fileNameFrom;
    public String filePathNew;
    public String time;
    public String size;
    public int packageId;
}
