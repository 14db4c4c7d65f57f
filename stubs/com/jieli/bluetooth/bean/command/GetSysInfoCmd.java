// Stand-in for the maker's Bluetooth SDK: reads the attributes of one function that the mask selects (bit n = type n).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.SysInfoResponse;

public class GetSysInfoCmd extends CommandBase {
    private final byte function;
    private final int mask;
    private SysInfoResponse response;

    public GetSysInfoCmd(byte function, int mask) {
        super(7, "GetSysInfoCmd");
        this.function = function;
        this.mask = mask;
    }

    public byte getFunction() {
        return function;
    }

    public int getMask() {
        return mask;
    }

    public SysInfoResponse getResponse() {
        return response;
    }

    public void setResponse(SysInfoResponse response) {
        this.response = response;
    }
}
