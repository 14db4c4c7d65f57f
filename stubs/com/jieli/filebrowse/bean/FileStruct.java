// Stand-in for the maker's file-browse library: one file or folder of a card.
package com.jieli.filebrowse.bean;

public class FileStruct {
    private final String name;
    private final boolean file;
    private final int cluster;
    private final byte devIndex;

    public FileStruct(String name, boolean file, int cluster, byte devIndex) {
        this.name = name;
        this.file = file;
        this.cluster = cluster;
        this.devIndex = devIndex;
    }

    public String getName() {
        return name;
    }

    public boolean isFile() {
        return file;
    }

    /** The entry's number on its card. */
    public int getCluster() {
        return cluster;
    }

    /** The card's device handler. */
    public byte getDevIndex() {
        return devIndex;
    }

    @Override
    public String toString() {
        return (file ? "file " : "folder ") + name + "#" + cluster;
    }
}
