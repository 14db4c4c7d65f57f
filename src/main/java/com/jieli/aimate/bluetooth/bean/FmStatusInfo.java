package com.jieli.aimate.bluetooth.bean;

/** The FM radio's state: playing, frequency in MHz and band mode (0 = from 87.5, else from 76). */
public class FmStatusInfo {
    private final boolean play;
    private final float freq;
    private final int mode;

    public FmStatusInfo(boolean play, float freq, int mode) {
        this.play = play;
        this.freq = freq;
        this.mode = mode;
    }

    public boolean isPlay() {
        return play;
    }

    public float getFreq() {
        return freq;
    }

    public int getMode() {
        return mode;
    }
}
