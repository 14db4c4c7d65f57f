// Stand-in for the maker's Bluetooth SDK: an operation the device asks of the phone.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;

public class RequestAdvOpCmd extends CommandBase {
    private final RequestAdvOpParam param;

    public RequestAdvOpCmd(RequestAdvOpParam param) {
        super(196, "RequestAdvOpCmd");
        this.param = param;
    }

    public RequestAdvOpParam getParam() {
        return param;
    }
}
