package com.jieli.aimate.eq;

/** One EQ preset: its name and its mode number (0..6, 6 = custom). */
public class EqBean {
    private String name;
    private int mode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
