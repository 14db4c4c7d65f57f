// Stand-in for the maker's Bluetooth SDK: start speech (sent by the device or by the phone).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.StartSpeechParam;

public class StartSpeechCmd extends CommandBase {
    private final StartSpeechParam param;

    public StartSpeechCmd(StartSpeechParam param) {
        super(4, "StartSpeechCmd");
        this.param = param;
    }

    public StartSpeechParam getParam() {
        return param;
    }
}
