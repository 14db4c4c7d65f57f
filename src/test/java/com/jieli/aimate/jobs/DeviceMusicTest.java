/*
 * Checks browsing and playing the device's own music. The SD card's Music folder is opened and a
 * tapped track plays on the device with its row recoloured. The list loads more entries when
 * scrolled to its end, and the current-path bar goes up one level. Taking the card out leaves the
 * empty-list message.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the device's music. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMusicTest {

    @Test
    public void browsesTheCardPagesInPlaysOnTheDeviceAndLosesTheCard() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        user.host.tap("Music").tap("SD Card").idle(1000).tap("Music").idle(1000);
        assertEquals("SD Card/Music", user.host.text("tv_device_current"));
        // The row's colour before playing, kept to show that the playing row changes colour.
        int plain = user.color("Track 03.mp3");
        user.host.tap("Track 03.mp3").idle(1000);
        assertTrue(user.device.isMusicPlaying());
        assertNotEquals(plain, user.color("Track 03.mp3"));

        RecyclerView list = (RecyclerView) user.host.view("rc_file_list");
        // Ten entries come first; scrolling to the last row loads more, giving 12.
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        user.host.idle(1000);
        assertEquals(12, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        // Tapping the path bar goes up one level, from SD Card/Music to SD Card.
        user.host.tap("ll_device_current").idle(1000);
        assertEquals("SD Card", user.host.text("tv_device_current"));
        // The card's root holds four entries.
        assertEquals(4, ((BaseQuickAdapter<?, ?>) ((RecyclerView) user.host.view("rc_file_list")).getAdapter()).getData().size());
        // With the card gone, the list is emptied and shows "No data".
        user.device.setCardInserted(false);
        user.host.idle(1000);
        assertTrue(user.host.shows("No data"));
    }
}
