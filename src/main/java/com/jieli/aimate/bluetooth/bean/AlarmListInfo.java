/*
 * Carries an alarm list as one value; the constructor's list is stored and returned as the same
 * reference.
 */
package com.jieli.aimate.bluetooth.bean;

import com.jieli.aimate.alarm.AlarmBean;

import java.util.List;

/** The device's alarms that are ringing. */
public class AlarmListInfo {
    private final List<AlarmBean> alarmBeans;

    public AlarmListInfo(List<AlarmBean> alarmBeans) {
        this.alarmBeans = alarmBeans;
    }

    public List<AlarmBean> getAlarmBeans() {
        return alarmBeans;
    }
}
