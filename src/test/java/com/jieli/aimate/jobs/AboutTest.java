package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.about.FirmwareUpgradeManager;
import com.jieli.aimate.host.AppHost;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Job 19: About, with the firmware upgrade and the upgrade mode. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Taps the firmware row without waiting for what it starts. */
    static void startUpgrade(AppHost host) {
        ((View) host.view("Firmware update").getParent()).performClick();
    }

    /**
     * Counts the entries in the About function list: two with a device connected, one without.
     */
    static int rows(AppHost host) {
        return ((RecyclerView) host.view("about_function_view")).getAdapter().getItemCount();
    }

    @Test
    public void versionsFunctionsUpgradeAndUpgradeMode() throws Exception {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        AppHost host = user.host;
        host.tap("bar_setting").tap("About");
        assertEquals("Version V2.4.2", host.text("about_version_tv"));
        assertEquals("Firmware version 1.0.0", host.text("about_firmware_version_tv"));
        assertEquals(2, rows(host));
        assertTrue(host.shows("Already the latest version"));
        assertTrue(host.shows("1.0.0"));

        // No firmware file exists yet, so the upgrade fails at once with an error toast.
        host.tap("Firmware update");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("升级出错:no firmware file"));

        File firmware = FirmwareUpgradeManager.getFirmwareFile();
        firmware.getParentFile().mkdirs();
        // A 20,000-byte file lets the size the device receives after a full run be matched
        // exactly.
        Files.write(firmware.toPath(), new byte[20_000]);
        // cancelled at once (as closing the screen does), then run through
        startUpgrade(host);
        // Cancelling before settle lets nothing reach the device, so its firmware size stays zero.
        FirmwareUpgradeManager.getInstance().cancelOTA();
        host.settle();
        assertEquals("用户取消升级", ShadowToast.getTextOfLatestToast());
        assertFalse(host.shows("升级中"));
        assertEquals(0, user.device.getFirmwareSize());

        startUpgrade(host);
        host.settle();
        assertTrue(host.shows("升级成功"));
        assertTrue(host.shows("升级进度 :100%"));
        assertTrue(host.shows("升级时间 : 00:00:00"));
        assertEquals(20_000, user.device.getFirmwareSize());

        // the device restarts onto the new firmware: About without a device lists less
        host.idle(1500);
        host.activity(DeviceConnectActivity.class);
        // About is started directly because no device is connected after the restart.
        host.start(new Intent(host.app, AboutActivity.class));
        assertEquals(1, rows(host));
        assertFalse(host.shows("about_firmware_version_tv"));

        // a device that must be upgraded: About holds the back key until it is pressed twice fast
        host.back().tap("BT Box").idle(3000);
        // Status 1 opens About in the must-upgrade state.
        host.start(new Intent(host.app, AboutActivity.class).putExtra(AboutActivity.KEY_UPDATE_STATUS, 1));
        // One back only shows a toast and leaves About on top; a second back right after leaves
        // it.
        host.idle(1000).back();
        host.activity(AboutActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The device must be upgraded"));
        host.back();
        assertFalse(host.topActivity() instanceof AboutActivity);
    }
}
