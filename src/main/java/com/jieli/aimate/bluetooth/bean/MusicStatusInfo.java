package com.jieli.aimate.bluetooth.bean;

/** The device's own music: playing, the card (device handler) it plays from and its play mode (0..3). */
public class MusicStatusInfo {
    private final boolean play;
    private final byte currentDev;
    private final int playMode;

    public MusicStatusInfo(boolean play, byte currentDev, int playMode) {
        this.play = play;
        this.currentDev = currentDev;
        this.playMode = playMode;
    }

    public boolean isPlay() {
        return play;
    }

    public byte getCurrentDev() {
        return currentDev;
    }

    public int getPlayMode() {
        return playMode;
    }

    @Override
    public String toString() {
        return "MusicStatusInfo{play=" + play + ", dev=" + currentDev + ", mode=" + playMode + "}";
    }
}
