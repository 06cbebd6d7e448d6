/*
 * Mutable holder set through setters, with every field zero or null until set.
 */
package com.cy.privatespace.entity;

/**
 * One row of the package table: a folder of hidden images, videos or music.
 */
public class PackageObject {
    private int id;
    private String name;
    /**
     * A free string; nothing here limits it to images, videos or music.
     */
    private String type;
    private long time;
    /**
     * Stored as given; not computed from the folder's contents here.
     */
    private int count;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }
}
