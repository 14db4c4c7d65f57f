package com.jieli.aimate.utils;

/**
 * Screen events reported by {@link ScreenEventManager}.
 */
public interface IScreenEventListener {

    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
}
