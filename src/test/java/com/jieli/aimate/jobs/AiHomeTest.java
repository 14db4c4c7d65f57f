package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.music.linein.AuxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Job 5: the AI box's home, its tabs by connection, the drawer, the play icon and a double back to exit. */
@RunWith(RobolectricTestRunner.class)
public class AiHomeTest {

    @Test
    public void tabsFollowTheConnectionAndTheHomeLeadsOn() {
        AiBoxUser u = new AiBoxUser("AI Box (Turing)");
        MainActivity home = u.host.activity(MainActivity.class);
        assertEquals(3, pages(home));
        assertEquals("Skills", u.host.text("top_center_tv"));
        u.host.tap("bottom_center");
        assertEquals("Speech records", u.host.text("top_center_tv"));
        u.host.tap("tab_music");
        assertTrue(u.host.shows("Mine"));

        // disconnected: Skills alone, the other tabs only say so, and the connect screen comes up
        u.box.disconnect();
        u.host.idle(1000).activity(DeviceConnectActivity.class);
        assertEquals(1, pages(home));
        home.findViewById(R.id.tab_music).performClick();
        assertEquals("No device connected", ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.tab_skill).isSelected());
        // connected again: the pages come back, on the one home
        u.host.tap("AI Box (Turing)").idle(3000);
        assertEquals(3, pages(home));
        u.host.tap("iv_connect_device_icon").idle(1000);
        assertEquals(1, u.host.live(MainActivity.class));
        // the rebuilt music page opens line-in when the box turns to it
        u.box.pressModeKey(3);
        u.host.idle(1000).activity(AuxActivity.class);
        assertEquals(1, u.host.live(AuxActivity.class));
        u.host.back().activity(MainActivity.class);

        // disconnected with now playing open: one connect screen
        u.host.tap("top_right_view").activity(MusicDetailActivity.class);
        u.box.disconnect();
        u.host.idle(1000).activity(DeviceConnectActivity.class);
        assertEquals(1, u.host.live(DeviceConnectActivity.class));
        u.host.tap("AI Box (Turing)").idle(3000).tap("iv_connect_device_icon").idle(1000);
        assertEquals(1, u.host.live(MainActivity.class));
        assertEquals(0, u.host.live(DeviceConnectActivity.class));

        u.host.tap("top_left_view").idle(500).tap("About").activity(AboutActivity.class);
        home = u.host.back().activity(MainActivity.class);
        assertEquals(1, u.host.live(MainActivity.class));

        u.host.back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(0, u.host.exitStatus(u.host::back));
        assertTrue(home.isFinishing());
    }

    private static int pages(MainActivity home) {
        return ((ViewPager) home.findViewById(R.id.main_viewpager)).getAdapter().getCount();
    }
}
