/*
 * Stands between BluetoothConnectActivity and the BluetoothClient singleton. The constructor
 * registers an event listener and starts scanning. The activity scans, connects and disconnects
 * through the package-private methods, and client events become activity calls such as
 * deviceFound, showing or hiding the connecting dialog, and the charging-case dialog. Connected
 * devices are reported in BLE form: a classic device is swapped for the BLE device mapped to its
 * address. release stops scanning, drops the activity and unregisters the listener, so it must run
 * when the activity goes away.
 */
package com.jieli.aimate.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;

/**
 * <p>连接蓝牙设备控制器</p>
 *
 */
public class BluetoothConnectController {
    protected String tag = getClass().getSimpleName();
    private BluetoothConnectActivity connectActivity;
    private BluetoothClient mBluetoothClient;

    public BluetoothConnectController(BluetoothConnectActivity activity) {
        this.connectActivity = activity;
        getBluetoothClient().registerEventListener(mBluetoothEventCallback);
        getBluetoothClient().startScan();
    }

    /**
     * Caches the singleton on first use.
     */
    private BluetoothClient getBluetoothClient() {
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    boolean isScanning() {
        return getBluetoothClient().getBluetoothOperationImpl().isScanning();
    }

    void startScan() {
        getBluetoothClient().startScan();

        if (getConnectedDevice() != null) {//二次扫描前，需要把已经连接的设备创建
            connectActivity.deviceFound(getConnectedDevice());
        }
    }

    void stopScan() {
        getBluetoothClient().stopScan();
    }

    void connectToDevice(BluetoothDevice device) {
        // The dialog is shown before the connect request. It is hidden later when onConnection
        // reports a status other than 3, when the adapter is disabled, or on a mandatory upgrade.
        connectActivity.showConnectingDialog();
        getBluetoothClient().connectToDevice(device);
    }

    void disconnectToDevice() {
        getBluetoothClient().disconnectDevice();
        // Cached device messages are cleared after the disconnect request.
        getBluetoothClient().clearCacheBtDeviceMsg();
    }

    public void release() {
        stopScan();
        connectActivity = null;
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
    }

    /**
     * May return null even while a classic device is connected, if no BLE address is mapped to it.
     */
    public BluetoothDevice getConnectedDevice() {
        Log.e("Sen2", "getConnectedDevice " + BluetoothUtil.printBtDeviceInfo(getBluetoothClient().getConnectedDevice()));
        return covertEdrDeviceToBleDevice(getBluetoothClient().getConnectedDevice());
    }

    /**
     * 显示连接设备页面dialog
     *
     * @param bleWrapper     设备
     * @param bleScanMessage 充电仓信息
     */
    private void showConnectActivityDialog(BluetoothDevice bleWrapper, BleScanMessage bleScanMessage) {
        // Guards against events that arrive after release has cleared the activity.
        if (connectActivity != null) {
            connectActivity.showConnectDeviceDialog(bleWrapper, bleScanMessage);
        }
    }

    private final BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onDiscoveryStatus(boolean isOpen, boolean isCouldSet) {
            super.onDiscoveryStatus(isOpen, isCouldSet);
            // The scan status is updated only when discovery opens; the connected device is listed
            // again whenever isCouldSet holds.
            if (isOpen) {
                connectActivity.updateScanStatus(isCouldSet, isOpen);
            }
            if (isCouldSet && getConnectedDevice() != null) {
                connectActivity.deviceFound(getConnectedDevice());
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            super.onDiscovery(device);
            Log.e("Sen", "onDiscovery" + device.getName());
            connectActivity.deviceFound(device);
        }

        @Override
        public void onMandatoryUpgrade() {
            super.onMandatoryUpgrade();
            connectActivity.hideConnectingDialog();
            // Opens AboutActivity with update_status 1 and closes the connect page.
            Intent intent = new Intent(connectActivity, AboutActivity.class);
            intent.putExtra("update_status", 1);
            connectActivity.startActivity(intent);
            connectActivity.finish();
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            //充电仓更新
            if (cmd.getId() == 194) {
                JL_Log.i("zzc", "receive cmd : " + cmd);
                // The cast relies on id 194 carrying a NotifyAdvInfoCmd. Its fields are copied one
                // by one into a BleScanMessage, so this path reaches the same dialog as
                // onShowDialog.
                NotifyAdvInfoParam param = ((NotifyAdvInfoCmd) cmd).getParam();

                if (null == device || null == param) {
                    return;
                }
                BleScanMessage data = new BleScanMessage();
                data.setSeq(param.getSeq());
                data.setAction(param.getAction());
                data.setVid(param.getVid());
                data.setUid(param.getUid());
                data.setPid(param.getPid());
                data.setEdrAddr(param.getEdrAddr());
                data.setLeftCharging(param.isLeftCharging());
                data.setLeftDeviceQuantity(param.getLeftDeviceQuantity());
                data.setRightCharging(param.isRightCharging());
                data.setRightDeviceQuantity(param.getRightDeviceQuantity());
                data.setDeviceCharging(param.isDeviceCharging());
                data.setChargingBinQuantity(param.getChargingBinQuantity());
                showConnectActivityDialog(device, data);
            }
        }

        @Override
        public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
            super.onShowDialog(device, bleScanMessage);
            if (null == device || null == bleScanMessage) {
                return;
            }
            showConnectActivityDialog(device, bleScanMessage);
        }

        @Override
        public void onAdapterStatus(boolean isEnabled, boolean isBleEnable) {
            super.onAdapterStatus(isEnabled, isBleEnable);
            if (!isEnabled) {
                connectActivity.hideConnectingDialog();
                // Clears the device list by giving the adapter an empty list.
                connectActivity.mBluetoothDeviceAdapter.setNewData(new ArrayList<>());
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // 3: connecting, 1: connected
            if (status == 3) {
                connectActivity.showConnectingDialog();
            } else {
                connectActivity.hideConnectingDialog();
            }
            // The connected flag is true only for status 1. Status 3 shows the dialog and still
            // passes false.
            connectActivity.onDeviceConnectionStateChange(covertEdrDeviceToBleDevice(device), status == 1);
        }
    };

    /**
     * LE and dual-mode devices are returned unchanged. A classic device is replaced by the device
     * at its mapped BLE address, or null when no mapping exists.
     */
    private BluetoothDevice covertEdrDeviceToBleDevice(BluetoothDevice device) {
        if (device == null) return null;
        if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) return device;
        String mac = device.getAddress();
        String bleMac = JL_BluetoothManager.getInstance(ContextUtil.getContext()).getMappedDeviceAddress(mac);
        if (TextUtils.isEmpty(bleMac)) return null;
        return BluetoothUtil.getRemoteDevice(bleMac);
    }
}
