/*
 * Follows a history device on the new connect screen. The earphone, connected from the list, asks
 * to reboot: Later keeps it connected and Restart now disconnects it. A reconnect during the
 * restart shows Connecting… and fails within 3.5 s. The device icon then opens its settings page,
 * where removal returns to the connect screen with no history.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.settings.SettingsSubActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the reboot tip, a failed connect to a history device, and removing it from the history. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHistoryTest {

    @Test
    public void rebootTipFailedConnectAndRemoval() {
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        StandinDevice earphone = StandinDevices.find("Earphone");
        host.tap("Earphone");
        earphone.requestReboot();
        // settle() lets the reboot dialog show before Later is tapped.
        host.settle().tap("Later");
        assertFalse(host.shows("The new settings take effect"));
        assertTrue(earphone.isConnected());

        earphone.requestReboot();
        // 300 ms for the restart to drop the link and post the toast.
        host.settle().tap("Restart now").idle(300);
        assertFalse(earphone.isConnected());
        assertEquals("Device disconnected", ShadowToast.getTextOfLatestToast());

        // While it restarts it cannot be reached.
        host.tap("Not connected");
        assertTrue(host.shows("Connecting…"));
        // The restarting earphone never answers, so the attempt fails within 3500 ms and the
        // spinner text goes away.
        host.idle(3500);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertFalse(host.shows("Connecting…"));

        host.tap("iv_connect_device_icon").activity(SettingsSubActivity.class);
        assertEquals("Earphone", host.text("tv_history_device_name"));
        host.tap("btn_history_device_remove").activity(DeviceConnectActivity.class);
        assertFalse(host.shows("My devices"));
    }
}
