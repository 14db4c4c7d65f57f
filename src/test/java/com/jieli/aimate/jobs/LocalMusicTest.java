/*
 * Follows the phone's music list on a BT box. It starts from denied storage access, goes on to
 * playing a track, and ends with an emptied library. Access is denied before connecting so the
 * first screen shows the access tip.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.MediaStore;

import com.jieli.aimate.host.PhoneData;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the phone's music, from storage access denied to playing a track to no music at all. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    @Test
    public void asksForAccessListsPlaysAndHighlights() {
        BoxUser user = new BoxUser();
        shadowOf(user.host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        user.connect("BT Box", BtMateMainActivity.class);
        assertTrue(user.host.shows("Local music needs access to storage."));
        user.host.tap("btn_tip_get_write_permission");

        // The title's colour is kept from before playing, to prove that the playing row is
        // highlighted afterwards.
        int plain = user.color("Rain");
        user.host.tap("Rain").idle(1000);
        assertTrue(BoxUser.player().isPlaying());
        assertEquals("Rain", BoxUser.player().getCurrentPlayMusic().getTitle());
        assertNotEquals(plain, user.color("Rain"));
        assertTrue(user.host.view("iv_music_playing").isShown());

        // Emptying the phone's data alone does not refresh the list; the change notice on the
        // audio URI makes the app read it again.
        PhoneData.MUSIC.clear();
        user.host.app.getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        user.host.idle(500);
        assertTrue(user.host.shows("No data"));
    }
}
