package com.jieli.aimate.bluetooth.bean;

/** The file formats the device plays, e.g. "MP3,WAV". */
public class FileFormatInfo {
    private final String format;

    public FileFormatInfo(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
