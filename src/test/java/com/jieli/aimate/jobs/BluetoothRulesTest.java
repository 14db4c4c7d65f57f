package com.jieli.aimate.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jieli.aimate.alarm.AlarmBean;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.AlarmListInfo;
import com.jieli.aimate.bluetooth.bean.BatteryInfo;
import com.jieli.aimate.bluetooth.bean.Channel;
import com.jieli.aimate.bluetooth.bean.FmStatusInfo;
import com.jieli.aimate.bluetooth.bean.MusicNameInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.bluetooth.bean.VolumeInfo;
import com.jieli.aimate.host.AppHost;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommandBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The Bluetooth rules the BT box jobs rest on: resends, volume scaling, events from attributes. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRulesTest {
    /**
     * Every wait in these tests goes through this host's idle, so the timings below are in its
     * clock.
     */
    private final AppHost host = new AppHost();
    /**
     * A singleton, so its connection can carry over from an earlier test; box() allows for that.
     */
    private final BluetoothClient client = BluetoothClient.getInstance();

    /** The BT box, connected (a test may find it so from the one before; none disconnects). */
    private StandinDevice box() {
        StandinDevice box = StandinDevices.find("BT Box");
        // Connects only when needed; the 1000 ms idle lets the connect finish before it is
        // checked.
        if (!client.isConnected()) {
            client.connectToDevice(BluetoothUtil.getRemoteDevice(box.getEdrAddr()));
            host.idle(1000);
        }
        assertTrue(client.isConnected());
        return box;
    }

    /**
     * Appends each response's status to the list, or -1 when an error arrives instead. A test can
     * then assert both how many answers came and what they were.
     */
    private static CommandCallback statuses(List<Integer> into) {
        return new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                into.add(cmd.getStatus());
            }

            @Override
            public void onErrCode(BaseError error) {
                into.add(-1);
            }
        };
    }

    @Test
    public void busyRepliesAreResentThreeTimesEveryHalfSecond() {
        box();
        // a file-list read that nobody answers keeps the box busy for 3 s: it answers status 3
        client.sendCommandAsync(CommandBuilder.buildCustomCmd(new byte[]{0, 1, 0x18, 0}), null);
        // Runs what is already queued so the first command reaches the box before the second is
        // sent.
        host.idle(0);
        CommandBase crcCheck = CommandBuilder.buildCustomCmd(new byte[]{0, 1, 0x18, 3, 0, 0});
        List<Integer> first = new ArrayList<>();
        client.sendCommandAsync(crcCheck, statuses(first));
        // Trace for a send at 0 s with the box busy until 3 s: busy at 0, 0.5 and 1.0 s, and the
        // third resend at 1.5 s is still busy. Status 3 therefore reaches the callback between 1.4
        // and 1.6 s.
        host.idle(1400);
        assertEquals(Arrays.asList(), first);
        host.idle(200);
        assertEquals(Arrays.asList(3), first);
        // sent at 1.6 s: busy at 1.6, 2.1 and 2.6 s, the third resend (3.1 s) finds the box free
        List<Integer> second = new ArrayList<>();
        client.sendCommandAsync(crcCheck, statuses(second));
        host.idle(1400);
        assertEquals(Arrays.asList(), second);
        host.idle(200);
        // Exactly one answer, and not busy, because the box came free at 3 s.
        assertEquals(1, second.size());
        assertNotEquals(3, (int) second.get(0));
    }

    @Test
    public void volumeInPercentIsScaledToTheMaximum() {
        StandinDevice box = box();
        // Each pair is a percent and the expected device volume out of a maximum of 16. 50% gives
        // 8 and 100% gives 16. 33% gives 5.28 and 5% gives 0.8, and the expected 5 and 0 match
        // rounding down.
        int[][] cases = {{50, 8}, {33, 5}, {100, 16}, {5, 0}};
        for (int[] c : cases) {
            client.adjustVolmeByPer(c[0]);
            host.idle(300);
            // The percent is the assertion message, so a failure names its case.
            assertEquals(c[0] + "%", c[1], box.getVolume());
        }
    }

    @Test
    public void attributesBecomeEvents() {
        StandinDevice box = box();
        List<String> events = new ArrayList<>();
        // Each callback is recorded as a short text, so the final check needs only list
        // membership; order and repeats do not matter.
        client.registerEventListener(new BluetoothEventCallbackImpl() {
            @Override
            public void onBatteryChange(BatteryInfo battery) {
                events.add("battery " + battery.getBattery());
            }

            @Override
            public void onVolumeChange(VolumeInfo info) {
                events.add("volume " + info.getVolume() + "/" + info.getMaxVol());
            }

            @Override
            public void onDeviceFunChange(byte fun) {
                events.add("function " + fun);
            }

            @Override
            public void onMusicStatusChange(MusicStatusInfo info) {
                events.add("music playing " + info.isPlay());
            }

            @Override
            public void onMusicNameChange(MusicNameInfo info) {
                events.add("track " + info.getCluster() + " " + info.getName());
            }

            @Override
            public void onFmStatusChange(FmStatusInfo info) {
                events.add(String.format(Locale.ROOT, "fm %b %.1f band %d", info.isPlay(), info.getFreq(), info.getMode()));
            }

            @Override
            public void onFmChannelsChange(List<Channel> channels) {
                StringBuilder text = new StringBuilder("channels");
                for (Channel c : channels) text.append(String.format(Locale.ROOT, " %d:%.1f", c.getIndex(), c.getFreq()));
                events.add(text.toString());
            }

            @Override
            public void onAlarmNotify(AlarmListInfo info) {
                StringBuilder text = new StringBuilder("ringing");
                for (AlarmBean alarm : info.getAlarmBeans()) text.append(" ").append(alarm.getName());
                events.add(text.toString());
            }

            @Override
            public void onAlarmStop() {
                events.add("stopped");
            }
        });
        // These commands make the box report battery, volume, function, music and FM attributes,
        // each arriving as a call on the listener above.
        client.getSysInfoCmd();
        client.deviceMusicPlayNext(null);
        host.idle(500);
        client.sendCommandAsync(CommandBuilder.buildSwitchFMModeCmd(), null);
        client.sendCommandAsync(CommandBuilder.buildFmScanCmd((byte) 0), null);
        // 2000 ms for the FM switch and scan to report their frequency and channels before the
        // alarm rings.
        host.idle(2000);
        box.ringAlarm();
        host.idle(500);
        client.stopAlarm(null);
        host.idle(500);
        // Volume is read from the box when checked, since the volume test may have left it changed
        // on the shared connection. contains is used because other events may arrive too.
        for (String event : new String[]{"battery 80", "volume " + box.getVolume() + "/16", "function 0", "function 1",
                "music playing true", "track 3 Track 02.mp3", "function 4", "fm false 87.5 band 0", "fm true 88.1 band 0",
                "channels 1:88.1 2:91.5 3:97.4 4:101.7 5:104.3", "ringing Wake up", "stopped"}) {
            assertTrue(event + " in " + events, events.contains(event));
        }
    }
}
