/*
 * Mutable holder read by GroupAdapter for the name, count and thumbnail; Serializable lets it
 * travel as a serializable extra in an Intent or Bundle.
 */
package com.cy.privatespace.entity;

import java.io.Serializable;

/**
 * A folder of images as the lists show it: its name and path, how many images it holds and the newest one.
 */
public class ImageBean implements Serializable {
    /**
     * Zero until setId is called.
     */
    private int id;
    private String folderName;
    private String folderPath;
    private String topImagePath;
    private int imageCounts;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getFolderName() { return folderName; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public String getFolderPath() { return folderPath; }

    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }

    public String getTopImagePath() { return topImagePath; }

    public void setTopImagePath(String topImagePath) { this.topImagePath = topImagePath; }

    public int getImageCounts() { return imageCounts; }

    public void setImageCounts(int imageCounts) { this.imageCounts = imageCounts; }
}
