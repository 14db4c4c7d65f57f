package com.jieli.aimate.bluetooth;

/**
 * The app's copy of the connected device's state: filled from its TargetInfoResponse on
 * connecting (BluetoothClient.setDeviceInfo) and kept current by the device's events.
 */
public class DeviceInfo {
    private int volume, maxVolume, battery, protocolVersion, type, sdkType, fuctionMask, cluster;
    private String version, license, format;
    private byte deviceFun, currentDevIndex;

    /** sdkType 0: an AI box, with the voice assistant. */
    public boolean isAiSdk() {
        return sdkType == 0;
    }

    /** sdkType 1: a BT box. */
    public boolean isStSdk() {
        return sdkType == 1;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getProtocolVersionCode() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /** The AI platform: 0 Turing, 1 Deepbrain. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    /** 0 AI box, 1 BT box, 2 earphone. */
    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /** Bits: 0x01 BT, 0x02 music, 0x04 RTC, 0x08 line-in, 0x10 FM, 0x40 transmit frequency. */
    public int getFuctionMask() {
        return fuctionMask;
    }

    public void setFuctionMask(int fuctionMask) {
        this.fuctionMask = fuctionMask;
    }

    /** 0 BT, 1 music, 2 RTC, 3 line-in, 4 FM. */
    public byte getDeviceFun() {
        return deviceFun;
    }

    public void setDeviceFun(byte deviceFun) {
        this.deviceFun = deviceFun;
    }

    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public byte getCurrentDevIndex() {
        return currentDevIndex;
    }

    public void setCurrentDevIndex(byte currentDevIndex) {
        this.currentDevIndex = currentDevIndex;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
