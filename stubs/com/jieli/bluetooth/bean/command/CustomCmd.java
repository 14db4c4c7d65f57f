// Stand-in for the maker's Bluetooth SDK: a custom command (id 0xFF) with free data; type 2 expects a reply.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandBase {
    public static final int TYPE_NEED_RESPONSE = 2;
    private final CustomParam param;
    private final int type;

    public CustomCmd(CustomParam param, int type) {
        super(0xFF, "CustomCmd");
        this.param = param;
        this.type = type;
    }

    public CustomParam getParam() {
        return param;
    }

    public int getType() {
        return type;
    }
}
