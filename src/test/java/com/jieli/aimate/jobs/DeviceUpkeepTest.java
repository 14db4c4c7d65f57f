package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.DeviceInfo;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: device upkeep: the clock and the device's state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpkeepTest {

    /** How far the device's clock is ahead of the phone's, in seconds. */
    static long drift(StandinDevice device) {
        return device.getTime() - System.currentTimeMillis() / 1000;
    }

    @Test
    public void clockSetOnConnectAndOnRequestAndStateFollowsTheDevice() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        AppHost host = user.host;
        // the box has a clock (RTC): set on connecting
        assertTrue(String.valueOf(drift(user.device)), Math.abs(drift(user.device)) <= 20);
        // two minutes on, its clock runs fast; it asks the phone for the time (op 2)
        host.idle(120_000);
        assertTrue(drift(user.device) >= 100);
        user.device.requestTime();
        host.idle(500);
        assertTrue(String.valueOf(drift(user.device)), Math.abs(drift(user.device)) <= 20);

        // the device's function and track are kept
        DeviceInfo info = BluetoothClient.getInstance().getDeviceInfo();
        host.tap("bar_musiu").tap("SD Card").tap("Rain.mp3").idle(500);
        assertEquals(1, info.getDeviceFun());
        assertEquals(17, info.getCluster());
        host.tap("bar_fm").idle(500);
        assertEquals(4, info.getDeviceFun());
    }
}
