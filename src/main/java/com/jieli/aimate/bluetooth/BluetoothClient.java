/*
 * Wraps JL_BluetoothManager in a lazily created singleton that configures the link, connects to
 * the watch and sends commands to it. The constructor applies the connection options, starts a
 * fast reconnect and registers its own event callback. That callback keeps the cached DeviceInfo
 * in step with device notifications and reacts to connects, disconnects and device time requests.
 * Most public methods build a command with CommandBuilder and send it through sendCommandAsync,
 * which resends on status 3 before handing the response to the caller. Query commands are also
 * wrapped in GetSysCommandCallback, so their parsed attributes reach CallbackManager listeners.
 * isConnected needs both a linked device and a DeviceInfo filled by setDeviceInfo, so guarded
 * commands and feature checks stay off until setDeviceInfo has run, and volume calls fall back to
 * the phone's music stream.
 */
package com.jieli.aimate.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.bean.BatteryInfo;
import com.jieli.aimate.bluetooth.bean.FileFormatInfo;
import com.jieli.aimate.bluetooth.bean.MusicNameInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.bluetooth.bean.VolumeInfo;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.tipdialog.RadioAnimView;
import com.jieli.aimate.utils.Constant;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.SetADVInfoParam;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.tool.DeviceAddrManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.bluetooth.utils.ParseDataUtil;
import com.jieli.component.Logcat;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.ToastUtil;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.jlAI.util.Debug;

import java.util.Calendar;
import java.util.List;

public class BluetoothClient {
    /**
     * Written once under the class lock in getInstance; volatile makes the fully built instance
     * visible to threads that read it without taking the lock.
     */
    private static volatile BluetoothClient mInstance;
    private final String tag = "BluetoothClient";
    /**
     * Scan duration handed to the manager's scan call: 30 * 1000 = 30000.
     */
    private static final int SCAN_TIME = 30 * 1000;

    /**
     * Only setDeviceInfo replaces it and nothing in this class clears it, so isConnected also has
     * to check the manager's connected device.
     */
    private DeviceInfo deviceInfo;  // 这里的DeviceInfo会保存上一次连接的设备

    private BluetoothClient() {
        configureBluetoothManager();
        // Field initializers run before this body, including callbackManager and
        // mBluetoothEventCallback declared further down, so both objects already exist when the
        // callback is registered here.
        registerEventListener(mBluetoothEventCallback);
    }

    /**
     * 获取手表信息
     *
     * @return {@link DeviceInfo}
     */
    public DeviceInfo getDeviceInfo() {
        // Returns null until setDeviceInfo has first run; after that it is only replaced, never
        // cleared, within this class.
        return deviceInfo;
    }

    /**
     * 设置手表信息
     *
     * @param info {@link TargetInfoResponse}
     */
    public void setDeviceInfo(TargetInfoResponse info) {
        // A fresh object replaces the old one, so values that only event handlers set (cluster,
        // format, current device index) are empty until new events arrive.
        deviceInfo = new DeviceInfo();
        deviceInfo.setVolume(info.getVolume());
        deviceInfo.setMaxVolume(info.getMaxVol());
        deviceInfo.setBattery(info.getQuantity());
        deviceInfo.setVersion(info.getVersionName());
        deviceInfo.setProtocolVersion(info.getProtocolVersion());
        deviceInfo.setType(info.getPlatform());
        deviceInfo.setLicense(info.getLicense());
        deviceInfo.setSdkType(info.getSdkType());
        deviceInfo.setFuctionMask(info.getFunctionMask());
        getDeviceInfo().setDeviceFun(info.getCurFunction());
        // 强制升级模式下不切换播放模式
        if (info.getMandatoryUpgradeFlag() == 1) {
            // This return also skips the PlayControlImpl refresh, but deviceInfo has already been
            // fully filled by this point.
            return;
        }
        // Only the music and line-in functions change the play mode. Any other value keeps the
        // current mode, but refresh still runs.
        if (info.getCurFunction() == Protocol.FUN_MUSIC) {
            PlayControlImpl.getInstance().updateMode((byte) 1);
        } else if (info.getCurFunction() == Protocol.FUN_AUX) {
            PlayControlImpl.getInstance().updateMode((byte) 3);
        }
        Logcat.e("sen", "current--->" + (int) PlayControlImpl.getInstance().getMode());
        // Refresh runs after the mode update so that it acts on the mode just chosen; the log line
        // above prints that mode as an int.
        PlayControlImpl.getInstance().refresh();
    }

