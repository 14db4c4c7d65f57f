/*
 * Runs one upgrade at a time as a chain of Runnables on a main-looper Handler. Between steps the
 * state lives in the singleton's fields: the stream, the byte buffer, the read or send offset and
 * the ota flag. Every ending goes through stop(), which removes pending steps, closes the stream,
 * drops the buffer, clears ota and freezes the timer; only then do fail() or cancelOTA() tell the
 * callback. Reboot replies that arrive after ota is cleared are dropped.
 */
package com.jieli.aimate.about;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Upgrades the connected device's firmware from the file getFirmwareFile() names: verifies the
 * file by reading it whole (progress type 0), sends it to the device in packets as raw data
 * (type 1), then has the device restart onto it. One step runs per main-loop message, so
 * cancelOTA takes effect between packets.
 */
public class FirmwareUpgradeManager {
    /** Error sub-codes. The device went away during the upgrade (AboutActivity then leaves). */
    public static final int ERR_DISCONNECTED = 0xFF01;
    /** The firmware file is missing, empty or unreadable. */
    public static final int ERR_FILE = 0xFF02;
    /** The device refused to restart onto the new firmware. */
    public static final int ERR_REBOOT = 0xFF03;
    /**
     * Size of each send slice; a verify step reads eight of these (4096 bytes). With full reads, a
     * 10000-byte file takes 3 verify steps (4096, 4096, 1808) and 20 send steps, the last carrying
     * 272 bytes.
     */
    private static final int PACKET_SIZE = 512;
    private static FirmwareUpgradeManager sInstance;

    /**
     * Main looper, so every step and its progress callback run on the main thread, one step per
     * message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IUpgradeCallback callback;
    private BluetoothDevice device;
    private FileInputStream input;
    private byte[] firmware;
    private int offset;
    private boolean ota;
    private long startTime, endTime;

    public static synchronized FirmwareUpgradeManager getInstance() {
        if (sInstance == null) sInstance = new FirmwareUpgradeManager();
        return sInstance;
    }

    /** The upgrade file: upgrade/update.bin in the app's external files folder. */
    public static File getFirmwareFile() {
        return new File(ContextUtil.getContext().getExternalFilesDir("upgrade"), "update.bin");
    }

    public boolean isOTA() {
        return ota;
    }

    public void startOTA(IUpgradeCallback callback) {
        // A second start while one is running is ignored, and the earlier callback is kept.
        if (ota) return;
        // Stored before the checks so that the early errors reach this caller.
        this.callback = callback;
        device = BluetoothClient.getInstance().getConnectedDevice();
        if (device == null) {
            callback.onError(new BaseError(ERR_DISCONNECTED, "device not connected"));
            return;
        }
        File file = getFirmwareFile();
        try {
            input = new FileInputStream(file);
        } catch (IOException e) {
            callback.onError(new BaseError(ERR_FILE, "no firmware file: " + file));
            return;
        }
        // The buffer is sized from the file length taken now, and the verify step fails if fewer
        // bytes can be read.
        firmware = new byte[(int) file.length()];
        offset = 0;
        ota = true;
        resetTotalTime();
        callback.onStartOTA();
        handler.post(verifyStep);
    }

    public void cancelOTA() {
        if (!ota) return;
        stop();
        callback.onCancelOTA();
    }

    /** Seconds since the upgrade started, up to its end once it has ended. */
    public long getTotalTime() {
        // Whole seconds: starting at 5000 ms and stopping at 65500 ms gives 60500 / 1000 = 60.
        // While a run is going, the current clock is used.
        return ((endTime > 0 ? endTime : SystemClock.elapsedRealtime()) - startTime) / 1000;
    }

    public void resetTotalTime() {
        startTime = SystemClock.elapsedRealtime();
        endTime = 0;
    }

    private final Runnable verifyStep = new Runnable() {
        @Override
        public void run() {
            try {
                // offset is where the next read lands; each read asks for at most 4096 bytes and
                // never reads past the end of the buffer.
                int n = input.read(firmware, offset, Math.min(PACKET_SIZE * 8, firmware.length - offset));
                if (n > 0) offset += n;
                // && binds first, so an empty file, or a read that yields nothing while bytes are
                // still missing, counts as a short file.
                if (n <= 0 && offset < firmware.length || firmware.length == 0) throw new IOException("short file");
            } catch (IOException e) {
                fail(new BaseError(ERR_FILE, "bad firmware file: " + e.getMessage()));
                return;
            }
            // Progress is a float percent of bytes read; for example, 8192 of 10000 gives 81.92.
            callback.onProgress(0, offset * 100f / firmware.length);
            if (offset < firmware.length) {
                handler.post(this);
            } else {
                // sendStep reuses offset, so it restarts at 0.
                offset = 0;
                handler.post(sendStep);
            }
        }
    };

    private final Runnable sendStep = new Runnable() {
        @Override
        public void run() {
            int end = Math.min(firmware.length, offset + PACKET_SIZE);
            // A false return from sendDataToDevice is taken to mean the device is gone.
            if (!BluetoothClient.getInstance().sendDataToDevice(device, Arrays.copyOfRange(firmware, offset, end))) {
                fail(new BaseError(ERR_DISCONNECTED, "device disconnected"));
                return;
            }
            offset = end;
            callback.onProgress(1, offset * 100f / firmware.length);
            if (offset < firmware.length) {
                handler.post(this);
            } else {
                reboot();
            }
        }
    };

    private void reboot() {
        BluetoothClient.getInstance().sendCommandAsync(new RebootDeviceCmd(new RebootDeviceParam(0)), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                // A cancel or failure while the reply was pending has already cleared ota, so the
                // reply is ignored.
                if (!ota) return;
                // Any non-zero status counts as a refusal.
                if (cmd.getStatus() != 0) {
                    fail(new BaseError(ERR_REBOOT, "device refused to restart: " + cmd.getStatus()));
                    return;
                }
                stop();
                callback.onStopOTA();
            }

            @Override
            public void onErrCode(BaseError error) {
                if (ota) fail(error);
            }
        });
    }

    private void fail(BaseError error) {
        // stop() runs before the callback, so isOTA() is already false when onError runs.
        stop();
        callback.onError(error);
    }

    private void stop() {
        handler.removeCallbacks(verifyStep);
        handler.removeCallbacks(sendStep);
        try {
            input.close();
        } catch (IOException ignored) {
        }
        firmware = null;
        ota = false;
        // endTime is what freezes getTotalTime(); resetTotalTime() clears it for the next run.
        endTime = SystemClock.elapsedRealtime();
    }
}
