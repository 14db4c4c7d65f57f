/*
 * Checks the BT box's EQ tab. The device's preset shows as selected, and picking another preset
 * moves the selection. Moving one band switches to Custom and changes only that band.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jieli.btmate.BtMateMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: EQ in the BT box's EQ tab. */
@RunWith(RobolectricTestRunner.class)
public class EqTest {

    @Test
    public void showsTheDevicePresetChoosesOneAndSendsCustomBands() {
        BoxUser user = new BoxUser("BT Box", BtMateMainActivity.class);
        user.host.tap("EQ").idle(500);
        assertTrue(user.host.view("Normal").isSelected());
        user.host.tap("Rock").idle(500);
        assertTrue(user.host.view("Rock").isSelected());
        assertFalse(user.host.view("Normal").isSelected());
        ViewGroup bands = (ViewGroup) user.host.view("ll_eq_freq");
        // Each band view holds its gain in its tag; after Rock the second band holds 3.
        assertEquals(3, bands.getChildAt(1).getTag());

        View first = bands.getChildAt(0);
        // Touching the first band at its top edge, y = 0, leaves 12 in its tag.
        user.touch(first, first.getWidth() / 2f, 0);
        user.host.idle(500);
        assertTrue(user.host.view("Custom").isSelected());
        assertEquals(12, first.getTag());
        assertEquals(3, bands.getChildAt(1).getTag());
        // Reset brings the band back to 0, as the tag shows next.
        user.host.tap("btn_eq_reset").idle(500);
        assertEquals(0, first.getTag());
    }
}
