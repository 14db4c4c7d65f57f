// Stand-in for the maker's Bluetooth SDK: LTV packets (length = 1 + value length, type, value).
package com.jieli.bluetooth.utils;

public class ParseDataUtil {
    public static byte[] packLTVPacket(int type, byte[] value) {
        byte[] packet = new byte[value.length + 2];
        packet[0] = (byte) (value.length + 1);
        packet[1] = (byte) type;
        System.arraycopy(value, 0, packet, 2, value.length);
        return packet;
    }
}