    /**
     * 获取BluetoothClient单例
     *
     * @return {@link BluetoothClient}
     */
    public static BluetoothClient getInstance() {
        // Double-checked locking: the unlocked test avoids the lock once the instance exists, and
        // the second test stops two threads that both passed the first one from each building an
        // instance.
        if (mInstance == null) {
            synchronized (BluetoothClient.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取BluetoothOperation实例
     *
     * @return {@link IBluetoothOperation}
     */
    public IBluetoothOperation getBluetoothOperationImpl() {
        // Fetched from the manager on every call; nothing is cached here.
        return JL_BluetoothManager.getInstance(ContextUtil.getContext()).getBluetoothOperation();
    }

    /**
     * 获取当前连接的设备
     *
     * @return {@link BluetoothDevice}
     */
    public BluetoothDevice getConnectedDevice() {
        // Reports only the manager's link state; unlike isConnected, it does not need deviceInfo.
        return JL_BluetoothManager.getInstance(ContextUtil.getContext()).getConnectedDevice();
    }

    /**
     * 配置蓝牙管理器
     */
    private void configureBluetoothManager() {
        // Options are built and passed to configure before Bluetooth is opened and the fast
        // reconnect starts, so both of those run after the options are applied.
        BluetoothOption useOption = new BluetoothOption();
        useOption.setPriority(0);
        useOption.setReconnect(true);
        useOption.setBleIntervalMs(500);
        useOption.setTimeoutMs(3000);
        useOption.setMtu(512);
        byte[] deviceKEY = "JLAISDK".getBytes();
        JL_Log.setLog(true);
        // The key is turned into bytes and straight back into a String, so the scan filter
        // receives the text JLAISDK itself.
        useOption.setScanFilterData(new String(deviceKEY));
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).configure(useOption);
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).openOrCloseBluetooth(true);
        fastConnect();
    }

    /**
     * 清除手机蓝牙缓存的设备信息
     */
    public void clearHistoryDeviceRecord() {
        // Clears the manager's history first and then the cached address through
        // clearCacheBtDeviceMsg, so both records are removed together.
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).clearHistoryDeviceRecord();
        clearCacheBtDeviceMsg();
    }

    /**
     * 清除手机蓝牙缓存的设备信息
     */
    public void clearCacheBtDeviceMsg() {
        JL_Log.d(tag, "clearCacheBtDeviceMsg :: 123456789");
        // Removes only the address cached by DeviceAddrManager; the manager's history stays unless
        // clearHistoryDeviceRecord is used.
        DeviceAddrManager.getInstance().removeCacheBluetoothDeviceAddr();
    }

