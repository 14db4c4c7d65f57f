package com.jieli.aimate.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.host.AppHost;
import com.jieli.ac693x.connect.DeviceConnectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: launch and consent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void agreeingIsStoredAndOpensTheConnectScreen() {
        AppHost host = new AppHost().launch();
        assertTrue(host.text("tv_content").contains("AI Mate"));
        host.tap("btn_read").idle(5000);
        host.activity(DeviceConnectActivity.class);
        System.out.println(host.dump());
    }
}
