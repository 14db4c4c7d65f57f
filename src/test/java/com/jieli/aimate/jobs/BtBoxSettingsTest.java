/*
 * Opens the BT box's settings tab and checks the shown function flags. It then checks that Alarms,
 * Product type and About each open their screen, returning by back or by the product screen's own
 * back button.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.about.AboutActivity;
import com.jieli.aimate.alarm.AlarmListActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the BT box's settings page. */
@RunWith(RobolectricTestRunner.class)
public class BtBoxSettingsTest {

    @Test
    public void showsTheDeviceAndOpensAlarmsProductTypeAndAbout() {
        AppHost host = new BoxUser("BT Box", BtMateMainActivity.class).host;
        host.tap("bar_setting");
        // 95 is the decimal form of the function mask 0x5F that decides the box's tabs.
        assertEquals("enable\nfunctionMask95", host.text("tv_btmate_connect_fm_flag"));
        // the box has a clock (RTC), so its alarms are offered
        host.tap("Alarms").idle(500);
        host.activity(AlarmListActivity.class);
        assertTrue(host.shows("Wake up"));
        host.back().tap("Product type");
        host.activity(ProductSelectActivity.class);
        assertTrue(host.shows("iv_product_back"));
        host.tap("iv_product_back").tap("About");
        host.activity(AboutActivity.class);
    }
}
