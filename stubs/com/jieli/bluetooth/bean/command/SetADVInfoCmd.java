// Stand-in for the maker's Bluetooth SDK: writes LTV packets (type 7 = device clock).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.SetADVInfoParam;

public class SetADVInfoCmd extends CommandBase {
    private final SetADVInfoParam param;

    public SetADVInfoCmd(SetADVInfoParam param) {
        super(192, "SetADVInfoCmd");
        this.param = param;
    }

    public SetADVInfoParam getParam() {
        return param;
    }
}
