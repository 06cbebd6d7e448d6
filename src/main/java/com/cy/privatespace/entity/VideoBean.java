/*
 * Mutable, serializable holder; EncyVideoGroupAdapter uses id as the item id, folderName as the
 * label and videoCounts as the count.
 */
package com.cy.privatespace.entity;

import java.io.Serializable;

/**
 * A folder of hidden videos: its package id, name and how many videos it holds.
 */
public class VideoBean implements Serializable {
    private int id;
    private String folderName;
    /**
     * Zero until set; stored as given, not counted here.
     */
    private int videoCounts;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getFolderName() { return folderName; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public int getVideoCounts() { return videoCounts; }

    public void setVideoCounts(int videoCounts) { this.videoCounts = videoCounts; }
}
