/*
 * Bridges a Bluetooth speech device to a speech-recognition back end. A Bluetooth event callback
 * builds one of two speech handlers from a platform type and license, feeds the device's voice
 * packets into that handler, and answers the device's start, stop and cancel speech commands. The
 * class is a lazily created singleton. init must run first: it registers the callback and posts a
 * delayed task that builds the handler from device info. Each connection rebuilds the handler and
 * each disconnection drops it, while release undoes everything and clears the singleton. Outgoing
 * commands start, stop or cancel speech on the device, or drive playback, and a successful play or
 * pause can schedule a one-off status query.
 */
package com.jieli.aimate.ai;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.jieli.ai.deepbrain.SpeechAiFactory;
import com.jieli.ai.deepbrain.SpeechAiManager;
import com.jieli.aimate.MainApplication;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.DeviceInfo;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.tipdialog.RadioAnimView;
import com.jieli.aimate.utils.AppUtil;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.ParamSettings;
import com.jieli.aimate.utils.PermissionUtil;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.StartSpeechCmd;
import com.jieli.bluetooth.bean.command.StopSpeechCmd;
import com.jieli.bluetooth.bean.parameter.StartSpeechParam;
import com.jieli.bluetooth.bean.parameter.StopSpeechParam;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.component.Logcat;
import com.jieli.component.utils.FileUtil;
import com.jieli.component.utils.HandlerManager;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrActionImpl;
import com.jieli.jlAI.impl.baidu.asr.BaiduAsrConfig;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.Config;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class AiManager {

    private final String tag = "AiRcspManager";
    /**
     * The what-code of the message that initTask sends to the main handler once the speech handler
     * has been built, so anything watching that handler knows when the handler is ready.
     */
    public static final int AI_SDK_INIT_FINISH = 16;

    /**
     * Set from outside and read only by getPlayStatusTask, which clears it, so one set causes at
     * most one status query after a play or pause.
     */
    private boolean isSpeakByPhone = false;

    public void setSpeakByPhone(boolean speakByPhone) {
        isSpeakByPhone = speakByPhone;
    }

    public boolean isSpeakByPhone() {
        return isSpeakByPhone;
    }

    private static volatile AiManager mInstance;
    private BaseSpeechAiHandler mBaseSpeechAiHandler;
    /**
     * The pickup way last applied to the ASR config. It starts at 1 (init sets it back to 1), and
     * setAsrParam compares each incoming way against it. tryToStopSpeech returns early whenever it
     * is below 1.
     */
    private byte layWay = 1;

    /**
     * Posted 100 ms after init. It reads type and license from the current device info, builds the
     * handler, and only then posts AI_SDK_INIT_FINISH, so the message never arrives before the
     * handler exists.
     */
    private final Runnable initTask = new Runnable() {
        @Override
        public void run() {
            initSpeechAiManager(
                    BluetoothClient.getInstance().getDeviceInfo().getType(), BluetoothClient.getInstance().getDeviceInfo().getLicense());
            HandlerManager.getInstance().getMainHandler().sendMessage(
                    HandlerManager.getInstance().getMainHandler().obtainMessage(AI_SDK_INIT_FINISH));
        }
    };

    private final Runnable initXiaoAiTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Holds the ASR engine created by the latest handler build, so setAsrParam can rewrite its
     * config later. Each build replaces it, and releasing the handler leaves it in place.
     */
    private AsrAction asrAction;

    private AiManager() {
        Debug.e(tag, "-----------------init AiManager-----------");
    }

    /**
     * The task is removed before it is posted, so calling init twice leaves a single pending
     * initTask instead of building the handler twice.
     */
    public void init() {
        BluetoothClient.getInstance().registerEventListener(mBluetoothEventCallback);
        HandlerManager.getInstance().getMainHandler().removeCallbacks(initTask);
        HandlerManager.getInstance().getMainHandler().postDelayed(initTask, 100);
        layWay = 1;
    }

    /**
     * The old handler is released first, so only one handler is ever live. A type other than 0 or
     * 1 leaves mBaseSpeechAiHandler null after the release, and the start-speech path checks for
     * that case.
     */
    public void initSpeechAiManager(int type, String license) {
        releaseSpeechAiManager();
        // 0: Turing, 1: Deepbrain
        switch (type) {
            case 0:
                initTuringSpeechAiManager(license);
                break;
            case 1:
                initDeepbrainSpeechAiManager(license);
                break;
        }
    }

    /**
     * Both builders start from the default Baidu ASR config. This variant also supplies a Baidu
     * TTS action and passes the license twice to SpeechAiManager. The handler registers itself as
     * its own listener.
     */
    private void initDeepbrainSpeechAiManager(String license) {
        asrAction = new BaiduAsrActionImpl();
        asrAction.setParams(BaiduAsrConfig.createDefaultConfig());
        SpeechAiFactory speechAiFactory = new SpeechAiFactory(ContextUtil.getContext(), asrAction, new BaiduTtsActionImpl());
        SpeechAiManager mSpeechAiManager = new SpeechAiManager(ContextUtil.getContext(), license, license, speechAiFactory);
        mBaseSpeechAiHandler = new DeepbrainSpeechAiHandler(mSpeechAiManager, "义语");
        mBaseSpeechAiHandler.registerSpeechAiListener(mBaseSpeechAiHandler);
    }

    /**
     * The Turing variant hands the license to both the factory and the manager, and passes no
     * separate TTS action.
     */
    private void initTuringSpeechAiManager(String license) {
        asrAction = new BaiduAsrActionImpl();
        asrAction.setParams(BaiduAsrConfig.createDefaultConfig());
        com.jieli.JLTuringAi.SpeechAiFactory speechAiFactory = new com.jieli.JLTuringAi.SpeechAiFactory(ContextUtil.getContext(), asrAction, license);
        com.jieli.JLTuringAi.SpeechAiManager mSpeechAiManager = new com.jieli.JLTuringAi.SpeechAiManager(ContextUtil.getContext(), speechAiFactory, license);
        mBaseSpeechAiHandler = new TuringSpeechAiHandler(mSpeechAiManager, "小灵");
        mBaseSpeechAiHandler.registerSpeechAiListener(mBaseSpeechAiHandler);
    }

    private void releaseSpeechAiManager() {
        if (mBaseSpeechAiHandler != null) {
            mBaseSpeechAiHandler.release();
            mBaseSpeechAiHandler = null;
        }
    }

    public BaseSpeechAiHandler getSpeechAiHandler() {
        return mBaseSpeechAiHandler;
    }

    /**
     * Double-checked locking on a volatile field creates one instance even when several threads
     * call this at once. After release clears the field, the next call creates a fresh instance
     * that needs init again.
     */
    public static AiManager getInstance() {
        if (mInstance == null) {
            synchronized (AiManager.class) {
                if (mInstance == null) {
                    mInstance = new AiManager();
                }
            }
        }
        return mInstance;
    }

    private void handlerDeviceStartAsr(CommandBase base) {
        Logcat.e(tag, "------------handlerDeviceStartAsr---------" + base.toString());
        // Without a handler (a platform other than 0 or 1, or released) nothing can recognise
        // speech, so the command is answered and speech is stopped on the device.
        if (mBaseSpeechAiHandler == null) {
            BluetoothClient.getInstance().tryToResponse(base);
            tryToStopSpeech(null);
            return;
        }
        // Any recognition still running is cancelled before the device's command is answered and a
        // new session begins.
        mBaseSpeechAiHandler.cancelAsr();
        BluetoothClient.getInstance().tryToResponse(base);
        // Without RECORD_AUDIO, speech is stopped on the device. After 1.5 s the fixed message is
        // added to the record list under the robot's name and is also spoken through the handler.
        if (!PermissionUtil.isHasPermission(MainApplication.getApplication(), Manifest.permission.RECORD_AUDIO)) {
            tryToStopSpeech(null);
            HandlerManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpeechRecord speechRecord = new SpeechRecord();
                    speechRecord.setType(0);
                    speechRecord.setId(Calendar.getInstance().getTimeInMillis());
                    speechRecord.setUserName(mBaseSpeechAiHandler.robotName);
                    speechRecord.setText("缺少录音权限");
                    speechRecord.setTime(Calendar.getInstance().getTimeInMillis());
                    RecordUtil.getInstance().addRecord(speechRecord);

                    mBaseSpeechAiHandler.speak("缺少录音权限", "" + "缺少录音权限".hashCode());
                }
            }, 1500);
            return;
        }
        // The handler's audio and all music players are paused, so playback does not run alongside
        // the recognition session.
        mBaseSpeechAiHandler.pauseAudioPlay();
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pauseAllMusicPlayer();
        RadioAnimView.getInstance().showView();
        base.setStatus(0);
        // The cast relies on onDeviceCommand routing only id 4 here, which carries a
        // StartSpeechCmd.
        StartSpeechCmd startSpeechCmd = (StartSpeechCmd) base;
        // The pickup way is applied before startAsr, so a change of way takes effect for this
        // session.
        setAsrParam(startSpeechCmd.getParam());
        mBaseSpeechAiHandler.startAsr("stream");
        startSaveOut();
    }

    /**
     * Way 1 is treated as far-field: endpoint timeout 600 and vad "dnn". Any other way gives
     * timeout 0 and vad "touch". For example, with layWay 1 a start of way 0 sets layWay to 0 and
     * switches to touch. A second start of way 0 returns at once. The config is only rewritten
     * when it is a BaiduAsrConfig, but it is set back either way.
     */
    private void setAsrParam(StartSpeechParam param) {
        if (layWay == param.getWay() || asrAction == null) {
            return;
        }
        layWay = param.getWay();
        boolean isFarField = param.getWay() == 1;
        Config config = asrAction.getParams();
        if (config instanceof BaiduAsrConfig) {
            config.setParam("vad.endpoint-timeout", isFarField ? 600 : 0);
            config.setParam("vad", isFarField ? "dnn" : "touch");
        }
        asrAction.setParams(config);
    }

    /**
     * A stop with reason 0: the command is answered with status 0, then the handler's stopAsr is
     * called. The cancel path below calls cancelAsr instead.
     */
    private void handlerDeviceStopAsr(CommandBase base) {
        Debug.i(tag, "------------handlerDeviceStopAsr---------");
        RadioAnimView.getInstance().dismissView();
        base.setStatus(0);
        BluetoothClient.getInstance().tryToResponse(base);
        if (mBaseSpeechAiHandler != null) {
            mBaseSpeechAiHandler.stopAsr();
        }
        stopSaveOut();
    }

    private void handlerDeviceCancelAsr(CommandBase base) {
        Debug.i(tag, "------------handlerDeviceCancelAsr---------");
        RadioAnimView.getInstance().dismissView();
        base.setStatus(0);
        BluetoothClient.getInstance().tryToResponse(base);
        if (mBaseSpeechAiHandler != null) {
            mBaseSpeechAiHandler.cancelAsr();
        }
        stopSaveOut();
    }

    /**
     * Entry point for everything the device sends. Commands, connection changes and voice packets
     * are all routed from here into the current handler.
     */
    private final BluetoothEventCallbackImpl mBluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            super.onDeviceCommand(device, command);
            Debug.e(tag, command.getName());
            if (command == null) {
                return;
            }
            // 4: start speech, 5: stop speech
            switch (command.getId()) {
                case 4:
                    handlerDeviceStartAsr(command);
                    break;
                case 5: {
                    // Reason 0 means a normal stop; any other reason is handled as a cancel.
                    StopSpeechCmd stopSpeechCmd = (StopSpeechCmd) command;
                    if (stopSpeechCmd.getParam().getReason() == 0) {
                        handlerDeviceStopAsr(command);
                    } else {
                        handlerDeviceCancelAsr(command);
                    }
                }
                break;
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            DeviceInfo deviceInfo = BluetoothClient.getInstance().getDeviceInfo();
            if (status == 1) {
                if (deviceInfo != null) {
                    if (ParamSettings.getInstance().isEnableAppParam()){
                        int nlpPlatform = ParamSettings.getInstance().getNlpPlatform();
                        AiManager.getInstance().initSpeechAiManager(
                                nlpPlatform,
                                nlpPlatform == 0 ? "YOUR_TURING_LICENSE" :"YOUR_DEEPBRAIN_LICENSE");
                    }else {
                        AiManager.getInstance().initSpeechAiManager(
                                BluetoothClient.getInstance().getDeviceInfo().getType(), BluetoothClient.getInstance().getDeviceInfo().getLicense());
                    }
                }
            } else if (status == 0) {
                releaseSpeechAiManager();
            }
        }

        @Override
        public void onDeviceVoiceData(BluetoothDevice device, byte[] file) {
            super.onDeviceVoiceData(device, file);
            savePcm(file, file.length);
            if (mBaseSpeechAiHandler != null) {
                mBaseSpeechAiHandler.writeData(file);
            }
        }
    };

    /**
     * Thin pass-throughs to BluetoothClient with a null callback, so results are not observed
     * here.
     */
    public void restore() {
        BluetoothClient.getInstance().restore(null);
    }

    /**
     * Sends the mode command with a callback that ignores both the response and any error.
     */
    public void restorMode() {
        BluetoothClient.getInstance().restorMode(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase commandBase) {

            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }

    public void restorePlayPrev() {
        BluetoothClient.getInstance().restorePlayPrev(null);
    }

    public void restorePlayNext() {
        BluetoothClient.getInstance().restorePlayNext(null);
    }

    /**
     * Runs 1 s after a successful play or pause. Only when isSpeakByPhone is set does it clear the
     * flag and ask the device for music or aux status, according to the play mode. Any other mode
     * requests nothing.
     */
    private final Runnable getPlayStatusTask = new Runnable() {
        @Override
        public void run() {
            if (isSpeakByPhone) {
                isSpeakByPhone = false;
                // mode 1: music, mode 3: aux
                if (PlayControlImpl.getInstance().getMode() == 1) {
                    BluetoothClient.getInstance().getDeviceMucicStatusInfo(null);
                } else if (PlayControlImpl.getInstance().getMode() == 3) {
                    BluetoothClient.getInstance().getAuxStatusInfo(null);
                }
            }
        }
    };

    /**
     * Only a response with status 0 schedules the status query. Errors are ignored, and repeated
     * calls can queue the task more than once.
     */
    public void restorePlay() {
        BluetoothClient.getInstance().restorePlay(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                if (command.getStatus() == 0) {
                    HandlerManager.getInstance().getMainHandler().postDelayed(getPlayStatusTask, 1000);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }

    /**
     * Mirrors restorePlay for pause: status 0 schedules the same status query 1 s later.
     */
    public void restorPause() {
        BluetoothClient.getInstance().restorPause(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase command) {
                if (command.getStatus() == 0) {
                    HandlerManager.getInstance().getMainHandler().postDelayed(getPlayStatusTask, 1000);
                }
            }

            @Override
            public void onErrCode(BaseError baseError) {

            }
        });
    }

    /**
     * All three runnables are removed so none of them fires after release. The callback is
     * unregistered and the handler released. Clearing mInstance makes the next getInstance build a
     * new manager.
     */
    public void release() {
        HandlerManager.getInstance().getMainHandler().removeCallbacks(initXiaoAiTask);
        HandlerManager.getInstance().getMainHandler().removeCallbacks(initTask);
        HandlerManager.getInstance().getMainHandler().removeCallbacks(getPlayStatusTask);
        BluetoothClient.getInstance().unregisterEventListener(mBluetoothEventCallback);
        if (mBaseSpeechAiHandler != null) {
            mBaseSpeechAiHandler.  release();
            mBaseSpeechAiHandler = null;
        }
        mInstance = null;
    }

    private final boolean saveOut = false;

    private OutputStream os;

    private void savePcm(byte[] bytes, int len) {
    }

    private void stopSaveOut() {
        Log.e("save", "stopSaveOutfalse");
    }

    /**
     * Builds both paths in the app package's audio folder and converts the stored PCM stream into
     * a WAV file. An IOException is only printed.
     */
    private void savePcmToWav() {
        Log.e("save", "savePcmToWav");
        String fromPath = FileUtil.splicingFilePath(CommonUtil.getContext(), CommonUtil.getContext().getPackageName(), "audio", null, null) + "/stream_data.pcm";
        String toPath = FileUtil.splicingFilePath(CommonUtil.getContext(), CommonUtil.getContext().getPackageName(), "audio", null, null) + "/record.wav";
        try {
            AppUtil.savePcmToWav(fromPath, toPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startSaveOut() {
        Log.e("save", "startSaveOutfalse");
    }

    /**
     * Acts only while a device is connected. It sends a start command with frequency 15 and type
     * 1, a 2000 ms timeout and no callback, so the result is not reported.
     */
    public void tryToStartSpeech() {
        if (null != BluetoothClient.getInstance().getConnectedDevice()) {
            StartSpeechParam startSpeechParam = new StartSpeechParam();
            startSpeechParam.setFreq((byte) 15);
            startSpeechParam.setType((byte) 1);
            StartSpeechCmd startSpeechCmd = new StartSpeechCmd(startSpeechParam);
            BluetoothClient.getInstance().sendCommandAsync(startSpeechCmd, 2000, null);
        }
    }

    public void tryToStopSpeech(CommandCallback commandCallback) {
        // Example: after a device start with way 0, layWay is 0, so this returns at once. The
        // animation keeps showing and no stop is sent.
        if (layWay < 1) {
            return;
        }
        Debug.e(tag, "---------tryToStopSpeech--------- ");
        RadioAnimView.getInstance().dismissView();
        // Local recognition is stopped before the device is told. This happens even when no device
        // is connected.
        if (mBaseSpeechAiHandler != null) {
            mBaseSpeechAiHandler.stopAsr();
        }

        if (null != BluetoothClient.getInstance().getConnectedDevice()) {
            StopSpeechParam stopSpeechParam = new StopSpeechParam();
            stopSpeechParam.setReason((byte) 0);
            StopSpeechCmd stopCmd = new StopSpeechCmd(stopSpeechParam);
            // The stop uses reason 0, the same value onDeviceCommand treats as a normal stop. The
            // caller's callback gets both the response and any error. stopSaveOut runs only on a
            // response.
            BluetoothClient.getInstance().sendCommandAsync(stopCmd, 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    StopSpeechCmd stopSpeechCmd = (StopSpeechCmd) commandBase;
                    if (null != stopSpeechCmd) {
                        Debug.e(tag, "---------tryToStopSpeech----- status : " + stopSpeechCmd.getStatus());
                    }
                    if (null != commandCallback) {
                        commandCallback.onCommandResponse(commandBase);
                    }
                    stopSaveOut();
                }

                @Override
                public void onErrCode(BaseError baseError) {
                    Debug.e(tag, "-tryToStopSpeech- error : " + baseError.toString());
                    if (null != commandCallback) {
                        commandCallback.onErrCode(baseError);
                    }
                }
            });
        } else {
            Debug.e(tag, "-tryToStopSpeech- please connect device.");
        }
    }

    /**
     * Cancels local recognition, then sends a stop with reason 1 if a device is connected. The
     * outcome is only logged: status 0 counts as success, and there is no caller callback.
     */
    public void tryToCancelSpeech() {
        RadioAnimView.getInstance().dismissView();
        mBaseSpeechAiHandler.cancelAsr();
        if (null != BluetoothClient.getInstance().getConnectedDevice()) {
            StopSpeechParam stopSpeechParam = new StopSpeechParam();
            stopSpeechParam.setReason((byte) 1);
            StopSpeechCmd stopCmd = new StopSpeechCmd(stopSpeechParam);
            BluetoothClient.getInstance().sendCommandAsync(stopCmd, 2000, new CommandCallback() {
                @Override
                public void onCommandResponse(CommandBase commandBase) {
                    StopSpeechCmd stopSpeechCmd = (StopSpeechCmd) commandBase;
                    if (null != stopSpeechCmd) {
                        if (stopSpeechCmd.getStatus() == 0) {
                            Debug.e(tag, "---------tryToCancelSpeech- success : ");
                        } else {
                            Debug.e(tag, "---------tryToCancelSpeech- failed : " + stopSpeechCmd.getStatus());
                        }
                    }
                }

                @Override
                public void onErrCode(BaseError baseError) {
                    Debug.e(tag, "-tryToCancelSpeech- error : " + baseError.toString());
                }
            });
        } else {
            Debug.e(tag, "-tryToCancelSpeech- please connect device.");
        }
    }

    /**
     * Pass-through that asks BluetoothClient to start TTS playback.
     */
    public void tryToPushStartTtsPlay() {
        BluetoothClient.getInstance().startTtsPlay();
    }
}
