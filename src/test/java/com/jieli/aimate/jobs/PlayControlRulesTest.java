/*
 * Checks that one play/pause button reaches a different player as the device's mode changes, while
 * the other players stay stopped. In mode 0 it drives the phone's player, in mode 1 the device's
 * music, and in mode 3 only the button's selected state changes.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlayControlImpl's routing of play and pause: mode 0 the phone's player, 1 the device's music, 3 its line-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayControlRulesTest {

    @Test
    public void playAndPauseReachWhatTheModePlays() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        user.host.tap("Rain").idle(1000).tap("ibtn_right_menu_bt_more").idle(500);
        user.host.activity(MusicDetailActivity.class);
        user.host.tap("iv_music_play_Pause").idle(500);
        assertFalse(BoxUser.player().isPlaying());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertTrue(BoxUser.player().isPlaying());
        // While the phone plays, the device's own music stays off.
        assertFalse(user.device.isMusicPlaying());
        // The phone is paused before the switch, so the later checks that it stays stopped prove
        // something.
        user.host.tap("iv_music_play_Pause").idle(500);

        user.device.pressModeKey(1);
        user.host.idle(500);
        // Switching to mode 1 starts the device's music with no tap.
        assertTrue(user.device.isMusicPlaying());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertFalse(user.device.isMusicPlaying());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertTrue(user.device.isMusicPlaying());
        assertFalse(BoxUser.player().isPlaying());

        user.device.pressModeKey(3);
        user.host.idle(500);
        assertTrue(user.host.view("iv_music_play_Pause").isSelected());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertFalse(user.host.view("iv_music_play_Pause").isSelected());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertTrue(user.host.view("iv_music_play_Pause").isSelected());
        // In line-in the toggles start neither the device's music nor the phone's player.
        assertFalse(user.device.isMusicPlaying());
        assertFalse(BoxUser.player().isPlaying());
    }
}
