/*
 * Fans SDK Bluetooth events out to the app's listeners. The one sdkListener is registered in the
 * constructor and forwards each SDK callback through each(), which walks a copy-on-write list, so
 * listeners can register or unregister while an event is being delivered. Attribute changes are
 * decoded in handlerAttrChange from raw bytes, chosen by function and attribute type, into bean
 * objects before dispatch. Volume also has a public entry that takes an already built VolumeInfo.
 * Events are not queued, so a listener registered later does not receive earlier events.
 */
package com.jieli.aimate.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.alarm.AlarmBean;
import com.jieli.aimate.bluetooth.bean.AlarmListInfo;
import com.jieli.aimate.bluetooth.bean.BatteryInfo;
import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.EqInfo;
import com.jieli.aimate.bluetooth.bean.FileFormatInfo;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.bluetooth.bean.MusicNameInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.bluetooth.bean.VolumeInfo;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothEventListener;
import com.jieli.bluetooth.tool.DeviceStatusManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jieli.bluetooth.constant.Protocol.*;

/**
 * Joins the SDK to the app: it registers with JL_BluetoothManager and hands each SDK event to
 * every registered listener, fills BluetoothClient's DeviceInfo from the connected device's target
 * info before they hear of the connection, and turns attribute lists (the "get info" replies and
 * what the device reports by itself) into typed events.
 */
public class CallbackManager {
    /**
     * Iteration works on a snapshot, so a listener that removes itself during dispatch causes no
     * ConcurrentModificationException but may still receive the current event.
     */
    private final List<BluetoothEventCallbackImpl> listeners = new CopyOnWriteArrayList<>();

    /**
     * One delivery step, applied to each listener in turn.
     */
    private interface Event {
        void send(BluetoothEventCallbackImpl listener);
    }

