/*
 * Mutable, serializable holder set through setters; id and musicCounts stay zero and folderName
 * null until set.
 */
package com.cy.privatespace.entity;

import java.io.Serializable;

/**
 * A folder of hidden music: its package id, name and how many songs it holds.
 */
public class MusicBean implements Serializable {
    private int id;
    private String folderName;
    /**
     * Kept as stored; nothing here checks it against the songs actually present.
     */
    private int musicCounts;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getFolderName() { return folderName; }

    public void setFolderName(String folderName) { this.folderName = folderName; }

    public int getMusicCounts() { return musicCounts; }

    public void setMusicCounts(int musicCounts) { this.musicCounts = musicCounts; }
}
