// Stand-in for the maker's Bluetooth SDK: the function codes, attribute types and function ops
// that the SDK, the stand-in devices and the app's CallbackManager share.
package com.jieli.bluetooth.constant;

public final class Protocol {
    // functions (SysInfoResponse.getFunction, TargetInfoResponse.getCurFunction); mask bit = 1 << fun
    public static final byte FUN_BT = 0, FUN_MUSIC = 1, FUN_RTC = 2, FUN_AUX = 3, FUN_FM = 4;
    public static final byte FUN_PUBLIC = (byte) 0xFF;
    public static final int MASK_TX_FREQUENCY = 0x40;

    // public attributes
    public static final int ATTR_BATTERY = 0;      // [level]
    public static final int ATTR_VOLUME = 1;       // [volume, max]
    public static final int ATTR_FUNCTION = 2;     // [fun]
    public static final int ATTR_EQ = 3;           // [mode, v0..v9]
    public static final int ATTR_STORAGE = 4;      // [devHandler...] online cards
    public static final int ATTR_TX_FREQ = 5;      // u16 BE, MHz x 10
    public static final int ATTR_FILE_FORMAT = 6;  // UTF-8 text
    // music
    public static final int ATTR_MUSIC_STATUS = 0; // [play, devHandler, playMode]
    public static final int ATTR_MUSIC_NAME = 1;   // u32 BE cluster, UTF-8 name
    // RTC: alarm entries [index, hour, minute, repeat, open, nameLen, name UTF-8]...
    public static final int ATTR_ALARM_LIST = 0;
    public static final int ATTR_ALARM_RING = 1;   // ringing alarms; empty = stopped
    // AUX
    public static final int ATTR_AUX_STATUS = 0;   // [play]
    // FM
    public static final int ATTR_FM_STATUS = 0;    // [play, freq u16 BE (MHz x 10), band]
    public static final int ATTR_FM_CHANNELS = 1;  // [index, freq u16 BE]...

    // FunctionCmd ops, per function
    public static final byte OP_PLAY_PAUSE = 1, OP_PREV = 2, OP_NEXT = 3, OP_PLAY_MODE = 4, OP_PLAY_FILE = 5;
    public static final byte OP_FM_PREV_CHANNEL = 4, OP_FM_NEXT_CHANNEL = 5, OP_FM_SEL_CHANNEL = 6,
            OP_FM_SEL_FREQ = 7, OP_FM_SCAN = 8;
    public static final byte OP_ALARM_STOP = 1, OP_ALARM_DELETE = 2;
    public static final byte OP_CALL = 1, OP_TTS = 2, OP_RESTORE = 3, OP_RESTORE_MODE = 4,
            OP_RESTORE_PREV = 5, OP_RESTORE_NEXT = 6, OP_RESTORE_PLAY = 7, OP_RESTORE_PAUSE = 8,
            OP_SYNC_TIME = 9, OP_SWITCH_MODE = 10;

    /** LTV type of the device clock (u32 BE seconds). */
    public static final int LTV_CLOCK = 7;

    private Protocol() {
    }
}
