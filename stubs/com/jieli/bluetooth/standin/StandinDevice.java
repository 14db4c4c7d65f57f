// Stand-in for the devices that the maker's Bluetooth SDK talks to: a speaker or an earphone that
// holds plain state and answers each command from that state. Not a rebuilt device. Its fields
// are the setting (see StandinDevices); the public methods under "control" are its control API
// for the start command and tests, the ones under "SDK side" are called by JL_BluetoothManager.
package com.jieli.bluetooth.standin;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.RebootDeviceCmd;
import com.jieli.bluetooth.bean.command.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.SendPathDataCmd;
import com.jieli.bluetooth.bean.command.SetADVInfoCmd;
import com.jieli.bluetooth.bean.command.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.StartSpeechCmd;
import com.jieli.bluetooth.bean.command.StopSpeechCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.StartSpeechParam;
import com.jieli.bluetooth.bean.parameter.StopSpeechParam;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.PathData;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

import static com.jieli.bluetooth.constant.Protocol.*;

public class StandinDevice {
    private static final int VOICE_PACKET = 64;
    private static final int FILE_FRAME = 16;
    private static final byte EQ_CUSTOM = 6;
    private static final byte[][] EQ_PRESETS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {4, 3, -1, -2, -1, 1, 3, 4, 4, 4},
            {-1, 1, 3, 4, 3, 1, -1, -1, -1, -1}, {4, 3, 2, 0, 0, 0, 0, 2, 3, 4},
            {3, 2, 1, 2, -1, -1, 0, 1, 2, 3}, {2, 1, 0, -1, -1, 0, 1, 2, 3, 3}};

    // ---- setting ----
    private String name, edrAddr, bleAddr;
    private int sdkType, platform;
    private String license = "";
    private int functionMask = 0x01, function;
    private int volume = 8, maxVol = 16, battery = 80, protocolVersion = 21, mandatoryUpgrade;
    private String versionName = "1.0.0", fileFormat = "MP3,WAV";
    private Entry card;
    private int eqMode;
    private byte[] eq = new byte[10];
    private float txFreq = 88.0f;
    private int fmBand;
    private float fmFreq = 87.5f;
    private float[] stations = {};
    private List<Float> channels = new ArrayList<>();
    private List<Alarm> alarms = new ArrayList<>();
    private ChargingCase chargingCase;
    private int vid = 0x05D6, pid = 1, uid = 1;
    private boolean inRange = true;

    // ---- state that the setting does not hold ----
    private final transient Handler handler = new Handler(Looper.getMainLooper());
    private final transient Runnable abortTransfer = () -> transfer = null;
    private final transient List<Alarm> ringing = new ArrayList<>();
    private final transient ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private transient boolean linked, musicPlaying, fmPlaying, auxPlaying, cardInserted, advNotify, savedPlaying;
    private transient int cluster, playMode, seq, savedFunction, speechToken, fmToken, alarmToken;
    private transient long clock, clockSetAt, listTime;
    private transient String utterance, lastCall;
    private transient StartSpeechCmd startCmd;
    private transient ArrayDeque<CustomCmd> transfer;

    static class Entry {
        String name;
        List<Entry> files;
        transient int cluster;
    }

    static class Alarm {
        int index, hour, minute, repeat;
        String name = "";
        boolean open = true;
    }

    static class ChargingCase {
        int left = 100, right = 100, box = 100;
        boolean leftCharging, rightCharging, boxCharging;
        transient boolean open;
    }

    static StandinDevice box(String name, int n, int sdkType, int platform, int mask) {
        StandinDevice d = base(name, n);
        d.sdkType = sdkType;
        d.platform = platform;
        d.functionMask = mask;
        Entry[] tracks = new Entry[12];
        for (int i = 0; i < tracks.length; i++) tracks[i] = file(String.format("Track %02d.mp3", i + 1));
        d.card = dir("SD Card", dir("Music", tracks), dir("Stories", file("The Fox.mp3"), file("The Moon.mp3")),
                file("Rain.mp3"), file("Forest.mp3"));
        Alarm alarm = new Alarm();
        alarm.name = "Wake up";
        alarm.hour = 7;
        alarm.minute = 30;
        alarm.repeat = 0x1F;
        d.alarms.add(alarm);
        d.stations = new float[]{88.1f, 91.5f, 97.4f, 101.7f, 104.3f};
        return d;
    }

    static StandinDevice earphone(String name, int n) {
        StandinDevice d = base(name, n);
        d.sdkType = 2;
        d.chargingCase = new ChargingCase();
        d.chargingCase.left = 90;
        d.chargingCase.right = 85;
        d.chargingCase.box = 60;
        d.chargingCase.boxCharging = true;
        return d;
    }

    private static StandinDevice base(String name, int n) {
        StandinDevice d = new StandinDevice();
        d.name = name;
        d.edrAddr = String.format("C0:00:00:00:00:%02X", n);
        d.bleAddr = String.format("C1:00:00:00:00:%02X", n);
        return d;
    }

    private static Entry file(String name) {
        Entry e = new Entry();
        e.name = name;
        return e;
    }

    private static Entry dir(String name, Entry... files) {
        Entry e = file(name);
        e.files = new ArrayList<>(Arrays.asList(files));
        return e;
    }

    void init() {
        edrAddr = edrAddr.toUpperCase();
        bleAddr = bleAddr.toUpperCase();
        cardInserted = true;
        savedFunction = -1;
        clockSetAt = -1;
        listTime = System.currentTimeMillis();
        if (card != null) {
            number(card, new int[]{1});
            List<Entry> files = files();
            if (!files.isEmpty()) cluster = files.get(0).cluster;
        }
    }

    private static void number(Entry folder, int[] next) {
        for (Entry e : folder.files) {
            e.cluster = next[0]++;
            if (e.files != null) number(e, next);
        }
    }

    // ---- control ----

    public String getName() {
        return name;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public boolean isConnected() {
        return linked;
    }

    public int getVolume() {
        return volume;
    }

    public int getFunction() {
        return function;
    }

    public boolean isMusicPlaying() {
        return musicPlaying;
    }

    /** The device's clock in seconds since the epoch; 0 until the phone set it. */
    public long getTime() {
        return clockSetAt < 0 ? 0 : clock + (SystemClock.elapsedRealtime() - clockSetAt) / 1000;
    }

    /** The number of the last phone call the phone told the device about. */
    public String getLastCall() {
        return lastCall;
    }

    /** Bytes of firmware received since the last reboot. */
    public int getFirmwareSize() {
        return firmware.size();
    }

    /** Saves and pauses what plays, sends start speech (4), the utterance's UTF-8 bytes as voice data, then stop speech (5). */
    public boolean pressAiButton(String text) {
        if (!linked) return false;
        handler.post(() -> {
            if (!linked) return;
            savedFunction = function;
            savedPlaying = playing();
            setPlaying(false);
            reportState();
            utterance = text;
            speechToken++;
            StartSpeechParam param = new StartSpeechParam();
            param.setWay((byte) 1);
            startCmd = new StartSpeechCmd(param);
            StandinDevices.host().command(this, startCmd);
        });
        return true;
    }

    /** Rings the open alarms (the first alarm if none is open) until stopped or for 60 s. */
    public boolean ringAlarm() {
        if (!supports(FUN_RTC) || alarms.isEmpty()) return false;
        handler.post(() -> {
            ringing.clear();
            for (Alarm a : alarms) {
                if (a.open) ringing.add(a);
            }
            if (ringing.isEmpty()) ringing.add(alarms.get(0));
            int token = ++alarmToken;
            report(FUN_RTC, ATTR_ALARM_RING);
            handler.postDelayed(() -> {
                if (token == alarmToken) stopAlarm();
            }, 60000);
        });
        return true;
    }

    /** The device's own mode key: switches to this function (0 Bluetooth, 1 music, 3 line-in, 4 FM) and plays it. */
    public boolean pressModeKey(int fun) {
        if (!linked) return false;
        handler.post(() -> {
            if (!switchTo(fun)) return;
            setPlaying(true);
            reportState();
        });
        return true;
    }

    /** Opens the charging case: a connected earphone sends its adv info (194), else it advertises it. */
    public boolean openChargingCase() {
        if (chargingCase == null) return false;
        handler.post(() -> {
            chargingCase.open = true;
            seq++;
            if (!linked) {
                if (StandinDevices.host() != null) StandinDevices.host().advertise(this);
            } else if (advNotify) {
                StandinDevices.host().command(this, new NotifyAdvInfoCmd(fill(new NotifyAdvInfoParam())));
            }
        });
        return true;
    }

    /** Asks the phone for its time (196, op 2). */
    public boolean requestTime() {
        if (!linked) return false;
        handler.post(() -> {
            if (linked) StandinDevices.host().command(this, new RequestAdvOpCmd(new RequestAdvOpParam(2)));
        });
        return true;
    }

    /** Asks the phone to restart it so that changed settings take effect (196, op 1). */
    public boolean requestReboot() {
        if (!linked) return false;
        handler.post(() -> {
            if (linked) StandinDevices.host().command(this, new RequestAdvOpCmd(new RequestAdvOpParam(1)));
        });
        return true;
    }

    public boolean disconnect() {
        if (!linked) return false;
        handler.post(this::drop);
        return true;
    }

    /** Inserts or removes the card; the device reports its online storage. */
    public void setCardInserted(boolean inserted) {
        handler.post(() -> {
            cardInserted = inserted;
            listTime = System.currentTimeMillis();
            if (!inserted) musicPlaying = false;
            report(FUN_PUBLIC, ATTR_STORAGE);
        });
    }

    // ---- SDK side ----

    public boolean isInRange() {
        return inRange;
    }

    /** The earphone's advertisement; null for a speaker. */
    public BleScanMessage getScanMessage() {
        return chargingCase == null ? null : fill(new BleScanMessage());
    }

    public void link() {
        linked = true;
        advNotify = true;
    }

    public void unlink() {
        linked = false;
        utterance = null;
        startCmd = null;
        transfer = null;
        speechToken++;
    }

    public void receiveData(byte[] data) {
        firmware.write(data, 0, data.length);
    }

    /** The phone's reply to a command this device sent. */
    public void onResponse(CommandBase cmd) {
        if (cmd == startCmd) {
            startCmd = null;
            if (cmd.getStatus() == 0) stream();
        } else if (transfer != null && cmd == transfer.peek()) {
            handler.removeCallbacks(abortTransfer);
            transfer.poll();
            if (transfer.isEmpty()) {
                transfer = null;
            } else {
                nextFrame();
            }
        }
    }

    /** Answers a command from the phone: sets its status (and response) and replies on it. */
    public void receive(CommandBase cmd) {
        int status = 0;
        if (cmd instanceof GetTargetInfoCmd) {
            ((GetTargetInfoCmd) cmd).setResponse(new TargetInfoResponse(name, edrAddr, bleAddr, versionName,
                    protocolVersion, sdkType, platform, license, functionMask, (byte) function, volume,
                    maxVol, battery, mandatoryUpgrade));
        } else if (cmd instanceof GetSysInfoCmd) {
            GetSysInfoCmd get = (GetSysInfoCmd) cmd;
            List<AttrBean> attrs = new ArrayList<>();
            for (int type = 0; type < 8; type++) {
                byte[] value = (get.getMask() >> type & 1) == 0 ? null : value(get.getFunction(), type);
                if (value != null) attrs.add(new AttrBean(type, value));
            }
            if (supports(get.getFunction())) {
                get.setResponse(new SysInfoResponse(get.getFunction(), attrs));
            } else {
                status = 1;
            }
        } else if (cmd instanceof SetSysInfoCmd) {
            status = set((SetSysInfoCmd) cmd);
        } else if (cmd instanceof FunctionCmd) {
            status = function((FunctionCmd) cmd);
        } else if (cmd instanceof SendPathDataCmd) {
            status = readPath((SendPathDataCmd) cmd);
        } else if (cmd instanceof CustomCmd) {
            status = custom(((CustomCmd) cmd).getParam().getData());
        } else if (cmd instanceof StopSpeechCmd) {
            utterance = null;
            speechToken++;
        } else if (cmd instanceof SetADVInfoCmd) {
            status = setLtv(((SetADVInfoCmd) cmd).getParam().getData());
        } else if (cmd instanceof SetDeviceNotifyAdvInfoCmd) {
            advNotify = ((SetDeviceNotifyAdvInfoCmd) cmd).getParam().getOp() != 0;
        } else if (cmd instanceof RebootDeviceCmd) {
            handler.postDelayed(this::reboot, 200);
        } else if (!(cmd instanceof StartSpeechCmd)) {
            status = 1;
        }
        cmd.setStatus(status);
        StandinDevices.host().reply(cmd);
    }

    // ---- state ----

    private boolean supports(int fun) {
        return fun == FUN_PUBLIC || (fun >= 0 && fun < 8 && (functionMask >> fun & 1) != 0);
    }

    private boolean hasCard() {
        return card != null && cardInserted;
    }

    private byte[] value(byte fun, int type) {
        switch (fun) {
            case FUN_PUBLIC:
                switch (type) {
                    case ATTR_BATTERY:
                        return new byte[]{(byte) battery};
                    case ATTR_VOLUME:
                        return new byte[]{(byte) volume, (byte) maxVol};
                    case ATTR_FUNCTION:
                        return new byte[]{(byte) function};
                    case ATTR_EQ:
                        return ByteBuffer.allocate(11).put((byte) eqMode).put(eq).array();
                    case ATTR_STORAGE:
                        return hasCard() ? new byte[]{0} : new byte[0];
                    case ATTR_TX_FREQ:
                        return (functionMask & MASK_TX_FREQUENCY) == 0 ? null : u16(txFreq);
                    case ATTR_FILE_FORMAT:
                        return fileFormat.getBytes(StandardCharsets.UTF_8);
                }
                return null;
            case FUN_MUSIC:
                if (!hasCard() || !supports(FUN_MUSIC)) return null;
                if (type == ATTR_MUSIC_STATUS) return new byte[]{(byte) (musicPlaying ? 1 : 0), 0, (byte) playMode};
                if (type != ATTR_MUSIC_NAME) return null;
                Entry file = file(cluster);
                byte[] text = (file == null ? "" : file.name).getBytes(StandardCharsets.UTF_8);
                return ByteBuffer.allocate(4 + text.length).putInt(cluster).put(text).array();
            case FUN_RTC:
                if (!supports(FUN_RTC)) return null;
                return type == ATTR_ALARM_LIST ? alarmBytes(alarms) : type == ATTR_ALARM_RING ? alarmBytes(ringing) : null;
            case FUN_AUX:
                return supports(FUN_AUX) && type == ATTR_AUX_STATUS ? new byte[]{(byte) (auxPlaying ? 1 : 0)} : null;
            case FUN_FM:
                if (!supports(FUN_FM)) return null;
                if (type == ATTR_FM_STATUS) {
                    return ByteBuffer.allocate(4).put((byte) (fmPlaying ? 1 : 0)).put(u16(fmFreq)).put((byte) fmBand).array();
                }
                if (type != ATTR_FM_CHANNELS) return null;
                ByteBuffer b = ByteBuffer.allocate(3 * channels.size());
                for (int i = 0; i < channels.size(); i++) b.put((byte) (i + 1)).put(u16(channels.get(i)));
                return b.array();
        }
        return null;
    }

    /** Tells the phone the current value of these attributes (after the reply in progress). */
    private void report(byte fun, int... types) {
        List<AttrBean> attrs = new ArrayList<>();
        for (int type : types) {
            byte[] value = value(fun, type);
            if (value != null) attrs.add(new AttrBean(type, value));
        }
        if (attrs.isEmpty()) return;
        handler.post(() -> {
            if (linked) StandinDevices.host().attrs(this, fun, attrs);
        });
    }

    private void reportState() {
        if (function == FUN_MUSIC) report(FUN_MUSIC, ATTR_MUSIC_STATUS, ATTR_MUSIC_NAME);
        if (function == FUN_AUX) report(FUN_AUX, ATTR_AUX_STATUS);
        if (function == FUN_FM) report(FUN_FM, ATTR_FM_STATUS, ATTR_FM_CHANNELS);
    }

    private boolean playing() {
        return function == FUN_MUSIC ? musicPlaying : function == FUN_FM ? fmPlaying : function == FUN_AUX && auxPlaying;
    }

    private void setPlaying(boolean play) {
        if (function == FUN_MUSIC) musicPlaying = play && hasCard();
        if (function == FUN_FM) fmPlaying = play;
        if (function == FUN_AUX) auxPlaying = play;
    }

    /** Makes fun the current function (what played before pauses); false if unsupported. */
    private boolean switchTo(int fun) {
        if (fun == FUN_PUBLIC || !supports(fun) || (fun == FUN_MUSIC && !hasCard())) return false;
        if (function != fun) {
            setPlaying(false);
            fmToken++;
            function = fun;
            report(FUN_PUBLIC, ATTR_FUNCTION);
        }
        return true;
    }

    private int set(SetSysInfoCmd cmd) {
        for (AttrBean attr : cmd.getAttrs()) {
            byte[] d = attr.getAttrData();
            if (cmd.getFunction() == FUN_RTC && attr.getType() == ATTR_ALARM_LIST && supports(FUN_RTC)) {
                setAlarm(d);
                report(FUN_RTC, ATTR_ALARM_LIST);
            } else if (cmd.getFunction() == FUN_PUBLIC && attr.getType() == ATTR_VOLUME) {
                volume = Math.min(maxVol, d[0] & 0xFF);
                report(FUN_PUBLIC, ATTR_VOLUME);
            } else if (cmd.getFunction() == FUN_PUBLIC && attr.getType() == ATTR_EQ && (d[0] & 0xFF) <= EQ_CUSTOM) {
                eqMode = d[0];
                for (int i = 0; i < eq.length; i++) {
                    if (eqMode != EQ_CUSTOM) {
                        eq[i] = EQ_PRESETS[eqMode][i];
                    } else if (d[i + 1] != 127) {
                        eq[i] = d[i + 1];
                    }
                }
                report(FUN_PUBLIC, ATTR_EQ);
            } else if (cmd.getFunction() == FUN_PUBLIC && attr.getType() == ATTR_TX_FREQ
                    && (functionMask & MASK_TX_FREQUENCY) != 0) {
                txFreq = (((d[0] & 0xFF) << 8) | (d[1] & 0xFF)) / 10f;
                report(FUN_PUBLIC, ATTR_TX_FREQ);
            } else {
                return 1;
            }
        }
        return 0;
    }

    private int function(FunctionCmd cmd) {
        byte op = cmd.getOp();
        byte[] d = cmd.getData();
        switch (cmd.getFunction()) {
            case FUN_PUBLIC:
                return publicOp(op, d);
            case FUN_MUSIC:
                return music(op, d);
            case FUN_AUX: {
                boolean was = function == FUN_AUX;
                if (op != OP_PLAY_PAUSE || !switchTo(FUN_AUX)) return 1;
                auxPlaying = !was || !auxPlaying;
                reportState();
                return 0;
            }
            case FUN_FM:
                return fm(op, d);
            case FUN_RTC:
                if (!supports(FUN_RTC)) return 1;
                if (op == OP_ALARM_STOP) {
                    stopAlarm();
                    return 0;
                }
                for (Alarm a : alarms) {
                    if (op == OP_ALARM_DELETE && a.index == (d[0] & 0xFF)) {
                        alarms.remove(a);
                        report(FUN_RTC, ATTR_ALARM_LIST);
                        return 0;
                    }
                }
                return 1;
        }
        return 1;
    }

    private int publicOp(byte op, byte[] d) {
        switch (op) {
            case OP_CALL:
                lastCall = new String(d, StandardCharsets.UTF_8);
                return 0;
            case OP_TTS:
                return protocolVersion > 20 ? 0 : 1;
            case OP_SYNC_TIME:
                setClock(ByteBuffer.wrap(d).getInt() & 0xFFFFFFFFL);
                return 0;
            case OP_SWITCH_MODE:
                if (!switchTo(d[0])) return 1;
                if (function == FUN_FM) fmPlaying = true;
                if (function == FUN_AUX) auxPlaying = true;
                reportState();
                return 0;
            case OP_RESTORE:
            case OP_RESTORE_MODE:
            case OP_RESTORE_PREV:
            case OP_RESTORE_NEXT:
            case OP_RESTORE_PLAY:
            case OP_RESTORE_PAUSE:
                // back to what played before the AI button was pressed
                switchTo(savedFunction >= 0 ? savedFunction : function);
                if (op == OP_RESTORE_PREV || op == OP_RESTORE_NEXT) step(op == OP_RESTORE_NEXT ? 1 : -1);
                setPlaying(op == OP_RESTORE ? savedPlaying : op != OP_RESTORE_MODE && op != OP_RESTORE_PAUSE);
                reportState();
                return 0;
        }
        return 1;
    }

    private void step(int dir) {
        List<Entry> files = function == FUN_MUSIC ? files() : null;
        if (files != null && !files.isEmpty()) {
            int i = files.indexOf(file(cluster));
            cluster = files.get(((i < 0 ? 0 : i) + dir + files.size()) % files.size()).cluster;
        } else if (function == FUN_FM && !channels.isEmpty()) {
            int i = channels.indexOf(fmFreq);
            fmFreq = channels.get(((i < 0 ? 0 : i) + dir + channels.size()) % channels.size());
        }
    }

    private int music(byte op, byte[] d) {
        if (!switchTo(FUN_MUSIC)) return 1;
        switch (op) {
            case OP_PLAY_PAUSE:
                musicPlaying = !musicPlaying;
                break;
            case OP_PREV:
            case OP_NEXT:
                step(op == OP_NEXT ? 1 : -1);
                musicPlaying = true;
                break;
            case OP_PLAY_MODE:
                playMode = (playMode + 1) % 4;
                break;
            case OP_PLAY_FILE:
                Entry file = file(ByteBuffer.wrap(d, 1, 4).getInt());
                if (d[0] != 0 || file == null) return 1;
                cluster = file.cluster;
                musicPlaying = true;
                break;
            default:
                return 1;
        }
        reportState();
        return 0;
    }

    private int fm(byte op, byte[] d) {
        if (function != FUN_FM) return 1;
        float min = fmBand == 0 ? 87.5f : 76f;
        switch (op) {
            case OP_PLAY_PAUSE:
                fmPlaying = !fmPlaying;
                break;
            case OP_PREV:
            case OP_NEXT:
                float f = Math.round(fmFreq * 10 + (op == OP_NEXT ? 1 : -1)) / 10f;
                fmFreq = f > 108f ? min : f < min ? 108f : f;
                fmPlaying = true;
                break;
            case OP_FM_PREV_CHANNEL:
            case OP_FM_NEXT_CHANNEL:
                if (channels.isEmpty()) return 1;
                step(op == OP_FM_NEXT_CHANNEL ? 1 : -1);
                fmPlaying = true;
                break;
            case OP_FM_SEL_CHANNEL:
                if (d[0] < 1 || d[0] > channels.size()) return 1;
                fmFreq = channels.get(d[0] - 1);
                fmPlaying = true;
                break;
            case OP_FM_SEL_FREQ:
                float freq = (((d[0] & 0xFF) << 8) | (d[1] & 0xFF)) / 10f;
                if (freq < min || freq > 108f) return 1;
                fmFreq = freq;
                fmPlaying = true;
                break;
            case OP_FM_SCAN:
                fmScan(d[0], min);
                return 0;
            default:
                return 1;
        }
        reportState();
        return 0;
    }

    /** 0 all (fills the channels), 1 forward, 2 backward, 3 cancel; stations are found one by one. */
    private void fmScan(int mode, float min) {
        int token = ++fmToken;
        fmPlaying = mode == 3;
        List<Float> found = new ArrayList<>();
        for (float s : stations) {
            if (s >= min && s <= 108f) found.add(s);
        }
        Collections.sort(found);
        if (mode == 0) channels.clear();
        reportState();
        if (mode == 3) return;
        Float target = null; // forward and backward: the next station that way, wrapping round
        for (float s : found) {
            if ((mode == 1 ? s > fmFreq : s < fmFreq) && (target == null || (mode == 1) == (s < target))) target = s;
        }
        if (target == null && !found.isEmpty()) target = found.get(mode == 1 ? 0 : found.size() - 1);
        List<Float> steps = mode == 0 ? found : target == null ? new ArrayList<>() : Collections.singletonList(target);
        for (int i = 0; i < steps.size(); i++) {
            float f = steps.get(i);
            handler.postDelayed(() -> {
                if (token != fmToken) return;
                fmFreq = f;
                if (mode == 0) channels.add(f);
                reportState();
            }, 200L * (i + 1));
        }
        handler.postDelayed(() -> {
            if (token != fmToken) return;
            if (mode == 0 && !channels.isEmpty()) fmFreq = channels.get(0);
            fmPlaying = true;
            reportState();
        }, 200L * (steps.size() + 1));
    }

    private void stopAlarm() {
        alarmToken++;
        ringing.clear();
        report(FUN_RTC, ATTR_ALARM_RING);
    }

    /** [index, hour, minute, repeat, open, nameLen, name]; index 255 adds a new alarm. */
    private void setAlarm(byte[] d) {
        Alarm alarm = new Alarm();
        alarm.index = d[0] & 0xFF;
        alarm.hour = d[1];
        alarm.minute = d[2];
        alarm.repeat = d[3] & 0xFF;
        alarm.open = d[4] != 0;
        alarm.name = new String(d, 6, d[5] & 0xFF, StandardCharsets.UTF_8);
        if (alarm.index == 255) {
            alarm.index = 0;
            for (Alarm a : alarms) alarm.index = Math.max(alarm.index, a.index + 1);
        }
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).index == alarm.index) {
                alarms.set(i, alarm);
                return;
            }
        }
        alarms.add(alarm);
    }

    private static byte[] alarmBytes(List<Alarm> list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Alarm a : list) {
            byte[] text = a.name.getBytes(StandardCharsets.UTF_8);
            out.write(a.index);
            out.write(a.hour);
            out.write(a.minute);
            out.write(a.repeat);
            out.write(a.open ? 1 : 0);
            out.write(text.length);
            out.write(text, 0, text.length);
        }
        return out.toByteArray();
    }

    private void setClock(long seconds) {
        clock = seconds;
        clockSetAt = SystemClock.elapsedRealtime();
    }

    private int setLtv(byte[] d) {
        for (int i = 0; i + 1 < d.length; i += (d[i] & 0xFF) + 1) {
            if (d[i + 1] != LTV_CLOCK || (d[i] & 0xFF) != 5) return 1;
            setClock(ByteBuffer.wrap(d, i + 2, 4).getInt() & 0xFFFFFFFFL);
        }
        return 0;
    }

    private void reboot() {
        if (firmware.size() > 0) {
            mandatoryUpgrade = 0;
            firmware.reset();
        }
        drop();
        inRange = false;
        handler.postDelayed(() -> {
            inRange = true;
            if (StandinDevices.host() != null) StandinDevices.host().advertise(this);
        }, 1000);
    }

    private void drop() {
        if (!linked) return;
        unlink();
        StandinDevices.host().dropped(this);
    }

    private <T extends BleScanMessage> T fill(T m) {
        m.setSeq(seq);
        m.setAction(chargingCase.open ? 1 : 0);
        m.setVid(vid);
        m.setUid(uid);
        m.setPid(pid);
        m.setEdrAddr(edrAddr);
        m.setLeftCharging(chargingCase.leftCharging);
        m.setLeftDeviceQuantity(chargingCase.left);
        m.setRightCharging(chargingCase.rightCharging);
        m.setRightDeviceQuantity(chargingCase.right);
        m.setDeviceCharging(chargingCase.boxCharging);
        m.setChargingBinQuantity(chargingCase.box);
        m.setEnableConnect(!linked);
        return m;
    }

    private static byte[] u16(float mhz) {
        int v = Math.round(mhz * 10);
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    // ---- card ----

    private List<Entry> files() {
        List<Entry> list = new ArrayList<>();
        if (hasCard()) collect(card, list);
        return list;
    }

    private static void collect(Entry folder, List<Entry> out) {
        for (Entry e : folder.files) {
            if (e.files == null) {
                out.add(e);
            } else {
                collect(e, out);
            }
        }
    }

    private Entry file(int cluster) {
        for (Entry e : files()) {
            if (e.cluster == cluster) return e;
        }
        return null;
    }

    private int readPath(SendPathDataCmd cmd) {
        PathData path = cmd.getPathData();
        if (!hasCard() || path.getDevHandler() != 0) return 1;
        Entry folder = card;
        for (int c : path.getPath()) {
            Entry next = null;
            for (Entry e : folder.files) {
                if (e.files != null && e.cluster == c) next = e;
            }
            if (next == null) return 1;
            folder = next;
        }
        int start = Math.max(1, path.getStartIndex()) - 1;
        int end = Math.min(folder.files.size(), start + (path.getReadNum() & 0xFF));
        List<FileStruct> page = new ArrayList<>();
        for (int i = start; i < end; i++) {
            Entry e = folder.files.get(i);
            page.add(new FileStruct(e.name, e.files == null, e.cluster, (byte) 0));
        }
        cmd.setResult(page, end >= folder.files.size());
        return 0;
    }

    // ---- custom commands: [0x00, 0x01, 0x18, sub]; sub 0 = read the file list, 3 = CRC check ----

    private int custom(byte[] d) {
        if (d == null || d.length < 4 || d[2] != 0x18) return 1;
        if (transfer != null) return 3;
        byte[] list = fileList();
        if (list == null) return 2;
        if (d[3] == 0) {
            transfer = new ArrayDeque<>();
            for (int i = 0; i < list.length; i += FILE_FRAME) {
                byte[] frame = new byte[4 + Math.min(FILE_FRAME, list.length - i)];
                frame[1] = 1;
                frame[2] = 0x18;
                frame[3] = 1;
                System.arraycopy(list, i, frame, 4, frame.length - 4);
                transfer.add(new CustomCmd(new CustomParam(frame), CustomCmd.TYPE_NEED_RESPONSE));
            }
            transfer.add(new CustomCmd(new CustomParam(new byte[]{0, 1, 0x18, 2}), CustomCmd.TYPE_NEED_RESPONSE));
            handler.post(this::nextFrame);
            return 0;
        }
        if (d[3] == 3 && d.length >= 6) {
            return (d[4] == list[0] && d[5] == list[1]) ? 0 : 1;
        }
        return 1;
    }

    /** Sends the next frame; each waits for the phone's reply, for at most 3 s. */
    private void nextFrame() {
        if (transfer == null || !linked) return;
        handler.postDelayed(abortTransfer, 3000);
        StandinDevices.host().command(this, transfer.peek());
    }

    /**
     * The card's file names as JSON [{"name":...},...], zlib-compressed, after a 16-byte header:
     * crc(2) ver(1) zip(1) len(4) time(8), big-endian; crc = the sum of all bytes after it.
     */
    private byte[] fileList() {
        if (!hasCard()) return null;
        List<Map<String, String>> names = new ArrayList<>();
        for (Entry e : files()) names.add(Collections.singletonMap("name", e.name));
        Deflater deflater = new Deflater();
        deflater.setInput(new Gson().toJson(names).getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!deflater.finished()) zip.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        byte[] data = ByteBuffer.allocate(16 + zip.size()).putShort((short) 0).put((byte) 1).put((byte) 1)
                .putInt(zip.size()).putLong(listTime).put(zip.toByteArray()).array();
        int crc = 0;
        for (int i = 2; i < data.length; i++) crc += data[i] & 0xFF;
        data[0] = (byte) (crc >> 8);
        data[1] = (byte) crc;
        return data;
    }

    // ---- speech ----

    private void stream() {
        if (utterance == null) return;
        byte[] bytes = utterance.getBytes(StandardCharsets.UTF_8);
        int token = speechToken;
        for (int i = 0; i < bytes.length; i += VOICE_PACKET) {
            byte[] packet = Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + VOICE_PACKET));
            handler.post(() -> {
                if (token == speechToken && linked) StandinDevices.host().voice(this, packet);
            });
        }
        handler.post(() -> {
            if (token != speechToken || !linked) return;
            utterance = null;
            StandinDevices.host().vadEnd(this);
            StopSpeechParam param = new StopSpeechParam();
            param.setReason((byte) 0);
            StandinDevices.host().command(this, new StopSpeechCmd(param));
        });
    }
}
