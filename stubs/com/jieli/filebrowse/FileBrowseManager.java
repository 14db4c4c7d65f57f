// Stand-in for the maker's file-browse library: browses the storage cards of the device connected
// through the Bluetooth SDK stand-in, folder by folder and page by page, and plays a file on it.
package com.jieli.filebrowse;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.SendPathDataCmd;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jieli.bluetooth.constant.Protocol.*;

public class FileBrowseManager {
    /** loadMore: a page was asked for (or is on its way); the observers hear the result. */
    public static final int LOAD_REQUESTED = 0;
    /** loadMore: the folder has no more entries. */
    public static final int LOAD_END = 3;
    /** loadMore: no device or no such card. */
    public static final int LOAD_FAILED = -1;
    private static final int PAGE = 10;
    private static final int TIMEOUT = 3000;
    private static FileBrowseManager sInstance;

    private final JL_BluetoothManager manager;
    private final List<SDCardBean> online = new ArrayList<>();
    private final Map<Integer, Folder> folders = new HashMap<>();
    private final List<FileObserver> observers = new CopyOnWriteArrayList<>();
    private Folder reading;

    public static synchronized FileBrowseManager getInstance() {
        if (sInstance == null) sInstance = new FileBrowseManager();
        return sInstance;
    }

    private FileBrowseManager() {
        manager = JL_BluetoothManager.getInstance(CommonUtil.getMainContext());
        manager.registerBluetoothEventListener(new BluetoothEventListener() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                if (status == 1) readStorage();
                if (status == 0) setStorage(new byte[0]);
            }

            @Override
            public void onDeviceAttrChange(BluetoothDevice device, byte function, List<AttrBean> attrs) {
                if (function == FUN_PUBLIC) takeStorage(attrs);
            }
        });
        if (manager.getConnectedDevice() != null) readStorage();
    }

    public void addFileObserver(FileObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeFileObserver(FileObserver observer) {
        observers.remove(observer);
    }

    /** The connected device's cards, as it last reported them. */
    public List<SDCardBean> getOnlineDev() {
        return online;
    }

    private void readStorage() {
        manager.sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(1 << ATTR_STORAGE), TIMEOUT, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                if (cmd.getStatus() == 0) takeStorage(((GetSysInfoCmd) cmd).getResponse().getAttrs());
            }

            @Override
            public void onErrCode(BaseError error) {
            }
        });
    }

    private void takeStorage(List<AttrBean> attrs) {
        for (AttrBean attr : attrs) {
            if (attr.getType() == ATTR_STORAGE) setStorage(attr.getAttrData());
        }
    }

    private void setStorage(byte[] handles) {
        online.clear();
        List<Integer> kept = new ArrayList<>();
        for (byte h : handles) {
            int handle = h & 0xFF;
            kept.add(handle);
            online.add(new SDCardBean(handle, handle == 0 ? "SD Card" : handle == 1 ? "USB" : "Storage " + handle));
        }
        folders.keySet().retainAll(kept);
        for (FileObserver o : observers) {
            o.onSdCardStatusChange(new ArrayList<>(online));
        }
    }

    /** The folder being browsed on the card; its root at first. */
    public Folder getCurrentReadFile(SDCardBean card) {
        Folder folder = folders.get(card.getDevHandler());
        if (folder == null) {
            folder = new Folder(null, null, card.getName());
            folders.put(card.getDevHandler(), folder);
        }
        return folder;
    }

    /** Enters a folder and reads its first page. */
    public void appenBrowse(FileStruct folder, SDCardBean card) {
        folders.put(card.getDevHandler(), new Folder(getCurrentReadFile(card), folder, null));
        loadMore(card);
    }

    /** Goes up one folder and reads it again. */
    public void backBrowse(SDCardBean card) {
        Folder parent = getCurrentReadFile(card).getParent();
        if (parent == null) return;
        parent.reset();
        folders.put(card.getDevHandler(), parent);
        loadMore(card);
    }

    /** Asks for the next page of the current folder: LOAD_REQUESTED, LOAD_END or LOAD_FAILED. */
    public int loadMore(SDCardBean card) {
        Folder folder = getCurrentReadFile(card);
        if (folder.isLoadFinished(false)) return LOAD_END;
        if (reading == folder) return LOAD_REQUESTED;
        if (manager.getConnectedDevice() == null || !isOnline(card)) return LOAD_FAILED;
        PathData data = new PathData();
        data.setDevHandler(card.getDevHandler());
        data.setStartIndex((short) (folder.getChildFileStructs().size() + 1));
        data.setReadNum((byte) PAGE);
        data.setPath(folder.getPath());
        SendPathDataCmd cmd = (SendPathDataCmd) CommandBuilder.buildSendPathDataCmd(data);
        reading = folder;
        for (FileObserver o : observers) {
            o.onFileReadStart();
        }
        manager.sendCommandAsync(cmd, TIMEOUT, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase reply) {
                if (reading == folder) reading = null;
                if (folders.get(card.getDevHandler()) != folder) return;
                if (reply.getStatus() != 0) {
                    failed(reply.getStatus());
                    return;
                }
                folder.addChildren(cmd.getFiles(), cmd.isEnd());
                for (FileObserver o : observers) {
                    o.onFileReceiver(cmd.getFiles());
                    o.onFileReadStop(cmd.isEnd());
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                if (reading == folder) reading = null;
                failed(error.getSubCode());
            }
        });
        return LOAD_REQUESTED;
    }

    private boolean isOnline(SDCardBean card) {
        for (SDCardBean c : online) {
            if (c.getDevHandler() == card.getDevHandler()) return true;
        }
        return false;
    }

    private void failed(int code) {
        for (FileObserver o : observers) {
            o.onFileReadFailed(code);
        }
    }

    /** Plays the file on the device; the observers hear OnFlayCallback(false) once it plays. */
    public void playFile(FileStruct file, SDCardBean card) {
        byte[] data = ByteBuffer.allocate(5).put((byte) card.getDevHandler()).putInt(file.getCluster()).array();
        manager.sendCommandAsync(new FunctionCmd(FUN_MUSIC, OP_PLAY_FILE, data), TIMEOUT, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                for (FileObserver o : observers) {
                    o.OnFlayCallback(cmd.getStatus() != 0);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                for (FileObserver o : observers) {
                    o.OnFlayCallback(true);
                }
            }
        });
    }
}
