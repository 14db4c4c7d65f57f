// Stand-in for the maker's Bluetooth SDK: one device attribute (type and value bytes); the types
// are in constant.Protocol.
package com.jieli.bluetooth.bean.base;

public class AttrBean {
    private final int type;
    private final byte[] attrData;

    public AttrBean(int type, byte[] attrData) {
        this.type = type;
        this.attrData = attrData;
    }

    public int getType() {
        return type;
    }

    public byte[] getAttrData() {
        return attrData;
    }
}
