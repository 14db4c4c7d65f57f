// Stand-in for the maker's Bluetooth SDK: one command; its reply (status and response) is set on
// the same object.
package com.jieli.bluetooth.bean.base;

public class CommandBase {
    private final int id;
    private final String name;
    private int status;

    public CommandBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return name + "{id=" + id + ", status=" + status + "}";
    }
}
