package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.ac693x.upgrade.UpgradeActivity;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 3 and 4: a device that must be upgraded, connected from either connect screen. */
@RunWith(RobolectricTestRunner.class)
public class MandatoryUpgradeTest {
    private static final String MUST_UPGRADE = "The device must be upgraded before it can be used.";

    @Test
    public void classicOpensAboutInUpgradeModeAndTheNewScreenOpensTheUpgrade() throws Exception {
        // The one device listed carries mandatoryUpgrade 1, and the file is deleted when the JVM
        // exits.
        File devices = File.createTempFile("devices", ".json");
        devices.deleteOnExit();
        Files.write(devices.toPath(), ("[{\"name\":\"Old Box\",\"edrAddr\":\"C0:00:00:00:00:09\","
                + "\"bleAddr\":\"C1:00:00:00:00:09\",\"sdkType\":0,\"functionMask\":15,"
                + "\"mandatoryUpgrade\":1}]").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.devices", devices.getPath());
        try {
            AppHost host = ClassicConnectTest.classicScreen();
            host.tap("Old Box").activity(AboutActivity.class);
            assertEquals(MUST_UPGRADE, ShadowToast.getTextOfLatestToast());
            // While the device is still connected, back keeps the user on About.
            host.back().activity(AboutActivity.class);

            // Without the device, back leaves About for the connect screen.
            StandinDevices.find("Old Box").disconnect();
            host.settle().back().activity(DeviceConnectActivity.class);
            host.tap("Not connected").activity(UpgradeActivity.class);
            assertEquals(MUST_UPGRADE, host.text("tv_upgrade_status"));
        } finally {
            // Cleared in finally, so a failed assertion above cannot leave the property set for
            // other tests.
            System.clearProperty("standin.devices");
        }
    }
}
