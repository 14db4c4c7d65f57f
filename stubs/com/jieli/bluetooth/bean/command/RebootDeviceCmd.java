// Stand-in for the maker's Bluetooth SDK: reboots the device.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.RebootDeviceParam;

public class RebootDeviceCmd extends CommandBase {
    private final RebootDeviceParam param;

    public RebootDeviceCmd(RebootDeviceParam param) {
        super(197, "RebootDeviceCmd");
        this.param = param;
    }

    public RebootDeviceParam getParam() {
        return param;
    }
}
