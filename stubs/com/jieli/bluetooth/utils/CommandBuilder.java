// Stand-in for the maker's Bluetooth SDK: builds the commands; the "get info" builders make
// GetSysInfoCmd (function and attribute mask, see constant.Protocol).
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.bean.command.FunctionCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.SendPathDataCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.filebrowse.bean.PathData;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static com.jieli.bluetooth.constant.Protocol.*;

public class CommandBuilder {

    public static GetSysInfoCmd buildGetPublicSysInfoCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, -1);
    }

    public static GetSysInfoCmd buildGetPublicSysInfoCmd(int mask) {
        return new GetSysInfoCmd(FUN_PUBLIC, mask);
    }

    public static GetSysInfoCmd buildGetAlarmCmd() {
        return new GetSysInfoCmd(FUN_RTC, 1 << ATTR_ALARM_LIST);
    }

    public static GetSysInfoCmd buildGetFmSysInfoCmd(byte mask) {
        return new GetSysInfoCmd(FUN_FM, mask);
    }

    public static GetSysInfoCmd buildGetBrowseFileTypeCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, 1 << ATTR_FILE_FORMAT);
    }

    public static GetSysInfoCmd buildGetMusicSysInfoCmd(int mask) {
        return new GetSysInfoCmd(FUN_MUSIC, mask);
    }

    public static GetSysInfoCmd buildGetMusicStatusInfoCmd() {
        return new GetSysInfoCmd(FUN_MUSIC, 1 << ATTR_MUSIC_STATUS);
    }

    public static GetSysInfoCmd buildGetAuxPlayStatueCmd() {
        return new GetSysInfoCmd(FUN_AUX, 1 << ATTR_AUX_STATUS);
    }

    public static GetSysInfoCmd buildGetEqValueCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, 1 << ATTR_EQ);
    }

    public static GetSysInfoCmd buildGetFrequencyTxInfoCmd() {
        return new GetSysInfoCmd(FUN_PUBLIC, 1 << ATTR_TX_FREQ);
    }

    /** The alarm attribute's first data byte is its index. */
    public static CommandBase buildDelAlarmCmd(AttrBean alarm) {
        return fun(FUN_RTC, OP_ALARM_DELETE, alarm.getAttrData()[0]);
    }

    /** Adds or changes the alarm at the attribute's index (255 = a new one). */
    public static CommandBase buildSetAlarmCmd(AttrBean alarm) {
        return new SetSysInfoCmd(FUN_RTC, Collections.singletonList(alarm));
    }

    public static CommandBase buildStopAlarmCmd() {
        return fun(FUN_RTC, OP_ALARM_STOP);
    }

    public static CommandBase buildSetVolumeCmd(int volume) {
        return set(ATTR_VOLUME, new byte[]{(byte) volume});
    }

    public static CommandBase buildPlayNextCmd() {
        return fun(FUN_MUSIC, OP_NEXT);
    }

    public static CommandBase buildPlayPrevCmd() {
        return fun(FUN_MUSIC, OP_PREV);
    }

    public static CommandBase buildPlayOrPauseCmd() {
        return fun(FUN_MUSIC, OP_PLAY_PAUSE);
    }

    public static CommandBase buildNextPlaymodeCmd() {
        return fun(FUN_MUSIC, OP_PLAY_MODE);
    }

    public static CommandBase buildPhoneCallCmd(String number) {
        return new FunctionCmd(FUN_PUBLIC, OP_CALL, number.getBytes(StandardCharsets.UTF_8));
    }

    public static CommandBase buildRestoreCmd() {
        return fun(FUN_PUBLIC, OP_RESTORE);
    }

    public static CommandBase buildRestoreModeCmd() {
        return fun(FUN_PUBLIC, OP_RESTORE_MODE);
    }

    public static CommandBase buildRestorePlayPrevCmd() {
        return fun(FUN_PUBLIC, OP_RESTORE_PREV);
    }

    public static CommandBase buildRestorePlayNextCmd() {
        return fun(FUN_PUBLIC, OP_RESTORE_NEXT);
    }

    public static CommandBase buildRestorePlayCmd() {
        return fun(FUN_PUBLIC, OP_RESTORE_PLAY);
    }

    public static CommandBase buildRestorePauseCmd() {
        return fun(FUN_PUBLIC, OP_RESTORE_PAUSE);
    }

    public static CommandBase buildAuxPlayOrPauseCmd() {
        return fun(FUN_AUX, OP_PLAY_PAUSE);
    }

    public static CommandBase buildSendPathDataCmd(PathData pathData) {
        return new SendPathDataCmd(pathData);
    }

    public static CommandBase buildPushStartTtsCmd() {
        return fun(FUN_PUBLIC, OP_TTS);
    }

    /** Carries the phone's clock (seconds since the epoch) at build time. */
    public static CommandBase buildSyncTimeCmd() {
        return new FunctionCmd(FUN_PUBLIC, OP_SYNC_TIME, CHexConver.intToBigBytes((int) (System.currentTimeMillis() / 1000)));
    }

    public static CommandBase buildSetFrequencyTxInfoCmd(float frequency) {
        return set(ATTR_TX_FREQ, freq(frequency));
    }

    /** Mode 6 = custom values; for a preset (0..5) the values are ignored. */
    public static CommandBase buildSetEqValueCmd(byte mode, byte[] values) {
        byte[] data = new byte[values.length + 1];
        data[0] = mode;
        System.arraycopy(values, 0, data, 1, values.length);
        return set(ATTR_EQ, data);
    }

    public static CommandBase buildSwitchModeCmd(byte function) {
        return fun(FUN_PUBLIC, OP_SWITCH_MODE, function);
    }

    public static CommandBase buildSwitchFMModeCmd() {
        return buildSwitchModeCmd(FUN_FM);
    }

    public static CommandBase buildFmSelChannelCmd(byte index) {
        return fun(FUN_FM, OP_FM_SEL_CHANNEL, index);
    }

    public static CommandBase buildFmSelectFreqCmd(float frequency) {
        return new FunctionCmd(FUN_FM, OP_FM_SEL_FREQ, freq(frequency));
    }

    public static CommandBase buildFmPrevFreqCmd() {
        return fun(FUN_FM, OP_PREV);
    }

    public static CommandBase buildFmNextFreqCmd() {
        return fun(FUN_FM, OP_NEXT);
    }

    public static CommandBase buildFmPrevChannelCmd() {
        return fun(FUN_FM, OP_FM_PREV_CHANNEL);
    }

    public static CommandBase buildFmNextChannelCmd() {
        return fun(FUN_FM, OP_FM_NEXT_CHANNEL);
    }

    public static CommandBase buildFmPlayOrPauseCmd() {
        return fun(FUN_FM, OP_PLAY_PAUSE);
    }

    /** 0 scan all, 1 forward, 2 backward, 3 cancel. */
    public static CommandBase buildFmScanCmd(byte mode) {
        return fun(FUN_FM, OP_FM_SCAN, mode);
    }

    public static CommandBase buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data), CustomCmd.TYPE_NEED_RESPONSE);
    }

    private static FunctionCmd fun(byte function, byte op, byte... data) {
        return new FunctionCmd(function, op, data);
    }

    private static SetSysInfoCmd set(int type, byte[] data) {
        return new SetSysInfoCmd(FUN_PUBLIC, Collections.singletonList(new AttrBean(type, data)));
    }

    private static byte[] freq(float mhz) {
        int v = Math.round(mhz * 10);
        return new byte[]{(byte) (v >> 8), (byte) v};
    }
}
