package com.jieli.aimate.alarm;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.constant.Protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One device alarm. On the wire an alarm is [index, hour, minute, repeat, open, nameLen, name
 * UTF-8]; repeat has bit n set for day n (0 = Monday); index 255 asks the device for a new alarm.
 */
public class AlarmBean {
    public static final int NEW_INDEX = 255;
    private int index = NEW_INDEX;
    private String name = "";
    private int hour, minute, repeat;
    private boolean open = true;

    /** The alarms in the value of an alarm attribute (list or ringing). */
    public static List<AlarmBean> parse(byte[] data) {
        List<AlarmBean> list = new ArrayList<>();
        for (int i = 0; i + 6 <= data.length; i += 6 + (data[i + 5] & 0xFF)) {
            AlarmBean bean = new AlarmBean();
            bean.index = data[i] & 0xFF;
            bean.hour = data[i + 1];
            bean.minute = data[i + 2];
            bean.repeat = data[i + 3] & 0xFF;
            bean.open = data[i + 4] != 0;
            bean.name = new String(data, i + 6, data[i + 5] & 0xFF, StandardCharsets.UTF_8);
            list.add(bean);
        }
        return list;
    }

    /** The attribute for BluetoothClient.addAndChangeAlarm and delAlarm. */
    public AttrBean toAttrBean() {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(index);
        out.write(hour);
        out.write(minute);
        out.write(repeat);
        out.write(open ? 1 : 0);
        out.write(text.length);
        out.write(text, 0, text.length);
        return new AttrBean(Protocol.ATTR_ALARM_LIST, out.toByteArray());
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
