// Stand-in for the maker's Bluetooth SDK: writes attributes of one function.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.List;

public class SetSysInfoCmd extends CommandBase {
    private final byte function;
    private final List<AttrBean> attrs;

    public SetSysInfoCmd(byte function, List<AttrBean> attrs) {
        super(8, "SetSysInfoCmd");
        this.function = function;
        this.attrs = attrs;
    }

    public byte getFunction() {
        return function;
    }

    public List<AttrBean> getAttrs() {
        return attrs;
    }
}
