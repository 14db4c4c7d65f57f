/*
 * Drives the file transfer test page through the outcomes of its CRC check: no list yet, a list
 * read from the card, a device kept busy by an unanswered read, and a removed card. only() reads
 * the single status row a check leaves, so each check must replace the rows rather than add to
 * them.
 */
package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.standin.StandinDevices;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.test.FileTransTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the file transfer test, from the classic connect screen's test entry. */
@RunWith(RobolectricTestRunner.class)
public class FileTransTest {

    /** The one row shown. */
    static String only(AppHost host) {
        // Fails unless the adapter holds exactly one row; that row's view is read as a TextView,
        // so it must already be laid out.
        RecyclerView list = (RecyclerView) host.view("rc_file_trans_test");
        assertEquals(1, list.getAdapter().getItemCount());
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void readsTheListAndChecksItsCrc() {
        AppHost host = new AppHost().launch().tap("btn_read").idle(5000);
        // The launch ends on the new connect screen; finishing it and starting
        // BluetoothConnectActivity reaches the test entry.
        host.activity(DeviceConnectActivity.class).finish();
        host.settle().start(new Intent(host.app, BluetoothConnectActivity.class));
        host.tap("BT Box").idle(1000).tap("File transfer test").activity(FileTransTestActivity.class);

        // Before any read there is no cached list, so the check reports that the list must be read
        // again.
        host.tap("btn_src_check").idle(500);
        assertEquals("crc 缓存校验失败，需要重新读取", only(host));
        host.tap("btn_start_read_file").idle(500);
        // the card's 16 files, in frames of 16 bytes, unpacked
        assertEquals(16, ((RecyclerView) host.view("rc_file_trans_test")).getAdapter().getItemCount());
        assertTrue(host.shows("Track 01.mp3"));
        host.tap("btn_src_check").idle(500);
        assertEquals("crc 缓存校验成功，不需要重新读取", only(host));

        // a read that nobody answers keeps the device busy (for 3 s)
        host.back();
        BluetoothClient.getInstance().sendCommandAsync(CommandBuilder.buildCustomCmd(new byte[]{0, 1, 0x18, 0}), null);
        // Short idles keep the check inside the 3 s the device stays busy.
        host.idle(100).tap("File transfer test").tap("btn_src_check").idle(100);
        assertEquals("crc 缓存校验失败，设备忙", only(host));

        // Waiting out the 3 s frees the device, so the next failure comes from the missing card
        // and not from the device being busy.
        host.idle(3000);
        StandinDevices.find("BT Box").setCardInserted(false);
        host.idle(100).tap("btn_src_check").idle(100);
        assertEquals("crc 缓存校验失败，列表文件读取失败", only(host));
        // a read that brings no file clears the rows shown
        host.tap("btn_start_read_file").idle(100);
        // getChildCount counts the rows laid out, here none.
        assertEquals(0, ((RecyclerView) host.view("rc_file_trans_test")).getChildCount());
    }
}
