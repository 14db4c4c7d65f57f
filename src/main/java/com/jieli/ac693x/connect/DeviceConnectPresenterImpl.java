/*
 * Presents Bluetooth device discovery and connection to a view controller, sitting between that
 * view and the shared BluetoothClient and JL_BluetoothManager singletons. The constructor
 * registers a Bluetooth event callback, a main-looper Handler and a screen listener. Those events
 * then drive the UI: scan results and status updates, connecting and fast-connect dialogs, and an
 * automatic scan restart after each scan stops. The client, operation and manager are fetched
 * lazily through getters and cached in fields. release() stops scanning, drops pending restarts,
 * unregisters the callback and clears the cached references, so nothing here should be called
 * after it.
 */
package com.jieli.ac693x.connect;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.IScreenEventListener;
import com.jieli.aimate.utils.ScreenEventManager;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.HistoryBluetoothDevice;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.command.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.SetDeviceNotifyAdvInfoParam;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceConnectPresenterImpl implements IDeviceConnectPresenter {
    private static final String TAG = "DeviceConnectPresenterImpl";

    private IBluetoothOperation mBtOperation;
    private IDeviceConnectViewController mViewController;
    private BluetoothClient mBluetoothClient;
    private JL_BluetoothManager mBluetoothManager;
    private Handler mHandler;
    /**
     * Message code used only for the delayed scan restart; startBleScan removes any pending one
     * before it starts scanning itself.
     */
    private static final int MSG_SCAN_DEVICE = 5223;
    /**
     * Delay in milliseconds before a stopped scan is restarted, as passed to
     * Handler.sendEmptyMessageDelayed.
     */
    private static final int SCAN_DEVICE_INTERVAL = 5000;
    private ScreenEventManager mScreenEventManager;

    public DeviceConnectPresenterImpl(@NonNull IDeviceConnectViewController viewController) {
        setViewController(viewController);
        getBluetoothClient().registerEventListener(mEventCallback);
        // The Handler runs on the main looper, so a delayed restart calls startBleScan on the UI
        // thread.
        mHandler = new Handler(viewController.getContext().getMainLooper(), mHandlerCallback);
        mScreenEventManager = new ScreenEventManager(viewController.getContext());
        mScreenEventManager.setScreenEventListener(mScreenEventListener);
    }

    /**
     * Caches the client singleton on first use; release() nulls the field, so a later call fetches
     * the instance again.
     */
    private BluetoothClient getBluetoothClient(){
        if (mBluetoothClient == null) {
            mBluetoothClient = BluetoothClient.getInstance();
        }
        return mBluetoothClient;
    }

    private IBluetoothOperation getBtOperation() {
        if (mBtOperation == null) {
            mBtOperation = getBluetoothClient().getBluetoothOperationImpl();
        }
        return mBtOperation;
    }

    /**
     * Needs mViewController for the context, so it must not be reached first after release() has
     * nulled the controller.
     */
    private JL_BluetoothManager getBluetoothManager(){
        if (mBluetoothManager == null) {
            mBluetoothManager = JL_BluetoothManager.getInstance(mViewController.getContext());
        }
        return mBluetoothManager;
    }

    @Override
    public void setViewController(IDeviceConnectViewController viewController) {
        mViewController = viewController;
    }

    @Override
    public List<HistoryBluetoothDevice> getHistoryBtDeviceList() {
        // Returns null, not an empty list, when the manager has no history list; callers must
        // handle null.
        List<HistoryBluetoothDevice> list = null;
        if (getBluetoothManager().getHistoryBluetoothDeviceList() != null) {
            // Copies before reversing so the manager's own list keeps its order; with stored order
            // A, B, C the caller receives C, B, A.
            list = new ArrayList<>(getBluetoothManager().getHistoryBluetoothDeviceList());
            Collections.reverse(list);
        }
        return list;
    }

    @Override
    public void removeHistoryBtDevice(HistoryBluetoothDevice device, IActionCallback<HistoryBluetoothDevice> callback) {
        getBluetoothManager().removeHistoryDevice(device, callback);
    }

    @Override
    public boolean isBleScanning() {
        return getBtOperation().isScanning();
    }

    @Override
    public void startBleScan() {
        // Without the GPS permission tip passing, nothing is done, and any pending restart message
        // also stays queued.
        if (!AppUtil.tipGpsPermission()) return;
        // Removing the pending restart stops a delayed MSG_SCAN_DEVICE from calling startBleScan
        // again on top of this call.
        if (mHandler.hasMessages(MSG_SCAN_DEVICE))
            mHandler.removeMessages(MSG_SCAN_DEVICE);
        // When the adapter is off, this call only asks to enable it and returns. The scan then
        // starts from onAdapterStatus once the receiver reports the adapter as enabled.
        if (!getBtOperation().isBluetoothEnabled()) {
            getBtOperation().enableBluetooth();
            return;
        }
        getBluetoothClient().startScan();
    }

    @Override
    public void stopBleScan() {
        getBluetoothClient().stopScan();
    }

    @Override
    public BluetoothDevice getConnectedBtDevice() {
        return getBluetoothClient().getConnectedDevice();
    }

    @Override
    public void connectBtDevice(BluetoothDevice device) {
        if (device != null) {
            getBluetoothClient().connectToDevice(device);
        }
    }

    @Override
    public void disconnectBtDevice() {
        // Only sends a disconnect when the client reports a connection, so calling this with
        // nothing connected does nothing.
        if (getBluetoothClient().isConnected()) {
            getBtOperation().disconnectBtDevice(getBluetoothClient().getConnectedDevice());
        }
    }

    @Override
    public void connectEdrDevice(String edrAddr) {
        if (edrAddr != null) {
            // Builds the device from the address through the operation object; a null address or a
            // null device sends no connect request.
            BluetoothDevice device = getBtOperation().getRemoteDevice(edrAddr);
            if (device != null) {
                getBtOperation().connectEdrDevice(device);
            }
        }
    }

    @Override
    public boolean isConnecting(BluetoothDevice device) {
        return getBluetoothClient().checkDeviceIsConnecting(device);
    }

    @Override
    public void stopDeviceNotifyAdvInfo(CommandCallback callback) {
        // When nothing is connected, no command is sent and the callback gets ERR_NOT_CONNECTED.
        if (!getBluetoothClient().isConnected()) {
            if (callback != null) {
                callback.onErrCode(new BaseError(ErrorCode.ERR_NOT_CONNECTED, ErrorCode.code2Msg(1, ErrorCode.ERR_NOT_CONNECTED)));
            }
            return;
        }
        // The command is only built once a connection exists; its result or error reaches the
        // caller through the given callback, which may be null.
        SetDeviceNotifyAdvInfoCmd advInfoCmd = new SetDeviceNotifyAdvInfoCmd(
                new SetDeviceNotifyAdvInfoParam(0));
        BluetoothClient.getInstance().sendCommandAsync(advInfoCmd, callback);
    }

    @Override
    public boolean isConnectedDevice(String address) {
        // A null address or no connection gives false before getConnectedDevice() is dereferenced;
        // the address comparison itself is left to BluetoothUtil.isMatchDevice.
        if (address == null || !getBluetoothClient().isConnected()) return false;
        return BluetoothUtil.isMatchDevice(getBluetoothClient().getConnectedDevice().getAddress(), address);
    }

    @Override
    public boolean isBtDeviceBonded(String edrAddr) {
        if (edrAddr != null) {
            BluetoothDevice device = getBtOperation().getRemoteDevice(edrAddr);
            // True only when the adapter reports BOND_BONDED; bonding or unbonded devices give
            // false.
            return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
        }
        return false;
    }

    @Override
    public BluetoothDevice getMappedEdrDevice(BluetoothDevice bleDevice) {
        BluetoothDevice edrDevice = null;
        if (bleDevice != null) {
            // A classic-type device is already the EDR device and is returned unchanged without a
            // mapping lookup.
            if (bleDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                return bleDevice;
            }
            // For any other type, the manager's mapped address is resolved to a remote device. If
            // no mapping exists, or the input is null, null is returned.
            String mappingAddress = getBluetoothManager().getMappedDeviceAddress(bleDevice.getAddress());
            if (mappingAddress != null) {
                edrDevice = getBtOperation().getRemoteDevice(mappingAddress);
            }
        }
        return edrDevice;
    }

    @Override
    public void reboot(BluetoothDevice rebootDevice) {
        RebootDeviceCmd rebootDeviceCmd = new RebootDeviceCmd(new RebootDeviceParam(0));
        // On a successful response a new scan is started; on error only a log line is written and
        // scanning is not restarted.
        BluetoothClient.getInstance().sendCommandAsync(rebootDeviceCmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                startBleScan();
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e(TAG, "set device name failed. reboot failed." + error);
            }
        });
    }

    @Override
    public void release() {
        // Scanning is stopped first, while the operation reference is still cached, before any
        // field is cleared.
        if (isBleScanning()) {
            stopBleScan();
        }
        if (mHandler != null) {
            // Clearing every message drops a queued MSG_SCAN_DEVICE, so no restart fires after
            // release.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBluetoothClient != null) {
            mBluetoothClient.unregisterEventListener(mEventCallback);
            mBluetoothClient = null;
        }
        if (mScreenEventManager != null) {
            mScreenEventManager.release();
            mScreenEventManager = null;
        }
        mViewController = null;
        mBtOperation = null;
    }

    /**
     * Returns false in every case, so the Handler does no handling of its own after this callback.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg == null) return false;
            switch (msg.what) {
                case MSG_SCAN_DEVICE:
                    startBleScan();
                    break;
            }
            return false;
        }
    };

    private BluetoothEventCallbackImpl mEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onAdapterStatus(boolean bEnabled, boolean isFromReceiver) {
            // Adapter changes not reported by the receiver are ignored here.
            if (!isFromReceiver) return;

            if (bEnabled) {
                // When the adapter turns on, the history list is refreshed and scanning starts,
                // completing the enable path begun in startBleScan.
                mViewController.updateHistoryDeviceListUI(getHistoryBtDeviceList(), false);
                startBleScan();
            } else {
                // When the adapter turns off, both dialogs are closed and the scan list is cleared
                // with null.
                mViewController.dismissConnectingDialog();
                mViewController.dismissFastConnectEdrDialog(false);
                mViewController.updateScanResultListUI(null, false);
            }
        }

        @Override
        public void onDiscoveryStatus(boolean bBle, boolean bStart) {
            mViewController.updateScanStatus(bBle, bStart);
            // A scan that starts only clears the result list; a scan that stops is restarted, at
            // once under the fast-connect prompt, else after SCAN_DEVICE_INTERVAL.
            if (bStart) {
                mViewController.updateScanResultListUI(null, false);
            } else if (mViewController.isFastConnectDialogShowing()) {
                startBleScan();
            } else {
                if (mHandler.hasMessages(MSG_SCAN_DEVICE))
                    mHandler.removeMessages(MSG_SCAN_DEVICE);
                // Example: a scan that stops at time t, with no fast-connect dialog shown, is
                // restarted at about t + 5000 ms unless startBleScan runs earlier and removes the
                // message.
                mHandler.sendEmptyMessageDelayed(MSG_SCAN_DEVICE, SCAN_DEVICE_INTERVAL);
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
            // A device is shown when it has no scan message or its message allows connecting;
            // others are skipped.
            if (bleScanMessage == null || bleScanMessage.isEnableConnect()) {
                List<BluetoothDevice> list = new ArrayList<>();
                list.add(device);
                JL_Log.d(TAG, "onDiscovery :: " + BluetoothUtil.printBtDeviceInfo(device));
                // Each discovery sends a one-element list with true, while the clearing calls send
                // null with false.
                mViewController.updateScanResultListUI(list, true);
            }
        }

        @Override
        public void onShowDialog(BluetoothDevice bleDevice, BleScanMessage bleScanMessage) {
            // Both the device and the scan message are needed to show the fast-connect dialog;
            // otherwise the event is dropped.
            if (bleDevice != null && bleScanMessage != null) {
                mViewController.showFastConnectEdrDialog(bleDevice, bleScanMessage);
            }
        }

        @Override
        public void onMandatoryUpgrade() {
            super.onMandatoryUpgrade();
            mViewController.notifyMandatoryUpgrade();
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // 3: connecting
            if(status != 3){
                // Any status other than 3 closes the connecting dialog. The status is forwarded to
                // the view in every case.
                mViewController.dismissConnectingDialog();
            }else{
                mViewController.showConnectingDialog(device);
            }
            mViewController.notifyDeviceConnectStatus(device, status);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            // Only commands with id 194 and 196 are handled, and each is cast to the matching
            // command class; other ids are ignored.
            switch (command.getId()) {
                case 194:
                    NotifyAdvInfoParam param = ((NotifyAdvInfoCmd) command).getParam();
                    if (device != null && param != null) {
                        // Copies the advertised fields from the notify parameter into a
                        // BleScanMessage, so the same fast-connect dialog used for scan results
                        // can show them for a connected device.
                        BleScanMessage msg = new BleScanMessage();
                        msg.setSeq(param.getSeq());
                        msg.setAction(param.getAction());
                        msg.setVid(param.getVid());
                        msg.setUid(param.getUid());
                        msg.setPid(param.getPid());
                        msg.setEdrAddr(param.getEdrAddr());
                        msg.setLeftCharging(param.isLeftCharging());
                        msg.setLeftDeviceQuantity(param.getLeftDeviceQuantity());
                        msg.setRightCharging(param.isRightCharging());
                        msg.setRightDeviceQuantity(param.getRightDeviceQuantity());
                        msg.setDeviceCharging(param.isDeviceCharging());
                        msg.setChargingBinQuantity(param.getChargingBinQuantity());
                        mViewController.showFastConnectEdrDialog(device, msg);
                    }
                    break;
                case 196:
                    RequestAdvOpParam advOpParam = ((RequestAdvOpCmd) command).getParam();
                    if(advOpParam != null){
                        // Only operation 1 leads to the reboot tip dialog; a null parameter or any
                        // other operation does nothing.
                        if(1 == advOpParam.getOp()){
                            mViewController.showRebootTipDialog(device);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Ties scanning to the screen: it starts when the screen turns on and stops when it turns off.
     */
    private IScreenEventListener mScreenEventListener = new IScreenEventListener() {
        @Override
        public void onScreenOn() {
            JL_Log.i(TAG, "----> onScreenOn ---> ----->  ------->");
            // Checking first avoids restarting a scan that is already running; startBleScan would
            // also cancel a pending restart.
            if (!isBleScanning()) {
                startBleScan();
            }
        }

        @Override
        public void onScreenOff() {
            // Stopping on screen off ends the scan. The resulting stop event can still schedule
            // the delayed restart in onDiscoveryStatus.
            if (isBleScanning()) {
                stopBleScan();
            }
        }

        @Override
        public void onUserPresent() {

        }
    };
}
