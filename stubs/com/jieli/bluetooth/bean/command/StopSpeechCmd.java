// Stand-in for the maker's Bluetooth SDK: stop speech (sent by the device or by the phone).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.StopSpeechParam;

public class StopSpeechCmd extends CommandBase {
    private final StopSpeechParam param;

    public StopSpeechCmd(StopSpeechParam param) {
        super(5, "StopSpeechCmd");
        this.param = param;
    }

    public StopSpeechParam getParam() {
        return param;
    }
}
