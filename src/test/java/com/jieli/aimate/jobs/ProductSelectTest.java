/*
 * Opens product type from the BT box's settings and checks back and an empty confirm. It then
 * picks AI box: the choice is stored under KEY_PRODUCT_TYPE and the device is disconnected. The BT
 * home is then replaced by the AI home.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.ProductSelectActivity;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevices;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: product type, opened from the BT box's settings. */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectTest {

    @Test
    public void aNewTypeIsStoredDisconnectsAndOpensThatHome() {
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        // Once the BT box is connected, back leaves the connect screen for its home.
        host.tap("BT Box").back().activity(BtMateMainActivity.class);
        host.tap("bar_setting").tap("Product type").activity(ProductSelectActivity.class);
        // The back icon leaves with no choice made, so nothing is stored yet.
        host.tap("iv_product_back").activity(BtMateMainActivity.class);

        // Confirming with nothing chosen keeps the page open and asks for a type.
        host.tap("Product type").tap("btn_product_confirm").activity(ProductSelectActivity.class);
        assertEquals("请选择版本类型", ShadowToast.getTextOfLatestToast());
        host.tap("AI box").tap("btn_product_confirm");

        // AI box is stored as 1; reading the default -1 would mean nothing was written.
        assertEquals(1, PreferencesHelper.getSharedPreferences(host.app).getInt("KEY_PRODUCT_TYPE", -1));
        assertFalse(StandinDevices.find("BT Box").isConnected());
        // The app's own activity registry is searched by class name, not Android's.
        ActivityManager activities = ActivityManager.getInstance();
        assertNotNull(activities.findActivtyByName(MainActivity.class.getName()));
        assertNull(activities.findActivtyByName(BtMateMainActivity.class.getName()));
        // With the device gone the connect screen comes up over the new home.
        host.activity(DeviceConnectActivity.class);
    }
}
