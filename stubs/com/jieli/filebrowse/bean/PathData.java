// Stand-in for the maker's file-browse library: a request for a page of a card folder.
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class PathData {
    private byte readNum;
    private int devHandler;
    private short startIndex;
    private List<Integer> path = new ArrayList<>();

    public byte getReadNum() {
        return readNum;
    }

    public void setReadNum(byte readNum) {
        this.readNum = readNum;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public void setDevHandler(int devHandler) {
        this.devHandler = devHandler;
    }

    /** 1 = the folder's first entry. */
    public short getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(short startIndex) {
        this.startIndex = startIndex;
    }

    /** The clusters of the folders from the card's root; empty = the root. */
    public List<Integer> getPath() {
        return path;
    }

    public void setPath(List<Integer> path) {
        this.path = path;
    }
}
