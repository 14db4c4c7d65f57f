/*
 * Sits between a speech engine and the app's player: ASR, TTS and wakeup calls are forwarded to
 * the wrapped ISpeechAiFunc, and the engine's callbacks come back here. An AI result is stored in
 * resultMap under the current speakSeq and its message is spoken. When TTS reports SPEECH_END for
 * that id, handlerAiResult carries out the result's instruction, so a command runs only after its
 * reply has been heard. pauseAudioPlay and resumePlay share isPlay to remember whether music was
 * playing before speech took over. Alarm and error prompts use two reserved ids that skip
 * resultMap and just resume playback.
 */
package com.jieli.aimate.ai;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.jieli.aimate.MainApplication;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.receivers.AlarmBroadcastReceiver;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.aimate.utils.PermissionUtil;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.audio.media_player.Music;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.audio.ShortAudioPlayer;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.SystemUtil;
import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Album;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.NluResult;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jl_phone.JL_Phone;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 接口说明:
 * {@link #onSpeechAiResult(SpeechAiResult)} 返回AI识别的结果
 * {@link #onSpeechStatus(int, String)} 返回合成文本语音的结果
 * {@link #onSpeechProgress(String, int)} 返回合成文本语音的播放进度
 */
public abstract class BaseSpeechAiHandler implements SpeechAiListener, ISpeechAiFunc, IStatus {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Engine that the ISpeechAiFunc calls below are forwarded to; their null checks turn each
     * forward into a no-op when it is absent.
     */
    private final ISpeechAiFunc mISpeechAiFunc;

    protected final String robotName;
    /**
     * Results waiting for their reply to finish speaking, keyed by the decimal text of the
     * speakSeq they were spoken under; onSpeechStatus reads them back on SPEECH_END.
     */
    private final HashMap<String, SpeechAiResult> resultMap;
    /**
     * True when music was playing at the moment pauseAudioPlay interrupted it; resumePlay consumes
     * it and the pause instructions clear it.
     */
    private boolean isPlay = false;
    /**
     * Id of the next AI reply, used both as the resultMap key and as the TTS speak id, and
     * incremented once the reply is queued.
     */
    public int speakSeq = 0;
    private static final int ROLE_ROBOT = 0;
    private static final int ROLE_USER = 1;
    /**
     * Both reserved ids sit at the top of the int range, far from the values speakSeq counts up
     * from 0. onSpeechStatus treats them by resuming playback instead of looking up a result.
     */
    public static final int ERROR_NOTIFY_ID = Integer.MAX_VALUE - 1;
    public static final int ALARM_SPEAK_ID = Integer.MAX_VALUE;
    private AlarmBroadcastReceiver alarmBroadcastReceiver;

    /**
     * Registering the alarm receiver here ties it to this object's lifetime, so release must be
     * called to unregister it.
     */
    public BaseSpeechAiHandler(ISpeechAiFunc iSpeechAiFuncImpl, String robotName) {
        this.mISpeechAiFunc = iSpeechAiFuncImpl;
        this.robotName = robotName;
        resultMap = new HashMap<>();
        registerAlarmReceiver();
        initJL_Phone();
    }

    /**
     * Pauses playback, then speaks the reminder under ALARM_SPEAK_ID so playback resumes when it
     * ends. For a name such as 开会 the text becomes the robot name plus 提醒你,该开会了. A name already
     * ending in 了 is not given a second one, and 未知日程 yields ...未知日程的时间到了. An empty name speaks
     * nothing.
     */
    void registerAlarmReceiver() {
        alarmBroadcastReceiver = new AlarmBroadcastReceiver(new AlarmBroadcastReceiver.OnAlarmEventChange() {
            @Override
            public void onAlarmChange(String alarmName, Bundle alarm) {
                if (!TextUtils.isEmpty(alarmName)) {
                    pauseAudioPlay();
                    String speechText = robotName + "提醒你,";
                    if (!TextUtils.isEmpty(alarmName)) {
                        if (alarmName.equals("未知日程")) {
                            speechText += alarmName;
                            speechText += "的时间到了";
                        } else {
                            speechText += "该";
                            speechText += !alarmName.endsWith("了") ? (alarmName + "了") : alarmName;
                        }
                    } else {
                        speechText += "时间到了";
                    }
                    speakText(speechText, ALARM_SPEAK_ID, ROLE_ROBOT);
                }
            }
        });
        alarmBroadcastReceiver.register(ContextUtil.getContext());
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    void unregisterAlarmReceiver() {
        if (alarmBroadcastReceiver != null) {
            alarmBroadcastReceiver.unregister(ContextUtil.getContext());
            alarmBroadcastReceiver = null;
        }
    }

    /**
     * Hook for subclasses: returning true marks the music instruction as handled and skips the
     * default playlist handling in handlerAiResult; this version always returns false.
     */
    protected boolean handlerMusicResult(SpeechAiResult result) {
        return false;
    }

    /**
     * 开始识别
     */
    public void handlerAsrStart() {
        // Stops any queued or playing TTS and pauses music, recording in isPlay whether it was
        // playing so resumePlay can restore it later.
        pauseAudioPlay();
    }

    /**
     * 停止识别
     */
    public void handlerAsrStop() {
        // Speech is stopped through AiManager first; playAsrTip has an empty body.
        AiManager.getInstance().tryToStopSpeech(null);
        playAsrTip();
    }

    @Override
    public void changeAsrStatus(int status) {
        JL_Log.w(TAG, "-changeAsrStatus- status : " + status);
        // Only ASR_STATUS_START, status 3 and ASR_STATUS_STOP act; any other status is just logged.
        if (status == ASR_STATUS_START || status == 3) {
            handlerAsrStart();
        } else if (status == ASR_STATUS_STOP) {
            handlerAsrStop();
        }
    }

    /**
     * Deferred speech request run on the main handler; keeping the instance in speakTask lets
     * later calls cancel it.
     */
    private class SpeakTask implements Runnable {
        private final String text;
        private final String speakSeq;

        public SpeakTask(String text, String speakSeq) {
            this.text = text;
            this.speakSeq = speakSeq;
        }

        @Override
        public void run() {
            speak(text, speakSeq);
        }
    }

    private void playAsrTip() {
    }

    /**
     * Adds the text to the conversation record at once, then schedules the actual speech 500 ms
     * later on the main thread, replacing any request still waiting. Two calls within 500 ms
     * therefore record both texts but speak only the second. ROLE_ROBOT is stored as record type 1
     * and any other role as 0. The id becomes the TTS speak id as a decimal string, which
     * onSpeechStatus parses back.
     */
    void speakText(String speakText, int id, int role) {

        SpeechRecord speechRecord = new SpeechRecord();
        speechRecord.setType(role == ROLE_ROBOT ? 1 : 0);
        speechRecord.setUserName(robotName);
        speechRecord.setText(speakText);
        speechRecord.setId(Calendar.getInstance().getTimeInMillis());
        speechRecord.setTime(Calendar.getInstance().getTimeInMillis());
        RecordUtil.getInstance().addRecord(speechRecord);

        if (speakTask != null) {
            HandlerManager.getInstance().getMainHandler().removeCallbacks(speakTask);
        }
        speakTask = new SpeakTask(speakText, String.valueOf(id));
        HandlerManager.getInstance().getMainHandler().postDelayed(speakTask, 500);
    }

    private SpeakTask speakTask;
    /**
     * Contact lookup used by handlerPhoneCall; it stays null if the constructor call in
     * initJL_Phone threw.
     */
    private JL_Phone mJl_phone=null;

    @Override
    public boolean registerSpeechAiListener(SpeechAiListener iSpeechAiCallback) {
        return mISpeechAiFunc.registerSpeechAiListener(iSpeechAiCallback);
    }

    @Override
    public boolean unregisterSpeechAiListener(SpeechAiListener iSpeechAiCallback) {
        return mISpeechAiFunc.unregisterSpeechAiListener(iSpeechAiCallback);
    }

    @Override
    public void startAsr(String model) {
        JL_Log.e("dev", "-----------start asr ----------" + model);
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.startAsr(model);
        }
    }

    @Override
    public void writeData(byte[] bytes) {
        JL_Log.e("dev", "-----------writeData----------");
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.writeData(bytes);
        }
    }

    @Override
    public void cancelAsr() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.cancelAsr();
        }
    }

    @Override
    public void stopAsr() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.stopAsr();
        }
    }

    @Override
    public void speak(String text, String speakId) {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.speak(text, speakId);
        }
    }

    @Override
    public void pauseTts() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.pauseTts();
        }
    }

    @Override
    public void stopTts() {
        // Cancelling the pending SpeakTask first keeps a reply queued by speakText from starting
        // after TTS was stopped.
        if (speakTask != null) {
            HandlerManager.getInstance().getMainHandler().removeCallbacks(speakTask);
        }

        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.stopTts();
        }
    }

    @Override
    public void resumeTts() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.resumeTts();
        }
    }

    /**
     * Besides releasing the engine, this unregisters the alarm receiver and cancels any pending
     * speech, so nothing is spoken after release.
     */
    @Override
    public void release() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.release();
        }
        if (alarmBroadcastReceiver != null) {
            unregisterAlarmReceiver();
        }
        if (mJl_phone != null) {
            mJl_phone = null;
        }
        if (speakTask!=null){
            HandlerManager.getInstance().getMainHandler().removeCallbacks(speakTask);
        }
    }

    @Override
    public void synthesize(String text, String seq) {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.synthesize(text, seq);
        }
    }

    @Override
    public void startWakeup() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.startWakeup();
        }
    }

    @Override
    public void stopWakeup() {
        if (mISpeechAiFunc != null) {
            mISpeechAiFunc.stopWakeup();
        }
    }

    /**
     * AI识别结果
     *
     * @param speechAiResult 识别结果
     */
    @Override
    public void onSpeechAiResult(SpeechAiResult speechAiResult) {
        /**AI识别文本*/
        if (speechAiResult != null) {
            // The result is stored even when it has no message, but only a spoken message advances
            // speakSeq and later triggers the instruction. A result with an empty message is
            // therefore overwritten by the next one at the same key.
            resultMap.put(String.valueOf(speakSeq), speechAiResult);
            String speechText = speechAiResult.getMessage();
            if (!TextUtils.isEmpty(speechText)) {
                // Post-increment means the reply is spoken under the same id it was stored under.
                speakText(speechText, speakSeq++, ROLE_ROBOT);
            }
        }
    }

    /**
     * 语音合成状态
     *
     * @param state   合成状态
     * @param speakId 合成ID
     */
    @Override
    public void onSpeechStatus(int state, String speakId) {
        Debug.e(TAG, "onSpeechStatus v  " + state + "\t speakSeq=" + speakId);
        switch (state) {
            case SPEECH_END: //播放结束
                // speakId must be decimal digits, since Integer.valueOf throws
                // NumberFormatException otherwise; ids coming from speakText always are. States
                // other than SPEECH_END and SPEECH_START are ignored.
                switch (Integer.valueOf(speakId)) {
                    case ERROR_NOTIFY_ID:
                    case ALARM_SPEAK_ID:
                        resumePlay();
                        break;
                    default:
                        // Ordinary reply ids look up the result stored by onSpeechAiResult; a
                        // reply with no stored result just restores playback.
                        SpeechAiResult speechAiResult = resultMap.get(speakId);
                        JL_Log.i(TAG, "-onSpeechStatus- result : " + speechAiResult);
                        if (speechAiResult != null) {
                            handlerAiResult(speechAiResult);
                        } else {
                            resumePlay();
                        }
                        break;
                }
                break;
            case SPEECH_START:
                AiManager.getInstance().tryToPushStartTtsPlay();
                break;
        }

    }

    protected void handlerAiResult(SpeechAiResult speechAiResult) {
        // Only result code 1 is acted on; any other result is logged, and nothing here resumes
        // playback.
        if (speechAiResult.getResult() != 1) {
            String speechText = "onSpeechAiResult 错误码：" + speechAiResult.getCode() + ", 原因：" + speechAiResult.getMessage();
            Debug.w(TAG, speechText);
            return;
        }
        Instruction instruction = speechAiResult.getInstruction();
        if (instruction == null) return;
        Logcat.e("SpeechAiManager", speechAiResult.getInstruction().toString());
        // Mode 0 drives PlayControlImpl directly, and other modes go through AiManager's restore
        // calls. For next and previous, mode 1 uses AiManager, mode 3 ignores the command, and
        // every other mode, 0 included, uses PlayControlImpl.
        int playMode = PlayControlImpl.getInstance().getMode();
        switch (speechAiResult.getInstruction().getCode()) {
            case 0: // 播放
                if (playMode != 0) {
                    AiManager.getInstance().restorePlay();
                } else {
                    PlayControlImpl.getInstance().play();
                }
                break;
            case 4:
            case 8: // 暂停
                if (playMode != 0) {
                    AiManager.getInstance().restorPause();
                } else {
                    PlayControlImpl.getInstance().pause();
                }
                // Clearing isPlay stops a later resumePlay from restarting the music the user
                // asked to pause.
                isPlay = false;
                break;
            case 6: // 下一首
                if (playMode == 1) {
                    AiManager.getInstance().restorePlayNext();
                } else if (playMode == 3) {
                    //该模式下不切换
                } else {
                    PlayControlImpl.getInstance().playNext();
                }
                break;
            case 5: // 上一首
                if (playMode == 1) {
                    AiManager.getInstance().restorePlayPrev();
                } else if (playMode == 3) {
                    //该模式下不切换
                } else {
                    PlayControlImpl.getInstance().playPre();
                }
                break;
            // These codes do nothing, so playback stays as ASR left it and isPlay keeps its value.
            case 3:
            case 7:
            case 12:
                break;

            /**music*/
            case 26:
            case 28:
            case 29:
            case 31:
            case 32:
            case 33:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                // Unless a subclass takes over, the object must be a JL_Album or a List of
                // JL_Music. Any other type resumes the previous playback, and a null object does
                // neither.
                if (!handlerMusicResult(speechAiResult)) {
                    Logcat.e(TAG, "musics play 1-- >");
                    if (speechAiResult.getObject() == null) {
                        break;
                    }
                    List<JL_Music> jl_musics;
                    if (speechAiResult.getObject() instanceof JL_Album) {
                        jl_musics = ((JL_Album) speechAiResult.getObject()).getMusicList();
                    } else if (speechAiResult.getObject() instanceof List) {
                        jl_musics = (List<JL_Music>) speechAiResult.getObject();
                    } else {
                        resumePlay();
                        break;
                    }
                    /**转换*/
                    List<Music> musics = AIUtil.convertJl_musicToMusic(jl_musics, 1);
                    // Nothing found: what was playing goes on.
                    if (musics.isEmpty()) {
                        resumePlay();
                        break;
                    }
                    /**加入记录*/
                    SpeechRecord speechRecord = new SpeechRecord();
                    // The playlist is recorded as a type 2 record without a logo, then handed to
                    // the media player.
                    speechRecord.setId(Calendar.getInstance().getTimeInMillis());
                    speechRecord.setMusicList(musics);
                    speechRecord.setType(2);
                    speechRecord.setShowLogo(false);
                    // Marking track 0 matches play(0) below.
                    musics.get(0).setSelected(true);
                    RecordUtil.getInstance().addRecord(speechRecord);
                    /**请求播放*/
                    JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().setData(musics);
                    // setData replaces the player's list, and playback starts at index 0.
                    JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().play(0);
                }
                break;
            // These codes only restore the previous playback.
            case 56:
            case 80:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
                resumePlay();
                break;
            // Dialling speaks its own failures; a successful call request does not resume
            // playback.
            case 66: //拨打电话
                handlerPhoneCall(speechAiResult.getInstruction());
                break;
            // Relative volume steps are sent to the device through BluetoothClient, then the
            // interrupted music resumes.
            case 19: // 提升音量
                onSetVolumeUp();
                resumePlay();
                break;

            case 20: // 降低音量
                onSetVolumeDown();
                resumePlay();
                break;
            case 90: // 指定调节音量
                // The object must be an Integer percentage here. Code 91 expects a Boolean: true
                // mutes to 0 and false sets 50. Neither code resumes playback.
                Object object = speechAiResult.getInstruction().getObject();
                onSetVolume((Integer) object);
                break;
            case 91://静音
                object = speechAiResult.getInstruction().getObject();
                onSetVolume((Boolean) object ? 0 : 50);//取消静音时设置成50%音量
                break;
            case 62:
            case 63:
            case 64: // 播放指定音频
                // A non-null object is taken as an audio URL and played as a short clip.
                if (speechAiResult.getInstruction().getObject() != null) {
                    String url = (String) speechAiResult.getInstruction().getObject();
                    ShortAudioPlayer.getInstance().play(url);
                }
                break;
            case 73:  // 跳转应用
                // If no app matches the name, the name itself is spoken as a new reply under
                // speakSeq. No result is stored under that id, so its SPEECH_END just resumes
                // playback.
                if (!SystemUtil.startAppByName(CommonUtil.getContext(), (String) speechAiResult.getInstruction().getObject(), true, true)) {
                    String speechText = (String) speechAiResult.getInstruction().getObject();
                    speakText(speechText, speakSeq++, ROLE_ROBOT);
                } else {
                    resumePlay();
                }
                break;
            case 74:  //播报文本
                // The object text is spoken as a new reply, with the same resume-on-end behaviour.
                String speechText = (String) speechAiResult.getInstruction().getObject();
                speakText(speechText, speakSeq++, ROLE_ROBOT);
                break;
            // Fixed levels go through the same percentage call; codes 75 and 76 do not resume
            // playback.
            case 75: // 最大音量
                onSetVolume(100);
                break;
            case 76: // 音量调为0
                onSetVolume(0);
                break;
            default:
                // Any code not listed just restores playback.
                resumePlay();
                break;
        }
    }

    /**
     * Resolves the spoken target to a number and asks the connected device to dial it. Without
     * READ_CONTACTS it speaks a failure under ERROR_NOTIFY_ID, so playback resumes after the
     * prompt. Digits-only text is dialled as given. A name is looked up in contacts, and a lookup
     * that returns the name unchanged counts as not found. An empty string passes isDigitsOnly,
     * then fails the empty check, so it also ends in the spoken failure.
     */
    private void handlerPhoneCall(Instruction instruction) {
        String phoneContract = (String)instruction.getObject();
        if(!PermissionUtil.isHasPermission(MainApplication.getApplication(), Manifest.permission.READ_CONTACTS)){
            speakText("拨打电话给"+phoneContract+"失败,请先授权！",ERROR_NOTIFY_ID,ROLE_ROBOT);
            return;
        }
        String phoneNumber;
        if(TextUtils.isDigitsOnly(phoneContract)){
            phoneNumber = phoneContract;
        }else{
            phoneNumber=  mJl_phone.getFirstNumberByName(phoneContract);
            if(phoneNumber.equalsIgnoreCase(phoneContract)){
                phoneNumber="";
            }
        }
        if(TextUtils.isEmpty(phoneNumber)){
            speakText("拨打电话给"+phoneContract+"失败",ERROR_NOTIFY_ID,ROLE_ROBOT);
        }else{
            BluetoothClient.getInstance().callPhoneRequest(phoneNumber);
        }
    }

    /**
     * A failure is only printed, and mJl_phone then stays null.
     */
    private void initJL_Phone() {
        try {
            mJl_phone = new JL_Phone(CommonUtil.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAsrResult(String asrResult) {
        Logcat.e(TAG, "-------------------asrText-------------" + asrResult);
        // Recognised user speech is recorded as type 0, the same type speakText uses for roles
        // other than ROLE_ROBOT.
        SpeechRecord speechRecord = new SpeechRecord();
        speechRecord.setType(0);
        speechRecord.setId(Calendar.getInstance().getTimeInMillis());
        speechRecord.setUserName(robotName);
        speechRecord.setText(asrResult);
        speechRecord.setTime(Calendar.getInstance().getTimeInMillis());
        RecordUtil.getInstance().addRecord(speechRecord);
    }


    @Override
    public void onSpeechError(String speakId, AISpeechError error) {
        // A TTS failure is only recorded as a robot line; playback is not resumed here.
        SpeechRecord speechRecord = new SpeechRecord();
        speechRecord.setType(1);
        speechRecord.setId(Calendar.getInstance().getTimeInMillis());
        speechRecord.setUserName(robotName);
        speechRecord.setText("语音播放失败");
        speechRecord.setTime(Calendar.getInstance().getTimeInMillis());
        RecordUtil.getInstance().addRecord(speechRecord);
    }

    @Override
    public void onSpeechProgress(String ttsText, int progress) {

    }

    @Override
    public void onAsrResult(AsrResult asrResult) {
        Logcat.e(TAG, "-------------------onAsrResult-------------" + asrResult.toString());
    }


    @Override
    public void onAsrVolume(int volume, int time) {

    }


    @Override
    public void onAsrFinishError(AISpeechError error) {
        Logcat.w(TAG, "-------------------onAsrFinishError-------------");
        // Speech is stopped before the null check, so it stops even when there are no error
        // details.
        AiManager.getInstance().tryToStopSpeech(null);
        if (error == null) return;
        int errorCode = error.getErrorCode();
        String prompt = "识别失败，" + error.toString();
        Logcat.w(TAG, prompt);
        // Codes 2336 and 1007 speak the engine's own message. Any other error with a message gives
        // the can't-hear prompt, and one without a message gives the generic failure.
        // ERROR_NOTIFY_ID makes playback resume when the prompt finishes.
        if (errorCode == 2336) {
            prompt = error.getErrorMessage();
        } else if (errorCode == 1007) {
            prompt = error.getErrorMessage();
        } else if (!TextUtils.isEmpty(error.getErrorMessage())) {
            prompt = "对不起，" + robotName + "听不清楚你说什么";
        } else {
            prompt = "语音识别失败";
        }
        speakText(prompt, ERROR_NOTIFY_ID, ROLE_ROBOT);
    }


    @Override
    public void onWakeUpAudio(byte[] bytes, int offset, int length) {

    }


    @Override
    public void onWakeUpError(AISpeechError error) {

    }


    @Override
    public void onWakeUpStop() {

    }


    @Override
    public void onSynthesizeProgress(String ttsText, byte[] data, int bufferLen) {
        Logcat.e("onSynthesizeProgress", "---onSynthesizeProgress---");
    }

    @Override
    public void onSynthesizeStatus(int state, String speakId) {

    }

    public void resumePlay() {
        // Restores the state saved by pauseAudioPlay. In mode 0 PlayControlImpl plays or pauses
        // directly; in other modes AiManager restores playback and the control callback is told
        // the new state. isPlay is cleared afterwards, so each pause is matched by one restore.
        int playMode = PlayControlImpl.getInstance().getMode();
        JL_Log.e(TAG, "-resumePlay- isPlay : " + isPlay);
        if (playMode == 0) {
            if (isPlay) {
                PlayControlImpl.getInstance().play();
            } else {
                PlayControlImpl.getInstance().pause();
            }
        } else {
            if (isPlay) {
                AiManager.getInstance().restorePlay();
            } else {
                AiManager.getInstance().restorPause();
            }
            PlayControlImpl.getInstance().getControlCallback().onPlayStateChange(isPlay);
        }
        isPlay = false;
    }

    public void pauseAudioPlay() {
        stopTts();
        // OR-ing keeps a true value from an earlier pause. If ASR starts twice, the second call
        // sees the player already paused but still remembers that music was playing.
        isPlay |= PlayControlImpl.getInstance().isPlay();
        JL_Log.e(TAG, "pauseAudioPlay: isPlay="+isPlay);
        // Listeners hear of the pause only when music had been playing; the media player is paused
        // either way.
        if (isPlay) {
            PlayControlImpl.getInstance().getControlCallback().onPlayStateChange(false);
        }
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
    }


    /**
     * The volume is a percentage sent to the device through BluetoothClient.
     */
    private void onSetVolume(int volume) {
        BluetoothClient.getInstance().adjustVolmeByPer(volume);
    }

    private void onSetVolumeUp() {
        Logcat.i(TAG, "-----------onSetVolumeUp------");
        BluetoothClient.getInstance().adjustVolmeUp();
    }

    private void onSetVolumeDown() {
        Logcat.i(TAG, "-----------onSetVolumeDown------");
        BluetoothClient.getInstance().adjustVolmeDown();
    }


    @Override
    public void handlerNluResult(NluResult nluResult) {

    }

    @Override
    public void onWakeUpSuccess(String wakeUpWord) {

    }

    @Override
    public void onAsrAudio(byte[] audioData, int offset, int len) {

    }
}
