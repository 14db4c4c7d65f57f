// Stand-in for the maker's file-browse library: the folder being browsed, with the entries read
// so far.
package com.jieli.filebrowse.bean;

import java.util.ArrayList;
import java.util.List;

public class Folder {
    private final Folder parent;
    private final List<Integer> path = new ArrayList<>();
    private final String pathString;
    private final List<FileStruct> children = new ArrayList<>();
    private boolean loadFinished;

    /** A card's root (parent null, folder null, the card's name) or a folder inside parent. */
    public Folder(Folder parent, FileStruct folder, String rootName) {
        this.parent = parent;
        if (parent == null) {
            pathString = rootName;
        } else {
            path.addAll(parent.path);
            path.add(folder.getCluster());
            pathString = parent.pathString + "/" + folder.getName();
        }
    }

    public Folder getParent() {
        return parent;
    }

    /** The folders' clusters from the root. */
    public List<Integer> getPath() {
        return path;
    }

    /** "SD Card" for a root, "SD Card/Music" inside it. */
    public String getPathString() {
        return pathString;
    }

    /** A copy: the entries read so far (a list shown by an adapter must not grow with the folder). */
    public List<FileStruct> getChildFileStructs() {
        return new ArrayList<>(children);
    }

    /** True once the last entry was read; the argument is not used. */
    public boolean isLoadFinished(boolean unused) {
        return loadFinished;
    }

    public void addChildren(List<FileStruct> files, boolean end) {
        children.addAll(files);
        loadFinished = end;
    }

    /** Forgets what was read, so the folder is read again. */
    public void reset() {
        children.clear();
        loadFinished = false;
    }
}
