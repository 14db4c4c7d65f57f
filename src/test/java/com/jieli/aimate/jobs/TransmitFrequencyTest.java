/*
 * Checks the BT box's transmit frequency page. It shows the device's 88.0 MHz, a 15-step dial turn
 * sets 89.5 MHz, and the value holds after leaving and reopening the page.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;

import com.jieli.aimate.host.AppHost;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the BT box's transmit frequency. */
@RunWith(RobolectricTestRunner.class)
public class TransmitFrequencyTest {

    @Test
    public void showsAndSetsTheDevicesFrequency() {
        AppHost host = new BoxUser("BT Box", BtMateMainActivity.class).host;
        host.tap("bar_frequency").idle(500);
        assertEquals("88.0 MHz", host.text("tv_frequency_value"));
        // 15 steps of 0.1 MHz from 88.0 is 89.5.
        FmRadioTest.turn(host, "frequency_view", 15);
        // the page reads the device's value back once it is set
        assertEquals("89.5 MHz", host.text("tv_frequency_value"));
        // Going to the EQ tab and back makes the page show the value again, this time as read from
        // the device.
        host.tap("bar_eq").tap("bar_frequency").idle(500);
        assertEquals("89.5 MHz", host.text("tv_frequency_value"));
    }
}
