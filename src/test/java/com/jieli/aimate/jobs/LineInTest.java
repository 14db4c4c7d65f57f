/*
 * Checks the line-in page of a Turing AI box. Switching the device's mode opens AuxActivity, and
 * its play button follows the device's play state. The volume bar sets the device's volume.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.music.linein.AuxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: line-in, on an AI box whose mode key the user turns to line-in. */
@RunWith(RobolectricTestRunner.class)
public class LineInTest {

    @Test
    public void showsThePlayStatePausesAndSetsTheVolume() {
        BoxUser user = new BoxUser("AI Box (Turing)", MainActivity.class);
        // Mode 3 is line-in; after the idle the app has followed the device to the aux page by
        // itself.
        user.device.pressModeKey(3);
        user.host.idle(1000);
        user.host.activity(AuxActivity.class);
        assertTrue(user.host.view("iv_music_play_Pause").isSelected());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertFalse(user.host.view("iv_music_play_Pause").isSelected());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertTrue(user.host.view("iv_music_play_Pause").isSelected());
        // Three quarters of the bar must reach the device: its volume then matches the bar and is
        // above 8.
        user.drag("voice_seek_bar", 0.75f);
        assertEquals(((SeekBar) user.host.view("voice_seek_bar")).getProgress(), user.device.getVolume());
        assertTrue(user.device.getVolume() > 8);
    }
}
