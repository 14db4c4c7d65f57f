/*
 * Opens the now-playing page for a phone track on a BT box. It checks the page's text, seeking,
 * volume, next and previous, play mode and pause. It then switches the device to line-in, where
 * the page hides the track details but keeps play/pause and the EQ link.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.jieli.aimate.eq.EqActivity;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.audio.media_player.JL_PlayMode;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: now playing. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    @Test
    public void showsAndControlsThePlayingTrack() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        // The 3 s idle lets the track play, so its start position has moved past 00:00.
        user.host.tap("Rain").idle(1000).tap("ibtn_right_menu_bt_more").idle(3000);
        user.host.activity(MusicDetailActivity.class);
        assertEquals("Rain", user.host.text("tv_music_title"));
        assertEquals("Cat", user.host.text("tv_music_artist"));
        assertEquals("01:00", user.host.text("tv_music_end_position"));
        assertNotEquals("00:00", user.host.text("tv_music_start_position"));
        assertTrue(user.host.view("iv_music_play_Pause").isSelected());

        // Half of a 01:00 track is 30 000 ms; the check allows down to 25 000 so drag rounding and
        // timing cannot fail it.
        user.drag("music_seek_bar", 0.5f);
        assertTrue(BoxUser.player().getCurrentPosition() >= 25_000);
        user.drag("voice_seek_bar", 0.25f);
        assertEquals(((SeekBar) user.host.view("voice_seek_bar")).getProgress(), user.device.getVolume());
        assertNotEquals(8, user.device.getVolume());
        int volume = user.device.getVolume();
        // voice_inc must raise the volume above the value just read.
        user.host.tap("voice_inc").idle(500);
        assertTrue(user.device.getVolume() > volume);

        user.host.tap("iv_music_play_next").idle(500);
        assertEquals("Morning Song", user.host.text("tv_music_title"));
        user.host.tap("iv_music_play_prev").idle(500);
        assertEquals("Rain", user.host.text("tv_music_title"));
        // The mode is read first, so the tap only has to change it, whatever mode it starts in.
        JL_PlayMode mode = BoxUser.player().getPlayMode();
        user.host.tap("iv_play_mode");
        assertNotEquals(mode, BoxUser.player().getPlayMode());
        user.host.tap("iv_music_play_Pause").idle(500);
        assertFalse(BoxUser.player().isPlaying());
        assertFalse(user.host.view("iv_music_play_Pause").isSelected());

        // Mode 3 is line-in; the page stays open but drops the title and the next button.
        user.device.pressModeKey(3);
        user.host.idle(1000);
        assertFalse(user.host.shows("tv_music_title"));
        assertFalse(user.host.shows("iv_music_play_next"));
        assertTrue(user.host.shows("iv_music_play_Pause"));
        user.host.tap("btn_to_eq").idle(500);
        user.host.activity(EqActivity.class);
    }
}
