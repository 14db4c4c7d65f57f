package com.jieli.aimate.playcontroller;

/**
 * What PlayControlImpl tells its listeners; override the ones needed.
 */
public class PlayControlCallback {

    public void onPlayStateChange(boolean isPlay) {
    }

    /** 0 phone player, 1 device music, 3 line-in. */
    public void onModeChange(int mode) {
    }

    /** Position and duration in ms of the phone's track, once a second between onStart and onPause. */
    public void onTimeChange(int time, int max) {
    }

    public void onValumeChange(int current, int max) {
    }
}
