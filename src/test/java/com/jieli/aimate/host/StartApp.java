package com.jieli.aimate.host;

import com.jieli.ai.cloud.AiCloudServer;
import com.jieli.aimate.about.FirmwareUpgradeManager;
import com.jieli.bluetooth.standin.StandinDevice;
import com.jieli.bluetooth.standin.StandinDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the app under Robolectric as Android would, with the stand-in devices in
 * range that their setting names, then the steps of the file that -Dsteps names (one a line):
 * tap ID-OR-TEXT | type ID TEXT | back | wait MS | device NAME: ai UTTERANCE | device NAME: alarm |
 * device NAME: case | device NAME: time | device NAME: reboot | device NAME: mode N |
 * device NAME: disconnect | push NAME URL [NAME URL ...] | firmware PATH.
 * After the start and after each step it writes a PNG screenshot and a text dump of the shown views.
 * When the app exits (System.exit), it prints the status, writes that step's files and ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        String out = System.getProperty("out");
        File folder = out != null ? new File(out) : Files.createTempDirectory("aimate-run").toFile();
        folder.mkdirs();
        System.out.println("screens and view dumps: " + folder.getAbsolutePath());
        String stepsFile = System.getProperty("steps");
        List<String> steps = stepsFile == null ? new ArrayList<>()
                : Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8);
        try (AiCloudServer server = AiCloudServer.start(AiCloudServer.HTTP_PORT)) {
            AppHost host = new AppHost().launch().idle(1000);
            host.save(folder, "00-start");
            int n = 0;
            for (String step : steps) {
                if (step.trim().isEmpty() || step.startsWith("#")) continue;
                System.out.println("step " + (++n) + ": " + step);
                int exit = host.exitStatus(() -> {
                    try {
                        run(host, server, step.trim());
                    } catch (IOException | InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    host.idle(500);
                });
                host.save(folder, String.format("%02d", n));
                if (exit != -1) {
                    System.out.println("the app exited with status " + exit);
                    return;
                }
            }
        }
    }

    private static void run(AppHost host, AiCloudServer server, String step) throws IOException, InterruptedException {
        String[] words = step.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap":
                host.tap(arg);
                break;
            case "type":
                String[] idText = arg.split(" ", 2);
                host.type(idText[0], idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                host.back();
                break;
            case "wait":
                long ms = Long.parseLong(arg);
                host.idle(ms);
                Thread.sleep(Math.min(ms, 2000));
                host.idle(0);
                break;
            case "device":
                String[] nameAction = arg.split(": ", 2);
                StandinDevice device = StandinDevices.find(nameAction[0]);
                if (device == null) throw new IllegalArgumentException("no device in range: " + nameAction[0]);
                String[] action = nameAction[1].split(" ", 2);
                boolean done;
                switch (action[0]) {
                    case "ai":
                        done = device.pressAiButton(action.length > 1 ? action[1] : "");
                        break;
                    case "alarm":
                        done = device.ringAlarm();
                        break;
                    case "case":
                        done = device.openChargingCase();
                        break;
                    case "time":
                        done = device.requestTime();
                        break;
                    case "reboot":
                        done = device.requestReboot();
                        break;
                    case "mode":
                        done = device.pressModeKey(Integer.parseInt(action[1]));
                        break;
                    case "disconnect":
                        done = device.disconnect();
                        break;
                    default:
                        throw new IllegalArgumentException("unknown device action: " + step);
                }
                System.out.println(done ? "device acted" : "device could not act");
                break;
            case "push":
                server.awaitBound(10000);
                System.out.println("pushed to " + server.pushPlaylist(arg.split(" ")) + " bound app(s)");
                break;
            case "firmware":
                File firmware = FirmwareUpgradeManager.getFirmwareFile();
                firmware.getParentFile().mkdirs();
                Files.copy(new File(arg).toPath(), firmware.toPath(), StandardCopyOption.REPLACE_EXISTING);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }
}