    /**
     * 快速连接手机经典蓝牙上次连接的设备
     */
    public void fastConnect() {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).fastConnect();
    }

    /**
     * 扫描设备
     */
    public void startScan() {
        // Scans for SCAN_TIME (30000); stopScan can end the scan earlier.
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).scan(SCAN_TIME);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).stopScan();
    }

    /**
     * 连接设备
     *
     * @param device {@link BluetoothDevice}
     */
    public void connectToDevice(BluetoothDevice device) {
        JL_BluetoothManager.getInstance(ContextUtil.getContext()).connect(device);
    }

    /**
     * 断开设备
     */
    public void disconnectDevice() {
        // Skips the call unless isConnected is true, which also requires deviceInfo; a link with
        // no DeviceInfo yet is not disconnected here.
        if (isConnected()) {
            JL_BluetoothManager.getInstance(ContextUtil.getContext()).disconnect();
        }
    }

    /**
     * 注册监听
     *
     * @param callback {@link BluetoothEventCallbackImpl}
     */
    public void registerEventListener(BluetoothEventCallbackImpl callback) {
        // Listeners are held by callbackManager; the constructor registers this class's own
        // callback the same way.
        callbackManager.registerEventListener(callback);
    }

    /**
     * 注销监听
     *
     * @param callback {@link BluetoothEventCallbackImpl}
     */
    public void unregisterEventListener(BluetoothEventCallbackImpl callback) {
        callbackManager.unregisterEventListener(callback);
    }

    /**
     * Sends a reply to a command that came from the device, and drops it silently when no device
     * is linked. It checks getConnectedDevice rather than isConnected, so it works before
     * deviceInfo exists.
     */
    public void tryToResponse(CommandBase cmd) {
        if (getConnectedDevice() != null) {
            JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandResponse(cmd);
        }
    }

    /**
     * Sends cmd with the given time value and hides resends from the caller. A response with
     * status 3 is sent again after 500 ms on the main handler, reusing this same wrapper so the
     * counter carries over. Example: three status-3 replies raise times to 1, 2 and 3. A fourth
     * status-3 reply finds times equal to 3 and is passed on to callback. Any other status, and
     * every error, goes straight to callback, which may be null.
     */
    public void sendCommandAsync(CommandBase cmd, int time, CommandCallback callback) {

        JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandAsync(cmd, time, new CommandCallback() {
            // Counts resends for this one call; each call to sendCommandAsync starts again at
            // zero.
            private int times = 0;

            @Override
            public void onCommandResponse(CommandBase commandBase) {
                // 状态为3时最多重发3次
                if (commandBase.getStatus() == 3) {
                    if (times < 3) {
                        // this is the anonymous wrapper itself, so the resend shares its counter
                        // instead of starting a new one.
                        final CommandCallback retryCallback = this;
                        HandlerManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The counter rises only when the delayed resend actually runs,
                                // not when it is scheduled.
                                times++;
                                JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendCommandAsync(cmd, time, retryCallback);
                            }
                        }, 500);
                        return;
                    }
                }
                // This null check lets callers such as startTtsPlay pass no callback at all.
                if (null != callback) {
                    callback.onCommandResponse(commandBase);
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                // Errors are never resent; each one passes through once.
                if (null != callback) {
                    callback.onErrCode(error);
                }
            }
        });
    }

    /**
     * Uses a default time value of 2000, the same value syncTime passes explicitly.
     */
    public void sendCommandAsync(CommandBase cmd, CommandCallback callback) {
        sendCommandAsync(cmd, 2000, callback);
    }

    /**
     * Hands the raw bytes straight to the manager for the given device, with no command framing
     * and no status-3 resend; the boolean is the manager's result.
     */
    public boolean sendDataToDevice(BluetoothDevice device, byte[] pcm) {
        return JL_BluetoothManager.getInstance(ContextUtil.getContext()).sendDataToDevice(device, pcm);
    }

    public void readAlarmList(CommandCallback callback) {
        // Wrapped in GetSysCommandCallback so the alarm attributes also reach callbackManager
        // listeners; syncTime calls this with a null callback for that effect alone.
        sendCommandAsync(CommandBuilder.buildGetAlarmCmd(), new GetSysCommandCallback(callback));
    }

    public void delAlarm(AttrBean attr, CommandCallback callback) {
        // Delete, set and stop are not queries, so the caller's callback is used directly and no
        // attribute update follows.
        sendCommandAsync(CommandBuilder.buildDelAlarmCmd(attr), callback);
    }

    public void addAndChangeAlarm(AttrBean attr, CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildSetAlarmCmd(attr), callback);

    }

    public void stopAlarm(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildStopAlarmCmd(), callback);
    }

    /**
     * Sets the volume from a percentage. With no device, it scales the phone's music-stream
     * maximum: a maximum of 15 and per 33 give 15 × 0.33 = 4.95, truncated to 4. With a device, it
     * scales deviceInfo's maximum the same way, so 16 and 50 give 8, then goes through
     * adjustVolme. Values outside 0..100 are not clamped here.
     */
    public void adjustVolmeByPer(int per) {
        if (!isConnected()) {
            Context context = ContextUtil.getContext().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * ((float) per / 100)), AudioManager.FLAG_SHOW_UI);
            return;
        }
        int volume = (int) (deviceInfo.getMaxVolume() * ((float) per / 100));
        adjustVolme(volume);
    }

    /**
     * With no device, the value is set as an absolute index on the phone's music stream. Otherwise
     * it is sent as the device volume. Only on status 0 is CallbackManager told the new level
     * together with the stored maximum, and errors are ignored.
     */
    public void adjustVolme(int volume) {
        if (!isConnected()) {
            Context context = ContextUtil.getContext().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            return;
        }
        sendCommandAsync(CommandBuilder.buildSetVolumeCmd(volume), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                if (cmd.getStatus() == 0) {
                    // The level reported is the one requested, not a value read back from the
                    // response.
                    callbackManager.handelVolumeChange(new VolumeInfo(getDeviceInfo().getMaxVolume(), volume));
                }
            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    public void getFmInfo(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildGetFmSysInfoCmd((byte) 3), new GetSysCommandCallback(callback));
    }

    /**
     * Starts from the cached volume in deviceInfo (set by setDeviceInfo and onVolumeChange), adds
     * Constant.DEVICE_VOLUME_STEP and caps the result at the device maximum. Without a device,
     * AudioManager.adjustVolume raises the most relevant stream one step and shows the system UI.
     */
    public void adjustVolmeUp() {
        if (isConnected()) {
            int cureent = deviceInfo.getVolume();
            int max = deviceInfo.getMaxVolume();
            cureent += Constant.DEVICE_VOLUME_STEP;
            if (cureent > max) {
                cureent = max;
            }
            adjustVolme(cureent);

        } else {

            Context context = ContextUtil.getContext().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Lowers by the same step with a floor of 0. No upper cap is needed because the cached value
     * only falls here.
     */
    public void adjustVolmeDown() {
        if (isConnected()) {
            int cureent = deviceInfo.getVolume();
            cureent -= Constant.DEVICE_VOLUME_STEP;
            if (cureent < 0) {
                cureent = 0;
            }
            adjustVolme(cureent);

        } else {
            Context context = ContextUtil.getContext().getApplicationContext();
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Like the other guarded queries and controls below, it sends nothing when not connected, so
     * in that case callback is never called.
     */
    public void getFileFormat(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetBrowseFileTypeCmd(), new GetSysCommandCallback(callback));
        }
    }

    /**
     * 获取音乐信息
     *
     * @param callback {@link CommandCallback}
     */
    public void getDeviceMucicInfo(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetMusicSysInfoCmd(7), new GetSysCommandCallback(callback));
        }
    }

    /**
     * 获取音乐播放状态
     *
     * @param callback {@link CommandCallback}
     */
    public void getDeviceMucicStatusInfo(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetMusicStatusInfoCmd(), new GetSysCommandCallback(callback));
        }
    }

    public void getAuxStatusInfo(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetAuxPlayStatueCmd(), new GetSysCommandCallback(callback));
        }
    }

    public void getEqInfo(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildGetEqValueCmd(), new GetSysCommandCallback(callback));
        }
    }

    public void deviceMusicSetPlaymode(JL_PlayMode mode,CommandCallback callback) {
    }

    public void deviceMusicPlayNext(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayNextCmd(), callback);
        }
    }

    public void deviceMusicPlayPrev(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayPrevCmd(), callback);
        }
    }

    /**
     * Play and pause both send the same toggle command, so each one flips whatever state the
     * device is in.
     */
    public void deviceMusicPlay(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayOrPauseCmd(), callback);
        }
    }

    public void deviceMusicPause(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildPlayOrPauseCmd(), callback);
        }
    }

    public void deviceMusicNextPlaymode(CommandCallback callback) {
        if (isConnected()) {
            sendCommandAsync(CommandBuilder.buildNextPlaymodeCmd(), callback);

        }
    }

    /**
     * Requests public system info with no caller callback; the result reaches only
     * CallbackManager, through GetSysCommandCallback.
     */
    public void getSysInfoCmd() {
        if (isConnected()) {
            getInstance().sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(), new GetSysCommandCallback(null));
        }
    }

    /**
     * Decorates a caller's callback for query commands. The caller sees the raw response first.
     * Then, on status 0, the parsed function and attribute list are pushed to
     * callbackManager.handlerAttrChange so that listeners update. Errors go only to the caller.
     * The cast requires the command that was sent to be a GetSysInfoCmd.
     */
    private class GetSysCommandCallback implements CommandCallback {
        private final CommandCallback commandCallback;

        public GetSysCommandCallback(CommandCallback commandCallback) {
            this.commandCallback = commandCallback;
        }

        @Override
        public void onCommandResponse(CommandBase cmd) {
            if (commandCallback != null) {
                commandCallback.onCommandResponse(cmd);
            }
            // Failed responses stop here after the caller has been told, so listeners only ever
            // see attributes from successful replies.
            if (cmd.getStatus() != 0) {
                return;
            }
            GetSysInfoCmd res = (GetSysInfoCmd) cmd;
            if (res.getStatus() == 0) {
                SysInfoResponse response = res.getResponse();
                List<AttrBean> attrBeans = response.getAttrs();
                callbackManager.handlerAttrChange(response.getFunction(), attrBeans);
            } else {
                Logcat.e("sen", cmd.toString());
            }
        }

        @Override
        public void onErrCode(BaseError error) {
            if (commandCallback != null) {
                commandCallback.onErrCode(error);
            }
        }
    }

    /**
     * 通知设备正在拨打电话
     *
     * @param phoneNumber (String)电话号码
     */
    public void callPhoneRequest(String phoneNumber) {
        // Sent fire-and-forget: the response and any error are both discarded.
        sendCommandAsync(CommandBuilder.buildPhoneCallCmd(phoneNumber), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
            }

            @Override
            public void onErrCode(BaseError error) {
            }
        });
    }

    /**
     * 恢复之前的状态
     */
    public void restore(CommandCallback callback) {
        // The restore commands, unlike the play controls above, are sent without an isConnected
        // check.
        sendCommandAsync(CommandBuilder.buildRestoreCmd(), callback);
    }

    public void restorMode(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildRestoreModeCmd(), callback);
    }


    public void restorePlayPrev(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildRestorePlayPrevCmd(), callback);
    }

    public void restorePlayNext(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildRestorePlayNextCmd(), callback);

    }

    public void restorePlay(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildRestorePlayCmd(), callback);

    }

    public void restorPause(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildRestorePauseCmd(), callback);

    }

    public void auxPlayOrPause(CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildAuxPlayOrPauseCmd(), callback);
    }

    /**
     * Asks for 10 entries starting at index 1 from the first entry in FileBrowseManager's online
     * list, and returns without sending when that list is empty. Replies are ignored here.
     */
    public void startFileBrowse() {
        if (FileBrowseManager.getInstance().getOnlineDev().size() < 1) {
            return;
        }
        PathData pathData = new PathData();
        pathData.setReadNum((byte) 10);
        pathData.setDevHandler(FileBrowseManager.getInstance().getOnlineDev().get(0).getDevHandler());
        pathData.setStartIndex((short) 1);
        sendCommandAsync(CommandBuilder.buildSendPathDataCmd(pathData), new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {

            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });

    }

    /*
     * 通知设备播放TTS铃声
     */
    public void startTtsPlay() {
        // Sent only when deviceInfo exists and its protocol version code is above 20; the null
        // callback is handled by the sendCommandAsync wrapper.
        if (null != deviceInfo && deviceInfo.getProtocolVersionCode() > 20) {
            sendCommandAsync(CommandBuilder.buildPushStartTtsCmd(), null);
        }
    }

    /**
     * 自动同步时间
     */
    @SuppressLint("WrongConstant")
    public void syncTime() {
        // Once the time command answers, with any status, the alarm list is read again with no
        // callback, which feeds its attributes to listeners. On error the failure is only logged
        // and alarms are not reread.
        final CommandBase cmd = CommandBuilder.buildSyncTimeCmd();
        sendCommandAsync(cmd, 2000, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {
                readAlarmList(null);
            }

            @Override
            public void onErrCode(BaseError error) {
                Debug.e(tag, "-getSysInfoCmd- error : " + error.toString());
            }
        });
    }

    /**
     * 获取手表发射频点
     *
     * @param callback {@link CommandCallback}
     */
    public void getFrequencyInfo(CommandCallback callback) {
        // Wrapped so the frequency attributes reach listeners as well as callback; the setter
        // below passes its callback through directly.
        sendCommandAsync(CommandBuilder.buildGetFrequencyTxInfoCmd(), new GetSysCommandCallback(callback));
    }

    /**
     * 设置手表发射频点
     *
     * @param frequency 频点值
     * @param callback  {@link CommandCallback}
     */
    public void setFrequencyInfo(float frequency, CommandCallback callback) {
        sendCommandAsync(CommandBuilder.buildSetFrequencyTxInfoCmd(frequency), callback);
    }

    /**
     * 手表是否已连接
     *
     * @return false - 未连接。true - 已连接。
     */
    public boolean isConnected() {
        // Both the manager's link and a non-null deviceInfo are required. Because deviceInfo is
        // kept after a disconnect, the link check is what decides once a device has been set.
        return JL_BluetoothManager.getInstance(ContextUtil.getContext()).getConnectedDevice() != null && deviceInfo != null;
    }

    /**
     * 是否支持Music功能
     *
     * @return false - 不支持。true - 支持。
     */
    public boolean isMusicEnable() {
        // Function mask bits tested by these checks: 1 Bluetooth, 2 music, 4 RTC, 8 AUX, 0x10 FM.
        // Example: a mask of 0x0B is 1 + 2 + 8, so Bluetooth, music and AUX report true while RTC
        // and FM report false.
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 2) == 2);
    }

    /**
     * 是否支持AUX功能
     *
     * @return false - 不支持。true - 支持。
     */
    public boolean isAuxEnable() {
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 8) == 8);
    }

    /**
     * 是否支持蓝牙功能
     *
     * @return false - 不支持。true - 支持。
     */
    public boolean isBtEnable() {
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 1) == 1);
    }

    /**
     * 是否支持RTC功能
     *
     * @return false - 不支持。true - 支持。
     */
    public boolean isRtcEnable() {
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 4) == 4);
    }

    /**
     * 是否支持FM功能
     *
     * @return false - 不支持。true - 支持。
     */
    public boolean isFmEnable() {
        return isConnected() && ((getInstance().getDeviceInfo().getFuctionMask() & 0x10) == 0x10);
    }

    /**
     * 是否支持EQ功能
     *
     * @return false - 不支持。true - 支持。 目前都支持
     */
    public boolean isEqEnable() {
        return isConnected();
    }

    /**
     * 是否支持手表发射功能
     *
     * @return false - 不支持。true - 支持。
     */
    public boolean isFrequencyEnable() {
        return isConnected() && getDeviceInfo() != null
                && (getDeviceInfo().getFuctionMask() & Protocol.MASK_TX_FREQUENCY) == Protocol.MASK_TX_FREQUENCY;
    }

    /**
     * Built-in listener registered by the constructor. It logs most events, reacts to connection
     * changes and device time requests, and copies changed values into deviceInfo when one exists.
     */
    private final BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {
        private final String tag = "BluetoothEventCallbackImpl";

        @Override
        public void onAdapterStatus(boolean bEnabled, boolean bHasBle) {
            Debug.e(tag, "-----------onAdapterStatus--------  bEnabled=" + bEnabled + "\tbHasBle=" + bHasBle);
        }

        @Override
        public void onDiscoveryStatus(boolean bBle, boolean bStart) {
            Debug.e(tag, "-----------onDiscoveryStatus--------  bBle=" + bBle + "\tbStart=" + bStart);
        }

        @Override
        public void onDiscovery(BluetoothDevice device) {
            Debug.e(tag, "-----------BluetoothDevice--------  device=" + device.getName());
        }

        @Override
        public void onBondStatus(BluetoothDevice device, int bondStatus) {
            Debug.e(tag, "-----------onBondStatus--------  device=" + device.getName() + "\tstatus" + bondStatus);
        }

        @Override
        public void onA2dpStatus(BluetoothDevice device, int a2dpStatus) {
            Debug.e(tag, "-----------onA2dpStatus--------  device=" + device.getName() + "\tstatus" + a2dpStatus);
        }

        @Override
        public void onHfpStatus(BluetoothDevice device, int hfpStatus) {
            Debug.e(tag, "-----------onHfpStatus--------  device=" + device.getName() + "\tstatus" + hfpStatus);
        }

        @Override
        public void onSppStatus(BluetoothDevice device, int sppStatus) {
            Debug.e(tag, "-----------onSppStatus--------  device=" + device.getName() + "\tstatus" + sppStatus);
        }

        @Override
        public void onConnection(BluetoothDevice device, int connection) {
            Debug.e(tag, "-----------onConnection--------  device=" + device.getName() + "\tstatus" + connection);
            // On disconnect, the phone-side player is paused and gives up audio focus, but only if
            // the player service currently holds an instance.
            if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer() != null &&
                    connection == 0) {
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().abandonAudioFocus();
            }
            // 0 - 断开，1 - 已连接，2 - 连接失败
            if (connection == 0) {
                ToastUtil.showToastShort(R.string.bt_connect_disconnected);
                RadioAnimView.getInstance().dismissView();
            } else if (connection == 1) {
                ToastUtil.showToastShort(R.string.bt_connect_successed);
                // isRtcEnable reads whatever deviceInfo holds at this moment; if deviceInfo is
                // null, the time sync is skipped.
                if (isRtcEnable()) {
                    syncTime();
                }
                // Requests public system info with argument 64 and no caller callback, so its
                // attributes reach listeners through GetSysCommandCallback.
                sendCommandAsync(CommandBuilder.buildGetPublicSysInfoCmd(64), new GetSysCommandCallback(null));
            } else if (connection == 2) {
                ToastUtil.showToastShort(R.string.bt_connect_failed);
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {

            Debug.d(tag, "-----------CommandBase--------  cmd=" + cmd.toString());
            if (null == cmd) return;
            if (cmd.getId() == 255) {
                cmd.setStatus(0);
            }
            switch (cmd.getId()) {
                case 196: {
                    // For id 196, the cast requires the command to be a RequestAdvOpCmd; a missing
                    // param ends handling.
                    RequestAdvOpCmd advOpCmd = (RequestAdvOpCmd) cmd;
                    RequestAdvOpParam param = advOpCmd.getParam();
                    if (param == null) {
                        return;
                    }
                    int adv_op = param.getOp();
                    // When op is 2, the phone's current time is sent in whole seconds: 5,000,999
                    // ms becomes 5000 s after integer division.
                    if (adv_op == 2) {
                        final Calendar c = Calendar.getInstance();
                        long mBaseTime = c.getTimeInMillis() / 1000;
                        // The long seconds value is narrowed to int because updateDevTime takes an
                        // int.
                        int currentTime = (int) mBaseTime;
                        updateDevTime(currentTime);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onMusicNameChange(MusicNameInfo nameInfo) {
            // Each handler below calls super first, then copies the new value into deviceInfo only
            // if one exists, so events that arrive before setDeviceInfo change nothing here.
            super.onMusicNameChange(nameInfo);
            JL_Log.i(tag, nameInfo.toString());
            if (getDeviceInfo() != null) {
                BluetoothClient.getInstance().getDeviceInfo().setCluster(nameInfo.getCluster());
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
            super.onMusicStatusChange(musicStatusInfo);
            JL_Log.i(tag, musicStatusInfo.toString());
            if (getDeviceInfo() != null) {
                BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(musicStatusInfo.getCurrentDev());
            }
        }

        @Override
        public void onDeviceFunChange(byte fun) {
            super.onDeviceFunChange(fun);
            if (getDeviceInfo() != null) {
                getDeviceInfo().setDeviceFun(fun);
            }
        }

        @Override
        public void onAuxStatusChange(boolean enable) {
            super.onAuxStatusChange(enable);
        }

        @Override
        public void onBatteryChange(BatteryInfo battery) {
            super.onBatteryChange(battery);
            if (getDeviceInfo() != null) {
                BluetoothClient.getInstance().getDeviceInfo().setBattery(battery.getBattery());
            }
        }

        @Override
        public void onVolumeChange(VolumeInfo volumeInfo) {
            super.onVolumeChange(volumeInfo);
            if (getDeviceInfo() != null) {
                getDeviceInfo().setVolume(volumeInfo.getVolume());
            }
        }

        @Override
        public void onFileFormatChange(FileFormatInfo fileFormatInfo) {
            super.onFileFormatChange(fileFormatInfo);
            if (getDeviceInfo() != null) {
                BluetoothClient.getInstance().getDeviceInfo().setFormat(fileFormatInfo.getFormat());
            }
        }

        @Override
        public void onDeviceData(BluetoothDevice device, byte[] data) {
            Debug.e(tag, "-----------onDeviceData--------  device=" + device.getName() + "\tdata" + CHexConver.byte2HexStr(data, data.length));
        }

        @Override
        public void onDeviceVadEnd(BluetoothDevice device) {
            Debug.e(tag, "-----------onDeviceVadEnd--------  device=" + device.getName());
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        }

        @Override
        public void onError(BaseError error) {
            Debug.e(tag, "-----------onError--------  error=" + error);
        }
    };

    /**
     * Shared by registration, the volume path and the attribute path, so every listener is reached
     * through this one object.
     */
    private final CallbackManager callbackManager = new CallbackManager();

    /**
     * Packs currentTime, in seconds, as an LTV entry of type Protocol.LTV_CLOCK, wraps it in
     * SetADVInfoCmd and sends it with the default time value. The reply is only logged, with no
     * retry beyond sendCommandAsync's status-3 handling.
     */
    public void updateDevTime(int currentTime) {
        // 7 - 设备时钟的LTV类型
        SetADVInfoCmd advInfoCmd = new SetADVInfoCmd(
                new SetADVInfoParam(
                        ParseDataUtil.packLTVPacket(Protocol.LTV_CLOCK,
                                CHexConver.intToBigBytes(currentTime)
                        )
                )
        );
        getInstance().sendCommandAsync(advInfoCmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                JL_Log.i("zzc", "updateDevTime :: cmd = " + cmd);
            }

            @Override
            public void onErrCode(BaseError error) {
                JL_Log.e("zzc", "updateDevTime :: onErrCode = " + error);
            }
        });

    }

    /**
     * True if the operation is connecting and its connecting device matches, or if the device
     * matches mNeedConnectEdr whether or not a connection is in progress. The cast requires the
     * manager's operation object to be a BluetoothOperationImpl.
     */
    public boolean checkDeviceIsConnecting(BluetoothDevice device) {
        BluetoothOperationImpl operation = (BluetoothOperationImpl) getBluetoothOperationImpl();
        return (operation.isConnecting() && BluetoothUtil.deviceEquals(device, operation.mConnectingDevice))
                || BluetoothUtil.deviceEquals(device, operation.mNeedConnectEdr);
    }
}
