/*
 * Walks the earphone's screens from consent to its home and its about page, then through the
 * connect screen and back to the home. It then checks that losing the earphone brings the app back
 * to the connect screen.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;

import com.jieli.ac693x.about.AdvAboutActivity;
import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.home.ADVHomeActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the earphone's home and about. */
@RunWith(RobolectricTestRunner.class)
public class EarphoneHomeTest {

    @Test
    public void homeShowsTheEarphoneAboutItsFirmwareAndTheConnectScreen() {
        // Agreeing to consent and idling 5 s lets the launch reach the connect screen before the
        // earphone is picked.
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        host.tap("Earphone").tap("iv_connect_device_icon").activity(ADVHomeActivity.class);
        assertEquals("Earphone", host.text("tv_adv_home_name"));
        assertEquals("Battery 80%", host.text("tv_adv_home_battery"));
        assertEquals("Firmware version 1.0.0", host.text("tv_adv_home_version"));

        // About must show the same firmware version as the home page, read from the same device.
        host.tap("About").activity(AdvAboutActivity.class);
        assertEquals("Version V2.4.2", host.text("tv_adv_about_app_version"));
        assertEquals("Firmware version 1.0.0", host.text("tv_adv_about_firmware_version"));
        host.back().activity(ADVHomeActivity.class);

        // Reconnecting from the connect screen lands on the home again, so the disconnect below
        // starts from a connected home.
        host.tap("Device connection").activity(DeviceConnectActivity.class);
        host.tap("iv_connect_device_icon").activity(ADVHomeActivity.class);
        // The earphone drops: the connect screen comes up.
        StandinDevices.find("Earphone").disconnect();
        // The drop is only checked after settle lets the host handle it.
        host.settle().activity(DeviceConnectActivity.class);
    }
}
