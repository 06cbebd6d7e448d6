/*
 * Mutable holder filled through setters; GroupMusicAdapter reads only the folder name and
 * musicCounts, showing a fixed icon rather than topImagePath.
 */
package com.cy.privatespace.entity;

/**
 * A folder of music on the device: its path and name, how many songs it holds and the first one.
 */
public class MusicFileBean {
    /**
     * Set and read only through its accessors; the grid adapter does not use it.
     */
    private String folderPath;
    private String folderName;
    private String topImagePath;
    /**
     * Shown with the R.string.shou suffix appended.
     */
    private int musicCounts;

    public String getFolderPath() { return folderPath; }

    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }

    public String getFolderName() { return folderName; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public String getTopImagePath() { return topImagePath; }

    public void setTopImagePath(String topImagePath) { this.topImagePath = topImagePath; }

    public int getMusicCounts() { return musicCounts; }

    public void setMusicCounts(int musicCounts) { this.musicCounts = musicCounts; }
}
