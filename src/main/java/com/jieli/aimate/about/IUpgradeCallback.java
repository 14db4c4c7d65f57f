package com.jieli.aimate.about;

import com.jieli.bluetooth.bean.base.BaseError;

/** The steps of a firmware upgrade, on the main thread. */
public interface IUpgradeCallback {
    void onStartOTA();

    /** type 0: file verification, 1: sending to the device; progress in percent. */
    void onProgress(int type, float progress);

    /** The device took the firmware and restarts. */
    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}