    public CallbackManager() {
        // Events reach the app only after this registration, which uses the application context
        // from ContextUtil.
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).registerBluetoothEventListener(sdkListener);
    }

    /** A listener registered twice is held once. */
    public void registerEventListener(BluetoothEventCallbackImpl listener) {
        // Null is ignored, and duplicates are found with equals.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterEventListener(BluetoothEventCallbackImpl listener) {
        // Removing a listener that was never registered has no effect.
        listeners.remove(listener);
    }

    public void handelVolumeChange(VolumeInfo volumeInfo) {
        each(l -> l.onVolumeChange(volumeInfo));
    }

    /** Typed events from the attributes of one function (encodings in constant.Protocol). */
    public void handlerAttrChange(byte function, List<AttrBean> attrs) {
        // Attributes are handled one by one in list order, so one report can fire several events;
        // unknown function and type pairs are skipped without notice.
        for (AttrBean attr : attrs) {
            byte[] d = attr.getAttrData();
            int type = attr.getType();
            if (function == FUN_PUBLIC && type == ATTR_BATTERY) {
                // The first byte is read unsigned: 0xC8 gives 200, not -56.
                BatteryInfo battery = new BatteryInfo(d[0] & 0xFF);
                each(l -> l.onBatteryChange(battery));
            } else if (function == FUN_PUBLIC && type == ATTR_VOLUME) {
                // The bytes go to the constructor in reverse order: d = {0x10, 0x08} gives
                // VolumeInfo(8, 16).
                handelVolumeChange(new VolumeInfo(d[1] & 0xFF, d[0] & 0xFF));
            } else if (function == FUN_PUBLIC && type == ATTR_FUNCTION) {
                // The raw signed byte is passed on; the codes are listed on the listener method.
                each(l -> l.onDeviceFunChange(d[0]));
            } else if (function == FUN_PUBLIC && type == ATTR_EQ) {
                // The first byte is passed alone and the rest is copied into a new array; a
                // one-byte value gives an empty array.
                EqInfo eq = new EqInfo(d[0], Arrays.copyOfRange(d, 1, d.length));
                each(l -> l.onEqChange(eq));
            } else if (function == FUN_PUBLIC && type == ATTR_FILE_FORMAT) {
                // The whole value is decoded as UTF-8 text.
                FileFormatInfo format = new FileFormatInfo(new String(d, StandardCharsets.UTF_8));
                each(l -> l.onFileFormatChange(format));
            } else if (function == FUN_MUSIC && type == ATTR_MUSIC_STATUS) {
                // The first byte is a non-zero flag, and the next two bytes are passed as raw
                // signed bytes.
                MusicStatusInfo status = new MusicStatusInfo(d[0] != 0, d[1], d[2]);
                each(l -> l.onMusicStatusChange(status));
            } else if (function == FUN_MUSIC && type == ATTR_MUSIC_NAME) {
                // Shift binds tighter than OR: d starting {0,1,0,2} gives 1 << 16 | 2 = 65538, and
                // the name is the bytes from index 4 on.
                MusicNameInfo name = new MusicNameInfo(u16(d, 0) << 16 | u16(d, 2),
                        new String(d, 4, d.length - 4, StandardCharsets.UTF_8));
                each(l -> l.onMusicNameChange(name));
            } else if (function == FUN_RTC && type == ATTR_ALARM_RING) {
                // Ringing alarms use the alarm wire format; a value shorter than one 6-byte record
                // parses to an empty list, which means the ringing has stopped.
                List<AlarmBean> ringing = AlarmBean.parse(d);
                if (ringing.isEmpty()) {
                    each(BluetoothEventCallbackImpl::onAlarmStop);
                } else {
                    AlarmListInfo info = new AlarmListInfo(ringing);
                    each(l -> l.onAlarmNotify(info));
                }
            } else if (function == FUN_AUX && type == ATTR_AUX_STATUS) {
                each(l -> l.onAuxStatusChange(d[0] != 0));
            } else if (function == FUN_FM && type == ATTR_FM_STATUS) {
                // The frequency is a big-endian count of tenths: bytes 0x03 0xDE give 990, which
                // becomes 99.0.
                FmStatusInfo status = new FmStatusInfo(d[0] != 0, u16(d, 1) / 10f, d[3]);
                each(l -> l.onFmStatusChange(status));
            } else if (function == FUN_FM && type == ATTR_FM_CHANNELS) {
                List<Channel> channels = new ArrayList<>();
                // Three bytes per channel; a trailing partial group is dropped, so 7 bytes give 2
                // channels.
                for (int i = 0; i + 3 <= d.length; i += 3) {
                    channels.add(new Channel(d[i], u16(d, i + 1) / 10f));
                }
                each(l -> l.onFmChannelsChange(channels));
            }
        }
    }

    private static int u16(byte[] d, int i) {
        // Unsigned big-endian 16 bits: {0x12, 0x34} gives 0x1234 = 4660.
        return (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF);
    }

    private void each(Event event) {
        // Listeners run one after another in registration order, on the thread that raised the
        // event.
        for (BluetoothEventCallbackImpl l : listeners) {
            event.send(l);
        }
    }

    private final BluetoothEventListener sdkListener = new BluetoothEventListener() {
        @Override
        public void onAdapterStatus(boolean enabled, boolean fromSystem) {
            each(l -> l.onAdapterStatus(enabled, fromSystem));
        }

        @Override
        public void onDiscoveryStatus(boolean ble, boolean start) {
            each(l -> l.onDiscoveryStatus(ble, start));
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
            // Each listener receives both overloads, the device-only one first.
            each(l -> {
                l.onDiscovery(device);
                l.onDiscovery(device, message);
            });
        }

        @Override
        public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
            each(l -> l.onShowDialog(device, message));
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // The SDK's stored target info is read before dispatch; on status 1 it is copied into
            // BluetoothClient, so listeners reacting to the connection already see fresh device
            // state. With no info, the event is still sent but DeviceInfo is not refreshed.
            TargetInfoResponse info = DeviceStatusManager.getInstance().getDeviceInfo(device);
            if (status == 1 && info != null) {
                BluetoothClient.getInstance().setDeviceInfo(info);
            }
            each(l -> l.onConnection(device, status));
        }

        @Override
        public void onMandatoryUpgrade(BluetoothDevice device) {
            // The device argument is dropped, since the app's method takes none.
            each(BluetoothEventCallbackImpl::onMandatoryUpgrade);
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
            each(l -> l.onDeviceCommand(device, cmd));
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
            each(l -> l.onDeviceVoiceData(device, data));
        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {
            each(l -> l.onDeviceVadEnd(device));
        }

        @Override
        public void onDeviceAttrChange(BluetoothDevice device, byte function, List<AttrBean> attrs) {
            // Listeners never receive raw attribute lists, only the decoded typed events.
            handlerAttrChange(function, attrs);
        }

        @Override
        public void onError(BaseError error) {
            each(l -> l.onError(error));
        }
    };
}
