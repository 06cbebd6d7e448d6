/*
 * Mutable holder set through setters; all fields are null or zero until set.
 */
package com.cy.privatespace.entity;

/**
 * A folder of videos on the device: its name, how many videos it holds and the one shown on top.
 */
public class VideoFileBean {
    private String folderName;
    private String topImagePath;
    /**
     * Counts the videos in this folder, despite the image in its name.
     */
    private int imageCounts;

    public String getFolderName() { return folderName; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public String getTopImagePath() { return topImagePath; }

    public void setTopImagePath(String topImagePath) { this.topImagePath = topImagePath; }

    public int getImageCounts() { return imageCounts; }

    public void setImageCounts(int imageCounts) { this.imageCounts = imageCounts; }
}
