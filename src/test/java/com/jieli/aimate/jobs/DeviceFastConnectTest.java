/*
 * Checks the fast-connect prompt on the new connect screen. A charging case opened while the about
 * page is on top triggers the floating-window question on return. After Deny, the prompt shows
 * inside the window and disappears on its own within 5.5 s. Its Settings button connects the
 * earphone and opens the earphone home.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the new connect screen's fast-connect prompt, in the window. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFastConnectTest {

    @Test
    public void promptAsksForTheOverlayThenShowsInTheWindowAndSettingsOpensTheHome() {
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        StandinDevice earphone = StandinDevices.find("Earphone");
        // A case opening while another screen is on top is asked about on return.
        host.tap("top_right_view").activity(AdvAboutActivity.class);
        earphone.openChargingCase();
        host.settle().back().activity(DeviceConnectActivity.class);
        assertTrue(host.shows("Allow the app to show a floating window"));
        host.tap("Deny");

        // After Deny the prompt is shown in the window, with the right bud's battery.
        earphone.openChargingCase();
        host.settle();
        assertEquals("Right 85%", host.text("tv_fast_connect_right"));
        // Nothing is tapped for 5500 ms; the prompt must have closed itself by then.
        host.idle(5500);
        assertFalse(host.shows("tv_fast_connect_name"));

        // Each case opening is a new advertisement, so the prompt shows again.
        earphone.openChargingCase();
        host.settle().tap("Settings");
        assertTrue(earphone.isConnected());
        host.activity(ADVHomeActivity.class);
    }
}
