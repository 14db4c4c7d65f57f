// Stand-in for the maker's Bluetooth SDK: its entry point. It follows the adapter's state, scans
// for the stand-in devices in range (standin.StandinDevices), connects to one and reads its target
// info, sends commands with a timeout and hands each reply to the callback on the object that was
// sent, answers device-initiated commands, and keeps the history of connected devices. Events
// reach the registered listeners on the main looper.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventListener;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_BluetoothManager {
    private static final int HISTORY_SIZE = 10;
    private static JL_BluetoothManager sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothEventListener> listeners = new CopyOnWriteArrayList<>();
    private final BluetoothOperationImpl operation = new BluetoothOperationImpl(this);
    private final Map<CommandBase, Pending> pending = new HashMap<>();
    private final List<HistoryBluetoothDevice> history = new ArrayList<>();
    private final Runnable scanEnd = this::stopScan;
    private BluetoothOption option = new BluetoothOption();
    private boolean adapterOn, scanning;
    private StandinDevice linked;
    private BluetoothDevice connectedDevice;

    private static class Pending {
        final CommandCallback callback;
        final Runnable timeout;

        Pending(CommandCallback callback, Runnable timeout) {
            this.callback = callback;
            this.timeout = timeout;
        }
    }

    private interface Event {
        void send(BluetoothEventListener listener);
    }

    public static synchronized JL_BluetoothManager getInstance(Context context) {
        if (sInstance == null) sInstance = new JL_BluetoothManager(context.getApplicationContext());
        return sInstance;
    }

    private JL_BluetoothManager(Context context) {
        this.context = context;
        adapterOn = isAdapterOn();
        StandinDevices.setHost(host);
        String saved = prefs().getString("history", null);
        if (saved != null) history.addAll(Arrays.asList(new Gson().fromJson(saved, HistoryBluetoothDevice[].class)));
        for (HistoryBluetoothDevice h : history) {
            learn(h.getName(), h.getAddress(), h.getMappedAddress());
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    adapterChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void configure(BluetoothOption option) {
        this.option = option;
    }

    public void registerBluetoothEventListener(BluetoothEventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterBluetoothEventListener(BluetoothEventListener listener) {
        listeners.remove(listener);
    }

    public IBluetoothOperation getBluetoothOperation() {
        return operation;
    }

    /** The device whose link is up and whose target info was read, or null. */
    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    // ---- adapter ----

    boolean isAdapterOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public void openOrCloseBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
        adapterChanged(adapter.isEnabled());
    }

    private void adapterChanged(boolean on) {
        if (on == adapterOn) return;
        adapterOn = on;
        if (!on) {
            stopScan();
            disconnect();
        }
        emit(l -> l.onAdapterStatus(on, true));
    }

    // ---- scan ----

    boolean isScanning() {
        return scanning;
    }

    /** Scans for timeoutMs; every device in range that is free is reported, then the scan stops. */
    public void scan(int timeoutMs) {
        handler.removeCallbacks(scanEnd);
        if (!isAdapterOn()) {
            emit(l -> l.onDiscoveryStatus(true, false));
            return;
        }
        scanning = true;
        emit(l -> l.onDiscoveryStatus(true, true));
        // Unlike the SDK, this stub starts no BLE scan on the adapter. Every device in range is
        // reported straight away through host.advertise, not as radio results come in, and the
        // timeout only decides when the stop is reported.
        for (StandinDevice d : StandinDevices.inRange()) {
            host.advertise(d);
        }
        handler.postDelayed(scanEnd, timeoutMs);
    }

    public void stopScan() {
        handler.removeCallbacks(scanEnd);
        if (!scanning) return;
        scanning = false;
        emit(l -> l.onDiscoveryStatus(true, false));
    }

    // ---- link ----

    /** Status 3, then 1 once the target info is read, or 2 when the device cannot be reached. */
    public void connect(BluetoothDevice device) {
        if (device == null || operation.mConnectingDevice != null
                || BluetoothUtil.deviceEquals(device, connectedDevice)) return;
        disconnect();
        operation.mConnectingDevice = device;
        emit(l -> l.onConnection(device, 3));
        StandinDevice d = StandinDevices.find(device.getAddress());
        if (!isAdapterOn() || d == null || d.isConnected()) {
            handler.postDelayed(() -> connectFailed(device), isAdapterOn() ? option.getTimeoutMs() : 0);
            return;
        }
        handler.post(() -> {
            linked = d;
            d.link();
            GetTargetInfoCmd cmd = new GetTargetInfoCmd();
            sendCommandAsync(cmd, option.getTimeoutMs(), new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase reply) {
                    connected(device, cmd.getResponse());
                }

                @Override
                public void onErrCode(BaseError error) {
                    disconnect();
                    connectFailed(device);
                }
            });
        });
    }

    private void connected(BluetoothDevice device, TargetInfoResponse info) {
        operation.mConnectingDevice = null;
        operation.mNeedConnectEdr = null;
        connectedDevice = device;
        DeviceStatusManager.getInstance().updateDeviceInfo(device, info);
        learn(info.getName(), info.getEdrAddr(), info.getBleAddr());
        boolean ble = device.getAddress().equalsIgnoreCase(info.getBleAddr());
        DeviceAddrManager.getInstance().setBleLink(ble);
        for (HistoryBluetoothDevice h : new ArrayList<>(history)) {
            if (BluetoothUtil.isMatchDevice(h.getAddress(), device.getAddress())) history.remove(h);
        }
        history.add(new HistoryBluetoothDevice(info.getName(), device.getAddress(),
                ble ? info.getEdrAddr() : info.getBleAddr(), ble ? 0 : 1, info.getSdkType()));
        while (history.size() > HISTORY_SIZE) history.remove(0);
        saveHistory();
        emit(l -> l.onConnection(device, 1));
        if (info.getMandatoryUpgradeFlag() == 1) emit(l -> l.onMandatoryUpgrade(device));
    }

    private void connectFailed(BluetoothDevice device) {
        operation.mConnectingDevice = null;
        operation.mNeedConnectEdr = null;
        emit(l -> l.onConnection(device, 2));
        emit(l -> l.onError(error(ErrorCode.ERR_CONNECT_FAILED)));
    }

    /** Connects the device the phone connected last, when it is in range. */
    public void fastConnect() {
        if (history.isEmpty()) return;
        HistoryBluetoothDevice last = history.get(history.size() - 1);
        StandinDevice d = StandinDevices.find(last.getAddress());
        if (d != null && !d.isConnected() && isAdapterOn()) connect(BluetoothUtil.getRemoteDevice(last.getAddress()));
    }

    public void disconnect() {
        if (linked == null) return;
        StandinDevice d = linked;
        d.unlink();
        host.dropped(d);
    }

    // ---- commands ----

    /** The reply comes on the sent object through onCommandResponse, else onErrCode (not connected, timeout). */
    public void sendCommandAsync(CommandBase cmd, int timeoutMs, CommandCallback callback) {
        handler.post(() -> {
            if (linked == null) {
                if (callback != null) callback.onErrCode(error(ErrorCode.ERR_NOT_CONNECTED));
                return;
            }
            Runnable timeout = () -> {
                if (pending.remove(cmd) != null && callback != null) callback.onErrCode(error(ErrorCode.ERR_TIMEOUT));
            };
            pending.put(cmd, new Pending(callback, timeout));
            handler.postDelayed(timeout, timeoutMs);
            // The command object goes straight to the in-memory device in this stub, and that
            // device sets its status and response on the same object. The SDK instead encodes the
            // command and sends it over the Bluetooth link.
            linked.receive(cmd);
        });
    }

    /** Answers a command the device sent, with the status set on it. */
    public void sendCommandResponse(CommandBase cmd) {
        handler.post(() -> {
            if (linked != null) linked.onResponse(cmd);
        });
    }

    /** Raw data (firmware) to the connected device. */
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        if (linked == null || !BluetoothUtil.deviceEquals(device, connectedDevice)) return false;
        StandinDevice d = linked;
        // In this stub the data only lands in the device's in-memory firmware buffer. Nothing is
        // written to a Bluetooth link as the SDK does, so true only means the bytes were queued on
        // the handler.
        handler.post(() -> d.receiveData(data));
        return true;
    }

    private BaseError error(int code) {
        return new BaseError(code, ErrorCode.code2Msg(1, code));
    }

    // ---- addresses and history ----

    /** The device's other address: BLE for a classic address, classic for a BLE one; null if unknown. */
    public String getMappedDeviceAddress(String address) {
        return DeviceAddrManager.getInstance().getDeviceAddr(address);
    }

    private void learn(String name, String edrAddr, String bleAddr) {
        DeviceAddrManager.getInstance().saveDeviceAddr(edrAddr, bleAddr);
        DeviceAddrManager.getInstance().saveDeviceName(edrAddr, name);
        DeviceAddrManager.getInstance().saveDeviceName(bleAddr, name);
    }

    /** Oldest first. */
    public List<HistoryBluetoothDevice> getHistoryBluetoothDeviceList() {
        return history;
    }

    public void removeHistoryDevice(HistoryBluetoothDevice device, IActionCallback<HistoryBluetoothDevice> callback) {
        boolean removed = false;
        for (HistoryBluetoothDevice h : new ArrayList<>(history)) {
            if (h.getAddress().equalsIgnoreCase(device.getAddress())) removed = history.remove(h);
        }
        saveHistory();
        if (callback == null) return;
        boolean done = removed;
        handler.post(() -> {
            if (done) {
                callback.onSuccess(device);
            } else {
                callback.onError(new BaseError(0, "not in the history"));
            }
        });
    }

    public void clearHistoryDeviceRecord() {
        history.clear();
        saveHistory();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("jl_bluetooth_history", Context.MODE_PRIVATE);
    }

    private void saveHistory() {
        prefs().edit().putString("history", new Gson().toJson(history)).apply();
    }

    // ---- events ----

    private void emit(Event event) {
        handler.post(() -> {
            for (BluetoothEventListener l : listeners) {
                event.send(l);
            }
        });
    }

    private final StandinDevices.Host host = new StandinDevices.Host() {
        @Override
        public void reply(CommandBase cmd) {
            handler.post(() -> {
                Pending p = pending.remove(cmd);
                if (p == null) return;
                handler.removeCallbacks(p.timeout);
                if (p.callback != null) p.callback.onCommandResponse(cmd);
            });
        }

        @Override
        public void command(StandinDevice device, CommandBase cmd) {
            BluetoothDevice from = connectedDevice;
            if (device == linked && from != null) emit(l -> l.onDeviceCommand(from, cmd));
        }

        @Override
        public void voice(StandinDevice device, byte[] data) {
            BluetoothDevice from = connectedDevice;
            if (device == linked && from != null) emit(l -> l.onDeviceVoiceData(from, data));
        }

        @Override
        public void vadEnd(StandinDevice device) {
            BluetoothDevice from = connectedDevice;
            if (device == linked && from != null) emit(l -> l.onDeviceVadEnd(from));
        }

        @Override
        public void attrs(StandinDevice device, byte function, List<AttrBean> attrs) {
            BluetoothDevice from = connectedDevice;
            if (device == linked && from != null) emit(l -> l.onDeviceAttrChange(from, function, attrs));
        }

        @Override
        public void dropped(StandinDevice device) {
            if (device != linked) return;
            linked = null;
            BluetoothDevice dev = connectedDevice;
            connectedDevice = null;
            List<Pending> failed = new ArrayList<>(pending.values());
            pending.clear();
            for (Pending p : failed) {
                handler.removeCallbacks(p.timeout);
                if (p.callback != null) p.callback.onErrCode(error(ErrorCode.ERR_NOT_CONNECTED));
            }
            if (dev != null) {
                DeviceStatusManager.getInstance().updateDeviceInfo(dev, null);
                emit(l -> l.onConnection(dev, 0));
            }
        }

        @Override
        public void advertise(StandinDevice device) {
            if (!scanning || device.isConnected() || !device.isInRange()) return;
            BluetoothDevice dev = BluetoothUtil.getRemoteDevice(device.getBleAddr());
            BleScanMessage msg = device.getScanMessage();
            learn(device.getName(), device.getEdrAddr(), device.getBleAddr());
            emit(l -> l.onDiscovery(dev, msg));
            if (msg != null && msg.getAction() != 0) emit(l -> l.onShowDialog(dev, msg));
        }
    };
}
