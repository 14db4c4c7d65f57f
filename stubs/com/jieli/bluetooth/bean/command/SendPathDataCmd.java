// Stand-in for the maker's Bluetooth SDK: reads a page of a card folder; the reply holds the entries and whether the folder ended.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.PathData;

import java.util.List;

public class SendPathDataCmd extends CommandBase {
    private final PathData pathData;
    private List<FileStruct> files;
    private boolean end;

    public SendPathDataCmd(PathData pathData) {
        super(12, "SendPathDataCmd");
        this.pathData = pathData;
    }

    public PathData getPathData() {
        return pathData;
    }

    public List<FileStruct> getFiles() {
        return files;
    }

    public boolean isEnd() {
        return end;
    }

    public void setResult(List<FileStruct> files, boolean end) {
        this.files = files;
        this.end = end;
    }
}
