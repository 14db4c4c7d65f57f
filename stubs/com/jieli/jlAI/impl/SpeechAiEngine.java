// Stand-in for the maker's AI SDK: what its two AI back ends share. No AI service is rebuilt:
// recognition hands back the text that the device sent as its voice data, the answer comes from a
// small keyword table (see answer()), and synthesis only reports its start and end. Listener
// callbacks arrive on the main looper.
package com.jieli.jlAI.impl;

import android.content.Context;
import android.os.Handler;

import com.jieli.jlAI.bean.AISpeechError;
import com.jieli.jlAI.bean.AsrResult;
import com.jieli.jlAI.bean.Instruction;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.bean.SpeechAiResult;
import com.jieli.jlAI.impl.baidu.tts.BaiduTtsActionImpl;
import com.jieli.jlAI.interfaces.ISpeechAiFunc;
import com.jieli.jlAI.interfaces.SpeechAiListener;
import com.jieli.jlAI.interfaces.asr.AsrAction;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.IStatus;
import com.jieli.jlAI.util.JL_AiHandlerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SpeechAiEngine implements ISpeechAiFunc {
    /** Tracks of a music answer: serviceUrl + "/music/1.wav" ... "/music/3.wav". */
    public static final int MUSIC_COUNT = 3;

    private static final Pattern VOLUME = Pattern.compile("(?:音量|volume)\\D*(\\d{1,3})");
    private static final Pattern SAY = Pattern.compile("^(?:请)?(?:跟我)?说(.+)$|^say (.+)$");

    protected final Handler mainHandler = JL_AiHandlerManager.getInstance().getMainHandler();
    private final List<SpeechAiListener> listeners = new CopyOnWriteArrayList<>();
    private final AsrAction asrAction;
    private final BaiduTtsActionImpl ttsAction;
    private final String serviceUrl;
    private boolean recognizing;

    private final BaiduTtsActionImpl.Callback ttsCallback = (state, speakId) -> {
        for (SpeechAiListener l : listeners) l.onSpeechStatus(state, speakId);
    };

    protected SpeechAiEngine(Context context, AsrAction asrAction, BaiduTtsActionImpl ttsAction, String serviceUrl) {
        CommonUtil.setContext(context);
        this.asrAction = asrAction;
        this.ttsAction = ttsAction;
        this.serviceUrl = serviceUrl;
    }

    protected abstract String getRobotName();

    /** The music of a music answer, in the form this back end sends it. */
    protected Object wrapMusic(List<JL_Music> musics) {
        return musics;
    }

    @Override
    public boolean registerSpeechAiListener(SpeechAiListener listener) {
        return !listeners.contains(listener) && listeners.add(listener);
    }

    @Override
    public boolean unregisterSpeechAiListener(SpeechAiListener listener) {
        return listeners.remove(listener);
    }

    @Override
    public void startAsr(String model) {
        asrAction.start();
        recognizing = true;
        mainHandler.post(() -> {
            for (SpeechAiListener l : listeners) l.changeAsrStatus(IStatus.ASR_STATUS_START);
        });
    }

    @Override
    public void writeData(byte[] bytes) {
        if (recognizing) asrAction.write(bytes);
    }

    @Override
    public void cancelAsr() {
        recognizing = false;
        asrAction.cancel();
    }

    /** Ends the utterance: status 6, then the recognised text and the answer (or an error). */
    @Override
    public void stopAsr() {
        if (!recognizing) return;
        recognizing = false;
        final String text = asrAction.stop();
        mainHandler.post(() -> {
            for (SpeechAiListener l : listeners) l.changeAsrStatus(IStatus.ASR_STATUS_STOP);
            if (text.isEmpty()) {
                for (SpeechAiListener l : listeners) {
                    l.onAsrFinishError(new AISpeechError(AISpeechError.NO_SPEECH, "未检测到语音"));
                }
                return;
            }
            SpeechAiResult result = answer(text);
            for (SpeechAiListener l : listeners) {
                l.onAsrResult(text);
                l.onAsrResult(new AsrResult(text));
            }
            for (SpeechAiListener l : listeners) l.onSpeechAiResult(result);
        });
    }

    @Override
    public void speak(String text, String speakId) {
        ttsAction.speak(text, speakId, ttsCallback);
    }

    @Override
    public void pauseTts() {
        ttsAction.pause();
    }

    @Override
    public void stopTts() {
        ttsAction.stop();
    }

    @Override
    public void resumeTts() {
        ttsAction.resume();
    }

    @Override
    public void release() {
        cancelAsr();
        ttsAction.stop();
        listeners.clear();
    }

    /** Nothing is made to keep: the synthesis reports its start and end at once. */
    @Override
    public void synthesize(String text, final String seq) {
        mainHandler.post(() -> {
            for (SpeechAiListener l : listeners) l.onSynthesizeStatus(IStatus.SPEECH_START, seq);
            for (SpeechAiListener l : listeners) l.onSynthesizeStatus(IStatus.SPEECH_END, seq);
        });
    }

    /** There is no wake-word audio source, so nothing is listened for. */
    @Override
    public void startWakeup() {
    }

    @Override
    public void stopWakeup() {
        mainHandler.post(() -> {
            for (SpeechAiListener l : listeners) l.onWakeUpStop();
        });
    }

    /**
     * The keyword table, first match wins (Chinese or English, case ignored):
     * 取消静音/unmute 91 false; 静音/mute 91 true; 音量|volume + number 90 percent (at most 100);
     * 音量加/大声/调大/volume up/louder 19; 音量减/小声/调小/volume down/quieter 20; 暂停/pause/stop 8;
     * 下一首/next 6; 上一首/previous 5; 打电话给X/call X 66 X; 打开X/open X/launch X 73 X;
     * [请][跟我]说X/say X 74 X; 音乐/歌/music/song 26 with MUSIC_COUNT tracks; 播放/继续/play/resume 0.
     * Anything else: a plain reply with no instruction.
     */
    protected SpeechAiResult answer(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        String arg;
        Matcher m;
        if (has(lower, "取消静音", "unmute")) return instruct("好的，已取消静音", 91, false);
        if (has(lower, "静音", "mute")) return instruct("好的，已静音", 91, true);
        if ((m = VOLUME.matcher(lower)).find()) {
            int percent = Math.min(100, Integer.parseInt(m.group(1)));
            return instruct("好的，音量调到" + percent + "%", 90, percent);
        }
        if (has(lower, "音量加", "大声", "调大", "volume up", "louder")) return instruct("好的，调大音量", 19, null);
        if (has(lower, "音量减", "小声", "调小", "volume down", "quieter")) return instruct("好的，调小音量", 20, null);
        if (has(lower, "暂停", "pause", "stop")) return instruct("好的，暂停播放", 8, null);
        if (has(lower, "下一首", "next")) return instruct("好的，下一首", 6, null);
        if (has(lower, "上一首", "previous")) return instruct("好的，上一首", 5, null);
        if ((arg = after(text, lower, "打电话给", "call ")) != null) return instruct("好的，打电话给" + arg, 66, arg);
        if ((arg = after(text, lower, "打开", "open ", "launch ")) != null) return instruct("好的，打开" + arg, 73, arg);
        if ((m = SAY.matcher(text)).find()) {
            return instruct("好的", 74, clean(m.group(1) != null ? m.group(1) : m.group(2)));
        }
        if (has(lower, "音乐", "歌", "music", "song")) {
            List<JL_Music> musics = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = 1; i <= MUSIC_COUNT; i++) {
                JL_Music music = new JL_Music();
                music.setId(now + i);
                music.setTitle(getRobotName() + "的歌" + i);
                music.setUrl(serviceUrl + "/music/" + i + ".wav");
                musics.add(music);
            }
            return new SpeechAiResult(1, 26, "好的，为你播放音乐", new Instruction(26, null), wrapMusic(musics));
        }
        if (has(lower, "播放", "继续", "play", "resume")) return instruct("好的，继续播放", 0, null);
        return new SpeechAiResult(1, 0, "我是" + getRobotName() + "，你说的是：" + text, null, null);
    }

    private static SpeechAiResult instruct(String reply, int code, Object object) {
        return new SpeechAiResult(1, code, reply, new Instruction(code, object), null);
    }

    private static boolean has(String text, String... keys) {
        for (String key : keys) {
            if (text.contains(key)) return true;
        }
        return false;
    }

    /** The cleaned text after the first key found, or null. */
    private static String after(String text, String lower, String... keys) {
        for (String key : keys) {
            int i = lower.indexOf(key);
            if (i >= 0 && !clean(text.substring(i + key.length())).isEmpty()) {
                return clean(text.substring(i + key.length()));
            }
        }
        return null;
    }

    private static String clean(String s) {
        return s.replaceAll("[\\s。！？!?.,，]+$", "").trim();
    }
}
