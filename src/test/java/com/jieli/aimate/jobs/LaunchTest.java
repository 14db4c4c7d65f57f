/*
 * Covers first launch and consent: the privacy dialog and its two agreement pages, then declining
 * in one test. Accepting with GPS off raises the location prompt, and the prompt's two ways lead
 * on to the connect screen. GPS is turned off through Robolectric's LocationManager shadow before
 * the first launch, so each launch in the first test meets the prompt.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.aimate.launcher.UserAgreementActivity;
import com.jieli.aimate.launcher.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 1: launch and consent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void consentLinksAgreementGpsPromptThenTheConnectScreen() {
        AppHost host = new AppHost();
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Set before launch so the welcome screen already sees GPS off when it starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.launch();
        assertTrue(host.text("tv_content").contains("Thank you for using Speaker Companion"));
        host.tap("btn_privacy").activity(UserAgreementActivity.class);
        assertEquals("Privacy Policy", host.text("top_center_tv"));
        host.back().tap("btn_service").activity(UserAgreementActivity.class);
        assertEquals("User Agreement", host.text("top_center_tv"));

        // Agreeing asks for the permissions (allowed); location is allowed but GPS is off.
        host.back().tap("btn_read");
        assertFalse(host.shows("tv_content"));
        assertTrue(host.shows("Please turn on location (GPS)"));
        // Not now skips the settings, and idle(5000) gives the launch time to reach the connect
        // screen.
        host.tap("Not now").idle(5000).activity(DeviceConnectActivity.class);

        // The next start keeps the agreement: no privacy dialog. Back from the location settings,
        // the launch goes on.
        host.launch().activity(WelcomeActivity.class);
        assertFalse(host.shows("tv_content"));
        assertTrue(host.shows("Please turn on location (GPS)"));
        host.tap("Go to settings");
        // The host keeps intents aimed outside the app in outside; the latest one is the settings
        // request.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Robolectric runs no settings screen, so a cancelled result is fed back by hand, as if
        // the user came back without turning GPS on.
        shadowOf(host.activity(WelcomeActivity.class)).receiveResult(settings, Activity.RESULT_CANCELED, null);
        host.idle(5000).activity(DeviceConnectActivity.class);
    }

    @Test
    public void decliningClosesTheApp() {
        AppHost host = new AppHost().launch();
        // The cancel tap must end the app with status 0.
        assertEquals(0, host.exitStatus(() -> host.tap("btn_cancle")));
        assertTrue(host.activity(WelcomeActivity.class).isFinishing());
    }
}
