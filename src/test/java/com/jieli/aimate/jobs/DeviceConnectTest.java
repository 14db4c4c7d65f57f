/*
 * Checks the new connect screen the app opens after the agreement. The scan shows the AI box with
 * no history section, and the top-right button opens the about page. Tapping the box connects it
 * and adds a My devices entry. Tapping Connected asks before disconnecting, Not connected
 * reconnects, and the device icon opens the app's home.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the new connect screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectTest {

    @Test
    public void scanConnectHistoryDisconnectAndTheHome() {
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        host.activity(DeviceConnectActivity.class);
        assertTrue(host.shows("device_connect_other_device_pb"));
        assertTrue(host.shows("AI Box (Turing)"));
        // No device has been connected yet, so the history section is absent.
        assertFalse(host.shows("My devices"));
        host.tap("top_right_view").activity(AdvAboutActivity.class);
        host.back().activity(DeviceConnectActivity.class);

        StandinDevice box = StandinDevices.find("AI Box (Turing)");
        host.tap("AI Box (Turing)");
        assertEquals("Device connected", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isConnected());
        assertTrue(host.shows("My devices"));
        assertTrue(host.shows("Connected"));
        // An AI box's screen has the back arrow instead of the earphone settings icon.
        assertTrue(host.shows("top_left_view"));
        assertFalse(host.shows("top_right_view"));

        host.tap("Connected");
        assertTrue(host.shows("Disconnect this device?"));
        host.tap("OK");
        assertFalse(box.isConnected());
        // The disconnected device stays in the history, labelled Not connected, and that label is
        // tapped to reconnect.
        assertTrue(host.shows("Not connected"));

        host.tap("Not connected");
        assertTrue(box.isConnected());
        host.tap("iv_connect_device_icon").activity(MainActivity.class);
    }
}
