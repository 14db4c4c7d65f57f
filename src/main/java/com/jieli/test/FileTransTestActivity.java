/*
 * Receives a file listing from a connected Bluetooth device as a stream of custom commands,
 * reassembles it, checks its length against a 16-byte header, decompresses the payload and shows
 * the parsed entries in a list. The start button clears all transfer state and sends a start
 * request. The device then pushes chunk commands (subtype 0x01), which the event callback appends
 * to a shared byte buffer, and an end command (subtype 0x02), which sends the buffer to parseData.
 * parseData stores the header crc that the crc-check request later sends back. The unzip button
 * runs a local file through the same parseData path.
 */
package com.jieli.test;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jieli.aimate.R;
import com.jieli.aimate.bean.FileList;
import com.jieli.aimate.bean.FileListItem;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileTransTestActivity extends BaseActivity {

    @BindView(R.id.rc_file_trans_test)
    RecyclerView rcFileTransTest;
    /**
     * Running count of payload bytes received in this transfer, not counting each chunk's 4-byte
     * prefix; reset by sendStartReadCmd.
     */
    private int len = 0;
    /**
     * Payload bytes of every chunk in arrival order; only the next start request clears it.
     */
    private final List<Byte> buffer = new ArrayList<>();
    /**
     * Counter of rejected commands, used only in log messages; reset at each start.
     */
    private int count;
    /**
     * Big-endian value of the first two bytes of the last data given to parseData; onCrcCheck
     * sends it to the device, so a parse must happen first for it to mean anything.
     */
    private int crc;
    /**
     * Listener on the Bluetooth client; only custom commands with id 0xFF are handled, everything
     * else just goes to the superclass.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase commandBase) {
            super.onDeviceCommand(device, commandBase);
            if (commandBase.getId() == 0xFF) {
                CustomCmd cmd = (CustomCmd) commandBase;
                if (cmd.getParam() == null || cmd.getParam().getData() == null) {
                    Logcat.e("sen", "param or data is null-->" + ++count + "\tlen=" + len);
                    return;
                }
                byte[] data = cmd.getParam().getData();
                // Needs at least the 4-byte prefix, and byte 2 must be 0x18, the same value the
                // start and crc requests put in that position.
                if (data.length < 4 || data[2] != 0x18) {
                    Logcat.e("sen", "param or data is less than 4-->" + ++count);
                    return;
                }
                // data[3]: 0x01 = file data chunk, 0x02 = end of transfer
                if (data[3] == 0x01) {
                    // Bytes from index 4 on are payload; e.g. a 20-byte chunk adds 16 bytes to
                    // buffer and len.
                    for (int i = 4; i < data.length; i++) {
                        buffer.add(data[i]);
                    }
                    len = len + data.length - 4;
                    // Adds one row per chunk showing the running byte total.
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rcFileTransTest.getAdapter();
                    FileListItem item = new FileListItem();
                    item.setName("receive file data-->" + len);
                    if (null != adapter) {
                        adapter.addData(item);
                    }
                } else if (data[3] == 0x02) {
                    // Unboxes List<Byte> into a byte[] so parseData can read the header by index.
                    byte[] target = new byte[buffer.size()];
                    for (int i = 0; i < target.length; i++) {
                        target[i] = buffer.get(i);
                    }
                    parseData(target);
                    Logcat.e("sen", "stopreceive file data-->" + len + "\ttake time-->" + (new Date().getTime() - begin));
                }
                // When the device asks for a reply, the same command is answered with its data set
                // to null; this runs for chunk and end commands alike.
                if (cmd.getType() == CustomCmd.TYPE_NEED_RESPONSE) {
                    cmd.getParam().setData(null);
                    BluetoothClient.getInstance().tryToResponse(cmd);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_trans_test);
        ButterKnife.bind(this);
        rcFileTransTest.setLayoutManager(new LinearLayoutManager(this));
        rcFileTransTest.setAdapter(new MyAdapter());
        // Without this registration no chunk reaches the callback.
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in onCreate so the client no longer calls into this activity.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroy();
    }

    /**
     * Time in ms of the last start request, used to log the total transfer time when the end
     * command arrives.
     */
    private long begin;

    /**
     * The list, counter, start time, buffer and len are all reset before the request goes out, so
     * the first chunk is counted from zero.
     */
    private void sendStartReadCmd() {
        BaseQuickAdapter adapter = (BaseQuickAdapter) rcFileTransTest.getAdapter();
        if (null != adapter) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        count = 0;
        begin = new Date().getTime();
        // Start request bytes 0x00 0x01 0x18 0x00; its response is only logged.
        CommandBase commandBase = CommandBuilder.buildCustomCmd(new byte[]{0x00, 0x01, 0x18, 0x00});
        buffer.clear();
        len = 0;
        BluetoothClient.getInstance().sendCommandAsync(commandBase, new CommandCallback() {
            @Override
            public void onErrCode(BaseError error) {

            }

            @Override
            public void onCommandResponse(CommandBase response) {
                Logcat.e("sen", "------sendStartReadCmd---" + response.toString());
            }
        });
    }

    /**
     * Decompresses with FileUtil.uncompress and wraps the text as the value of a "root" key so
     * Gson can map it onto FileList. The list contents are then replaced with the parsed entries.
     * On an IOException the trace is printed and the list is left as it was.
     */
    private void uncompress(byte[] value) {
        byte[] bytes = null;
        try {
            bytes = FileUtil.uncompress(value);
            String res = new String(bytes);
            Logcat.e("sen", " src2: " + CHexConver.byte2HexStr(value, value.length));
            // e.g. a decompressed "[{...}]" becomes {"root":[{...}]}.
            String json = "{\"root\":" + res + "}";
            Logcat.e("sen", "decompressForZip utf-8 : " + json);
            Gson gson = new Gson();
            FileList fileList = gson.fromJson(json, FileList.class);
            Logcat.e("sen", " file list  ---> : " + fileList.toString());
            BaseQuickAdapter adapter = (BaseQuickAdapter) rcFileTransTest.getAdapter();
            if (null != adapter)
                adapter.setNewData(fileList.getRoot());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads json3.zip from the root of external storage and passes it through the same header
     * parsing as a received transfer.
     */
    @OnClick(R.id.btn_unzip)
    public void unzip() {
        String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "json3.zip";
        byte data[] = FileUtil.getBytes(filePath);
        parseData(data);
    }

    // Header layout: crc(2) ver(1) zip(1) len(4) time(8), followed by the compressed payload
    private void parseData(byte[] data) {
        // Input shorter than 16 bytes is ignored, since the header alone takes that many.
        Logcat.i("sen", " data len--> " + data.length);
        if (data.length < 16) return;
        // Sum of every byte after the two crc bytes, masked to 16 bits, is only logged; e.g.
        // trailing bytes 0x01 and 0xFF give 256.
        int sum = 0;
        for (int i = 2; i < data.length; i++) {
            sum += data[i] & 0xff;
        }
        Logcat.i("sen", " temp--> " + (sum & 0xFFFF));
        // Big-endian: data[0]=0x12 and data[1]=0x34 give crc 0x1234 = 4660.
        crc = data[0] & 0xFF;
        crc = (crc << 8) | (data[1] & 0xFF);

        // ver and zip are read as signed bytes and only logged.
        long ver = data[2];
        long zip = data[3];
        byte lenBytes[] = new byte[4];
        System.arraycopy(data, 4, lenBytes, 0, lenBytes.length);
        // Declared payload length, from bytes 4 to 7.
        long srcLen = CHexConver.bytesToInt(lenBytes);
        byte timeBytes[] = new byte[8];
        System.arraycopy(data, 8, timeBytes, 0, timeBytes.length);
        // Bytes 8 to 15 are used as milliseconds for the logged Date.
        long ts = bytes2Long(timeBytes);
        Logcat.e("sen", " crc--> " + crc + "\tlen=" + srcLen + "\tzip=" + zip + "\tver=" + ver + "\ttime=" + new Date(ts).toString());
        // The payload must be exactly the declared length; e.g. 116 bytes of data with srcLen 100
        // passes. Anything else stops before decompression, but crc has already been set.
        byte[] src = new byte[data.length - 16];
        if (src.length != srcLen) {
            JL_Log.e("sen", " data len is error ");
            return;
        }
        System.arraycopy(data, 16, src, 0, src.length);
        uncompress(src);
    }

    /**
     * Big-endian fold of the first 8 bytes: each step shifts the total left one byte and ORs in
     * the next byte as unsigned; e.g. seven zero bytes then 0x01 gives 1. An array shorter than 8
     * throws ArrayIndexOutOfBoundsException.
     */
    public static long bytes2Long(byte[] bb) {
        long r = 0;
        for (int i = 0; i < 8; i++) {
            r <<= 8;
            r |= (bb[i] & 0x00ff);
        }
        return r;
    }

    @OnClick(R.id.btn_start_read_file)
    public void startReadCmd() {
        sendStartReadCmd();
    }


    @OnClick(R.id.btn_src_check)
    public void onCrcCheck() {
        // Crc-check request: the same 0x00 0x01 0x18 prefix with subtype 0x03, followed by the
        // stored crc's high byte, then its low byte.
        byte[] param = new byte[6];
        param[0] = 0x00;
        param[1] = 0x01;
        param[2] = 0x18;
        param[3] = 0x03;
        param[4] = (byte) ((crc >> 8) & (byte) 0xFF);
        param[5] = (byte) (crc & (byte) 0xFF);
        CommandBase commandBase = CommandBuilder.buildCustomCmd(param);
        // Sent through JL_BluetoothManager with a 3000 timeout, unlike the start request, which
        // goes through BluetoothClient.
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandAsync(commandBase, 3000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase response) {
                Logcat.e("sen", "------sendStartReadCmd---" + response.toString());
                BaseQuickAdapter adapter = (BaseQuickAdapter) rcFileTransTest.getAdapter();
                if (null != adapter) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                FileListItem item = new FileListItem();
                // Status 0 means the cached copy matches and no re-read is needed, 1 means a
                // mismatch that needs a re-read, 2 means reading the list file failed, and 3 means
                // the device is busy; any other status adds a row with no name.
                if (response.getStatus() == 0) {
                    item.setName("crc 缓存校验成功，不需要重新读取");
                } else if (response.getStatus() == 1) {
                    item.setName("crc 缓存校验失败，需要重新读取");
                } else if (response.getStatus() == 2) {
                    item.setName("crc 缓存校验失败，列表文件读取失败");
                } else if (response.getStatus() == 3) {
                    item.setName("crc 缓存校验失败，设备忙");
                }
                if (null != adapter) {
                    adapter.addData(item);
                }
            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    /**
     * Shows each FileListItem's name in a single-text row; used both for progress rows and for
     * parsed entries.
     */
    private class MyAdapter extends BaseQuickAdapter<FileListItem, BaseViewHolder> {
        public MyAdapter() {
            super(android.R.layout.simple_list_item_1, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, FileListItem item) {
            helper.setText(android.R.id.text1, item.getName());
        }
    }
}
