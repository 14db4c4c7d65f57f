package com.jieli.aimate.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.bluetooth.bean.AlarmListInfo;
import com.jieli.aimate.bluetooth.bean.BatteryInfo;
import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.EqInfo;
import com.jieli.aimate.bluetooth.bean.FileFormatInfo;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.bluetooth.bean.MusicNameInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.bluetooth.bean.VolumeInfo;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.List;

/**
 * The app's Bluetooth listener: CallbackManager calls these on the main thread. Every method does
 * nothing here; listeners override the ones they need.
 */
public class BluetoothEventCallbackImpl {

    /** The adapter turned on or off; the second flag is true for every change the SDK reports. */
    public void onAdapterStatus(boolean bEnabled, boolean bFromSystem) {
    }

    /** A scan started (bStart) or stopped; bBle is true (scans are BLE scans). */
    public void onDiscoveryStatus(boolean bBle, boolean bStart) {
    }

    /** A device found by the scan; the overload with its scan message (or null) comes too. */
    public void onDiscovery(BluetoothDevice device) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
    }

    public void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
    }

    public void onBondStatus(BluetoothDevice device, int bondStatus) {
    }

    public void onA2dpStatus(BluetoothDevice device, int a2dpStatus) {
    }

    public void onHfpStatus(BluetoothDevice device, int hfpStatus) {
    }

    public void onSppStatus(BluetoothDevice device, int sppStatus) {
    }

    /** 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onMandatoryUpgrade() {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    /** The utterance's voice data, possibly in several packets. */
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    public void onError(BaseError error) {
    }

    public void onMusicNameChange(MusicNameInfo nameInfo) {
    }

    public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
    }

    /** 0 BT, 1 music, 2 RTC, 3 line-in, 4 FM. */
    public void onDeviceFunChange(byte fun) {
    }

    public void onAuxStatusChange(boolean enable) {
    }

    public void onBatteryChange(BatteryInfo battery) {
    }

    public void onVolumeChange(VolumeInfo volumeInfo) {
    }

    public void onFileFormatChange(FileFormatInfo fileFormatInfo) {
    }

    public void onEqChange(EqInfo eq) {
    }

    public void onFmChannelsChange(List<Channel> channels) {
    }

    public void onFmStatusChange(FmStatusInfo fmStatusInfo) {
    }

    /** Alarms are ringing. */
    public void onAlarmNotify(AlarmListInfo alarmListInfo) {
    }

    public void onAlarmStop() {
    }
}
