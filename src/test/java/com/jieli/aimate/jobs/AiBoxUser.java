package com.jieli.aimate.jobs;

import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevice;

/** A user with an AI box connected from the connect screen, on its home, who talks to the box. */
final class AiBoxUser {
    final BoxUser user;
    final AppHost host;
    final StandinDevice box;

    AiBoxUser(String boxName) {
        user = new BoxUser(boxName, MainActivity.class);
        host = user.host;
        box = user.device;
    }

    /** Presses the box's AI button, says this, and waits until the reply is spoken and carried out. */
    AiBoxUser say(String utterance) {
        box.pressAiButton(utterance);
        host.idle(5000);
        return this;
    }
}
