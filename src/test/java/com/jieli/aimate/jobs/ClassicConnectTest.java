/*
 * Drives the classic Bluetooth connect screen, started by hand after the new one the app opens is
 * finished. classicScreen() is also used by the fast-connect test. The scan test checks the device
 * list and the file-transfer test screen, then connects and disconnects the BT box by tapping it
 * twice. Last, it connects the box again and goes back to the box's home.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevices;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.test.FileTransTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the classic connect screen, opened in place of the new one. */
@RunWith(RobolectricTestRunner.class)
public class ClassicConnectTest {

    /** The app started and agreed to, with the classic connect screen in place of the new one. */
    static AppHost classicScreen() {
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        // The new connect screen is finished so that the classic one is the only connect screen on
        // the stack.
        host.activity(DeviceConnectActivity.class).finish();
        // settle() lets the finish complete before the classic screen is started.
        return host.settle().start(new Intent(host.app, BluetoothConnectActivity.class));
    }

    @Test
    public void scanConnectDisconnectAndTheHome() {
        AppHost host = classicScreen();
        assertTrue(host.shows("Searching for devices…"));
        assertTrue(host.shows("AI Box (Turing)"));
        // Four devices are expected in the scanned list.
        assertEquals(4, ((RecyclerView) host.view("rc_default_bluetooth")).getAdapter().getItemCount());
        host.tap("File transfer test").activity(FileTransTestActivity.class);
        host.back().activity(BluetoothConnectActivity.class);

        host.tap("BT Box");
        assertEquals("Device connected", ShadowToast.getTextOfLatestToast());
        assertTrue(StandinDevices.find("BT Box").isConnected());
        assertTrue(host.shows("tv_device_connected"));

        // A second tap on the connected device disconnects it.
        host.tap("BT Box");
        assertEquals("Device disconnected", ShadowToast.getTextOfLatestToast());
        assertFalse(StandinDevices.find("BT Box").isConnected());
        assertFalse(host.shows("tv_device_connected"));

        // With the box connected again, back leaves the connect screen for the box's home.
        host.tap("BT Box").back().activity(BtMateMainActivity.class);
    }
}
