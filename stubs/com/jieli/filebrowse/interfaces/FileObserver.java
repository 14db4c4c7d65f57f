// Stand-in for the maker's file-browse library: what FileBrowseManager tells its observers.
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileObserver {
    void onFileReceiver(List<FileStruct> fileStructs);

    void onFileReadStop(boolean isEnd);

    void onFileReadStart();

    void onFileReadFailed(int errCode);

    void onSdCardStatusChange(List<SDCardBean> sdCardBeans);

    /** The result of playFile: false when the device plays the file. */
    void OnFlayCallback(boolean pause);
}
