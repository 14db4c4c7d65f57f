// Stand-in for the maker's file-browse library: one storage card of the connected device.
package com.jieli.filebrowse.bean;

public class SDCardBean {
    private final int devHandler;
    private final String name;

    public SDCardBean(int devHandler, String name) {
        this.devHandler = devHandler;
        this.name = name;
    }

    public int getDevHandler() {
        return devHandler;
    }

    public String getName() {
        return name;
    }
}
