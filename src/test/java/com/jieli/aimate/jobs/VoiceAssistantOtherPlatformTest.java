/*
 * Writes a one-box device list with platform 2 to a temporary JSON file and points the
 * standin.devices system property at it. Then, as the user of that box, it speaks, checks that the
 * box is connected with one MainActivity alive, taps the AI button and checks that the utterance
 * is not on screen.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 6 on a box whose platform (2) the app has no speech service for: the AI button is answered and speech stopped. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantOtherPlatformTest {

    @Test
    public void theButtonStopsSpeechOnTheBox() throws Exception {
        File devices = File.createTempFile("devices", ".json");
        devices.deleteOnExit();
        Files.write(devices.toPath(), ("[{\"name\":\"Other Box\",\"edrAddr\":\"C0:00:00:00:00:0A\","
                + "\"bleAddr\":\"C1:00:00:00:00:0A\",\"sdkType\":0,\"platform\":2,\"functionMask\":15}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.devices", devices.getPath());
        try {
            AiBoxUser u = new AiBoxUser("Other Box");
            u.say("播放音乐");
            assertTrue(u.box.isConnected());
            assertEquals(1, u.host.live(MainActivity.class));
            u.host.tap("bottom_center");
            assertFalse(u.host.shows("播放音乐"));
        } finally {
            // Cleared even when an assertion fails, so that later tests in the same JVM do not get
            // this one-box list.
            System.clearProperty("standin.devices");
        }
    }
}
