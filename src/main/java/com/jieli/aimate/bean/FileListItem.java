package com.jieli.aimate.bean;

/**
 * One entry of the device's file list.
 */
public class FileListItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
