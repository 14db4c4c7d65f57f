// Stand-in for the maker's Bluetooth SDK: turns the device's charging-case notifications on (1) or off (0).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.SetDeviceNotifyAdvInfoParam;

public class SetDeviceNotifyAdvInfoCmd extends CommandBase {
    private final SetDeviceNotifyAdvInfoParam param;

    public SetDeviceNotifyAdvInfoCmd(SetDeviceNotifyAdvInfoParam param) {
        super(195, "SetDeviceNotifyAdvInfoCmd");
        this.param = param;
    }

    public SetDeviceNotifyAdvInfoParam getParam() {
        return param;
    }
}
