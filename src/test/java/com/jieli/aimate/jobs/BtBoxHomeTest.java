package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.host.AppHost;
import com.jieli.btmate.BtMateMainActivity;
import com.roughike.bottombar.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: the BT box home, its tabs and the right-hand menu. */
@RunWith(RobolectricTestRunner.class)
public class BtBoxHomeTest {

    /** Whether the button shows this image. */
    static boolean showsImage(AppHost host, String button, int image) {
        return ((ImageButton) host.view(button)).getDrawable().getConstantState()
                == host.app.getDrawable(image).getConstantState();
    }

    @Test
    public void tabsFollowTheMaskAndTheMenuPlaysAndSetsVolume() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        AppHost host = user.host;
        // function mask 0x5F: phone music, device music, FM, transmit frequency; EQ and settings always
        BottomBar bar = (BottomBar) host.view("bar_btmate_main");
        String[] titles = {"Bluetooth", "Music", "FM", "Frequency", "EQ", "Settings"};
        assertEquals(titles.length, bar.getTabCount());
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], bar.getTabAtPosition(i).getTitle());
        // the title bar, main_color in its layout, shows the loaded skin "blue"
        assertEquals(host.app.getColor(R.color.main_color_blue),
                ((ColorDrawable) host.view("btmate_main_top").getBackground()).getColor());

        host.tap("Morning Song").idle(2000);
        assertTrue(showsImage(host, "ibtn_right_menu_bt_center", R.mipmap.ic_right_menu_play));
        host.tap("ibtn_right_menu_bt_next");
        assertEquals("Evening Song", BoxUser.player().getCurrentPlayMusic().getTitle());
        host.tap("ibtn_right_menu_bt_center");
        assertTrue(showsImage(host, "ibtn_right_menu_bt_center", R.mipmap.ic_right_menu_pause));

        // the FM tab (not the FM page's title, laid out off screen) switches the device to FM; the
        // page has its own title and no menu
        host.tap("FM").idle(500);
        assertEquals(4, user.device.getFunction());
        assertFalse(host.shows("btmate_main_top"));
        assertFalse(host.shows("right_menu_view"));
        // back on the phone's tab the menu drives the radio
        host.tap("bar_bt");
        assertTrue(host.shows("ll_right_menu_fm"));
        // the menu taken out of its parent and put back still works
        View menu = host.view("right_menu_view");
        ViewGroup parent = (ViewGroup) menu.getParent();
        int index = parent.indexOfChild(menu);
        parent.removeView(menu);
        parent.addView(menu, index);
        host.settle();
        host.tap("ibtn_right_menu_fm_center").idle(500);
        assertTrue(showsImage(host, "ibtn_right_menu_fm_center", R.mipmap.ic_right_menu_pause));

        // the box goes to line-in (as the line-in screen's play does): the menu's row sets the volume in steps of 6
        BluetoothClient.getInstance().auxPlayOrPause(null);
        host.idle(500);
        assertEquals("Music", host.text("tv_btmate_common_title"));
        assertEquals(8, user.device.getVolume());
        int[] expected = {14, 16, 10, 4, 0};
        String[] buttons = {"ibtn_right_menu_linein_last", "ibtn_right_menu_linein_last",
                "ibtn_right_menu_linein_next", "ibtn_right_menu_linein_next", "ibtn_right_menu_linein_next"};
        for (int i = 0; i < buttons.length; i++) {
            host.tap(buttons[i]).idle(300);
            assertEquals(buttons[i], expected[i], user.device.getVolume());
        }
    }
}
