// Stand-in for the devices that the maker's Bluetooth SDK talks to: which stand-in devices are in
// range, as a setting says. Not a rebuilt device.
//
// Setting: the system property "standin.devices" names a JSON file holding an array of devices,
// each with StandinDevice's fields; name, edrAddr and bleAddr are needed, the rest is optional:
//   [{"name":"Kitchen Box","edrAddr":"C0:00:00:00:01:01","bleAddr":"C1:00:00:00:01:01",
//     "sdkType":1,"platform":0,"license":"","functionMask":95,"function":0,"volume":8,"maxVol":16,
//     "battery":80,"protocolVersion":21,"versionName":"1.0.0","mandatoryUpgrade":0,
//     "card":{"name":"SD Card","files":[{"name":"Music","files":[{"name":"a.mp3"}]},{"name":"b.mp3"}]},
//     "eqMode":0,"eq":[0,0,0,0,0,0,0,0,0,0],"fileFormat":"MP3,WAV","txFreq":88.0,
//     "fmBand":0,"fmFreq":87.5,"stations":[88.1,97.4],"channels":[],
//     "alarms":[{"index":0,"name":"Wake up","hour":7,"minute":30,"repeat":31,"open":true}],
//     "chargingCase":{"left":90,"right":85,"box":60,"leftCharging":false,"rightCharging":false,
//     "boxCharging":true},"vid":1494,"pid":1,"uid":1,"inRange":true}]
// An entry with "files" is a folder. Without the property the built-in devices are: an AI box on
// Turing, an AI box on Deepbrain, a BT box and an earphone with a charging case.
package com.jieli.bluetooth.standin;

import com.google.gson.Gson;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StandinDevices {

    /** The phone's side of the link, as the SDK gives it; every call comes on the main looper. */
    public interface Host {
        /** The reply to a command the phone sent, set on that command. */
        void reply(CommandBase cmd);

        void command(StandinDevice device, CommandBase cmd);

        void voice(StandinDevice device, byte[] data);

        void vadEnd(StandinDevice device);

        void attrs(StandinDevice device, byte function, List<AttrBean> attrs);

        /** The device ended the link. */
        void dropped(StandinDevice device);

        /** The device's advertisement changed. */
        void advertise(StandinDevice device);
    }

    private static List<StandinDevice> sDevices;
    private static Host sHost;

    public static synchronized List<StandinDevice> all() {
        if (sDevices == null) {
            sDevices = load();
            for (StandinDevice d : sDevices) d.init();
        }
        return sDevices;
    }

    public static List<StandinDevice> inRange() {
        List<StandinDevice> list = new ArrayList<>();
        for (StandinDevice d : all()) {
            if (d.isInRange()) list.add(d);
        }
        return list;
    }

    /** The device in range with this name or one of these addresses, or null. */
    public static StandinDevice find(String nameOrAddress) {
        for (StandinDevice d : inRange()) {
            if (d.getName().equals(nameOrAddress) || d.getEdrAddr().equalsIgnoreCase(nameOrAddress)
                    || d.getBleAddr().equalsIgnoreCase(nameOrAddress)) return d;
        }
        return null;
    }

    /** Forgets the devices' state; the next use reads the setting again. */
    public static synchronized void reload() {
        sDevices = null;
    }

    public static void setHost(Host host) {
        sHost = host;
    }

    static Host host() {
        return sHost;
    }

    private static List<StandinDevice> load() {
        String path = System.getProperty("standin.devices");
        if (path == null) {
            StandinDevice turing = StandinDevice.box("AI Box (Turing)", 1, 0, 0, 0x0F);
            StandinDevice deepbrain = StandinDevice.box("AI Box (Deepbrain)", 2, 0, 1, 0x0F);
            StandinDevice btBox = StandinDevice.box("BT Box", 3, 1, 0, 0x5F);
            StandinDevice earphone = StandinDevice.earphone("Earphone", 4);
            return new ArrayList<>(Arrays.asList(turing, deepbrain, btBox, earphone));
        }
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(in, StandinDevice[].class)));
        } catch (IOException e) {
            throw new IllegalStateException("standin.devices: cannot read " + path, e);
        }
    }
}
