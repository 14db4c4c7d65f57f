// Stand-in for the maker's Bluetooth SDK: a device the phone connected before.
package com.jieli.bluetooth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryBluetoothDevice implements Parcelable {
    private String name;
    private String address;
    private String mappedAddress;
    private int type;
    private int chipType;

    /**
     * @param type 0 = connected by its BLE address, 1 = by its classic address
     * @param chipType the device's sdkType
     */
    public HistoryBluetoothDevice(String name, String address, String mappedAddress, int type, int chipType) {
        this.name = name;
        this.address = address;
        this.mappedAddress = mappedAddress;
        this.type = type;
        this.chipType = chipType;
    }

    protected HistoryBluetoothDevice(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(mappedAddress);
        dest.writeInt(type);
        dest.writeInt(chipType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryBluetoothDevice> CREATOR = new Creator<HistoryBluetoothDevice>() {
        @Override
        public HistoryBluetoothDevice createFromParcel(Parcel in) {
            return new HistoryBluetoothDevice(in);
        }

        @Override
        public HistoryBluetoothDevice[] newArray(int size) {
            return new HistoryBluetoothDevice[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The device's other address (BLE for a classic entry, classic for a BLE one). */
    public String getMappedAddress() {
        return mappedAddress;
    }

    public int getType() {
        return type;
    }

    public int getChipType() {
        return chipType;
    }

    @Override
    public String toString() {
        return "HistoryBluetoothDevice{" + name + ", " + address + ", type=" + type + ", chip=" + chipType + "}";
    }
}
