// Stand-in for the maker's Bluetooth SDK: the device's charging-case info.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

public class NotifyAdvInfoCmd extends CommandBase {
    private final NotifyAdvInfoParam param;

    public NotifyAdvInfoCmd(NotifyAdvInfoParam param) {
        super(194, "NotifyAdvInfoCmd");
        this.param = param;
    }

    public NotifyAdvInfoParam getParam() {
        return param;
    }
}
