package com.jieli.aimate.bean;

import java.util.List;

/**
 * The device's file list as Gson reads it: {"root":[...]}.
 */
public class FileList {
    private List<FileListItem> root;

    public List<FileListItem> getRoot() {
        return root;
    }

    @Override
    public String toString() {
        return "FileList{root=" + root + '}';
    }
}
