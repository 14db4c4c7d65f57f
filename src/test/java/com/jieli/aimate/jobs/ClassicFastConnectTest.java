package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Job 3: the fast-connect prompt of the classic screen, floating over other apps or in the window. */
@RunWith(RobolectricTestRunner.class)
public class ClassicFastConnectTest {

    @Test
    public void floatingPromptDoneConnectsAndTheSameAdvertisementDoesNotPromptAgain() {
        ShadowSettings.setCanDrawOverlays(true);
        AppHost host = ClassicConnectTest.classicScreen();
        StandinDevice earphone = StandinDevices.find("Earphone");
        earphone.openChargingCase();
        host.settle();
        assertEquals("Earphone", host.text("tv_fast_connect_name"));
        assertEquals("Left 90%", host.text("tv_fast_connect_left"));
        assertEquals("Case 60%\nCharging", host.text("tv_fast_connect_case"));

        host.tap("Done");
        assertFalse(host.shows("tv_fast_connect_name"));
        assertTrue(earphone.isConnected());

        // The earphone drops; a new scan hears the same advertisement: no prompt.
        earphone.disconnect();
        host.settle().tap("top_right_view");
        assertFalse(host.shows("tv_fast_connect_name"));
        // Once the floating window is refused, the prompt shows in the window; connecting a device
        // from the list closes it.
        ShadowSettings.setCanDrawOverlays(false);
        earphone.openChargingCase();
        host.settle().tap("Deny");
        ShadowSettings.setCanDrawOverlays(true);
        earphone.openChargingCase();
        host.settle();
        assertEquals("Earphone", host.text("tv_fast_connect_name"));
        host.tap("BT Box");
        assertFalse(host.shows("tv_fast_connect_name"));
        host.tap("BT Box");
        assertFalse(StandinDevices.find("BT Box").isConnected());
        // The case opened again is a new advertisement.
        earphone.openChargingCase();
        host.settle().tap("Connect");
        assertTrue(earphone.isConnected());
        host.back().activity(ADVHomeActivity.class);
    }
}
