// Stand-in for the maker's Bluetooth SDK: the target info a device reports after connecting.
package com.jieli.bluetooth.bean.response;

public class TargetInfoResponse {
    private final String name, edrAddr, bleAddr, versionName, license;
    private final int volume, maxVol, quantity, protocolVersion, platform, sdkType, functionMask;
    private final byte curFunction;
    private final int mandatoryUpgradeFlag;

    public TargetInfoResponse(String name, String edrAddr, String bleAddr, String versionName,
                              int protocolVersion, int sdkType, int platform, String license,
                              int functionMask, byte curFunction, int volume, int maxVol,
                              int quantity, int mandatoryUpgradeFlag) {
        this.name = name;
        this.edrAddr = edrAddr;
        this.bleAddr = bleAddr;
        this.versionName = versionName;
        this.protocolVersion = protocolVersion;
        this.sdkType = sdkType;
        this.platform = platform;
        this.license = license;
        this.functionMask = functionMask;
        this.curFunction = curFunction;
        this.volume = volume;
        this.maxVol = maxVol;
        this.quantity = quantity;
        this.mandatoryUpgradeFlag = mandatoryUpgradeFlag;
    }

    public String getName() {
        return name;
    }

    public String getEdrAddr() {
        return edrAddr;
    }

    public String getBleAddr() {
        return bleAddr;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    /** 0 AI box, 1 BT box, 2 earphone. */
    public int getSdkType() {
        return sdkType;
    }

    /** AI platform: 0 Turing, 1 Deepbrain. */
    public int getPlatform() {
        return platform;
    }

    public String getLicense() {
        return license;
    }

    public int getFunctionMask() {
        return functionMask;
    }

    public byte getCurFunction() {
        return curFunction;
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVol() {
        return maxVol;
    }

    /** Battery level. */
    public int getQuantity() {
        return quantity;
    }

    /** 1 = the device must be upgraded before use. */
    public int getMandatoryUpgradeFlag() {
        return mandatoryUpgradeFlag;
    }
}
