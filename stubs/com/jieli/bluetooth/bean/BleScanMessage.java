// Stand-in for the maker's Bluetooth SDK: what an earphone advertises about itself and its
// charging case (action 0 = nothing to show, 1 = case opened).
package com.jieli.bluetooth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BleScanMessage implements Parcelable {
    private int seq, action, vid, uid, pid;
    private String edrAddr;
    private boolean leftCharging, rightCharging, deviceCharging, enableConnect;
    private int leftDeviceQuantity, rightDeviceQuantity, chargingBinQuantity;

    public BleScanMessage() {
    }

    protected BleScanMessage(Parcel in) {
        seq = in.readInt();
        action = in.readInt();
        vid = in.readInt();
        uid = in.readInt();
        pid = in.readInt();
        edrAddr = in.readString();
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        leftCharging = flags[0];
        rightCharging = flags[1];
        deviceCharging = flags[2];
        enableConnect = flags[3];
        leftDeviceQuantity = in.readInt();
        rightDeviceQuantity = in.readInt();
        chargingBinQuantity = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seq);
        dest.writeInt(action);
        dest.writeInt(vid);
        dest.writeInt(uid);
        dest.writeInt(pid);
        dest.writeString(edrAddr);
        dest.writeBooleanArray(new boolean[]{leftCharging, rightCharging, deviceCharging, enableConnect});
        dest.writeInt(leftDeviceQuantity);
        dest.writeInt(rightDeviceQuantity);
        dest.writeInt(chargingBinQuantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleScanMessage> CREATOR = new Creator<BleScanMessage>() {
        @Override
        public BleScanMessage createFromParcel(Parcel in) {
            return new BleScanMessage(in);
        }

        @Override
        public BleScanMessage[] newArray(int size) {
            return new BleScanMessage[size];
        }
    };

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public void setEdrAddr(String edrAddr) {
        this.edrAddr = edrAddr;
    }

    public boolean isLeftCharging() {
        return leftCharging;
    }

    public void setLeftCharging(boolean leftCharging) {
        this.leftCharging = leftCharging;
    }

    public int getLeftDeviceQuantity() {
        return leftDeviceQuantity;
    }

    public void setLeftDeviceQuantity(int leftDeviceQuantity) {
        this.leftDeviceQuantity = leftDeviceQuantity;
    }

    public boolean isRightCharging() {
        return rightCharging;
    }

    public void setRightCharging(boolean rightCharging) {
        this.rightCharging = rightCharging;
    }

    public int getRightDeviceQuantity() {
        return rightDeviceQuantity;
    }

    public void setRightDeviceQuantity(int rightDeviceQuantity) {
        this.rightDeviceQuantity = rightDeviceQuantity;
    }

    public boolean isDeviceCharging() {
        return deviceCharging;
    }

    public void setDeviceCharging(boolean deviceCharging) {
        this.deviceCharging = deviceCharging;
    }

    public int getChargingBinQuantity() {
        return chargingBinQuantity;
    }

    public void setChargingBinQuantity(int chargingBinQuantity) {
        this.chargingBinQuantity = chargingBinQuantity;
    }

    /** True while no phone holds the device's link. */
    public boolean isEnableConnect() {
        return enableConnect;
    }

    public void setEnableConnect(boolean enableConnect) {
        this.enableConnect = enableConnect;
    }

    @Override
    public String toString() {
        return "BleScanMessage{seq=" + seq + ", action=" + action + ", edrAddr=" + edrAddr
                + ", left=" + leftDeviceQuantity + (leftCharging ? "+" : "")
                + ", right=" + rightDeviceQuantity + (rightCharging ? "+" : "")
                + ", case=" + chargingBinQuantity + (deviceCharging ? "+" : "")
                + ", enableConnect=" + enableConnect + "}";
    }
}
