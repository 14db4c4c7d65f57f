package com.jieli.aimate.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.jieli.ac693x.connect.DeviceConnectActivity;
import com.jieli.aimate.R;
import com.jieli.aimate.ai.AIUtil;
import com.jieli.aimate.bluetooth.connect.BluetoothConnectActivity;
import com.jieli.audio.media_player.Music;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jlAI.bean.JL_Music;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class AppUtil {
    /** The device's voice data as the recogniser takes it: 16 kHz, mono, 16-bit PCM. */
    public static final int PCM_SAMPLE_RATE = 16000;
    public static final int PCM_CHANNELS = 1;
    public static final int PCM_BITS = 16;
    /** Two calls of isFastDoubleClick closer than this make a double click. */
    public static final long DOUBLE_CLICK_MS = 800;
    private static long sLastClickTime;

    public static Class<?> getConnectActivityClass() {
        return Constant.USE_NEW_CONNECT_UI ? DeviceConnectActivity.class : BluetoothConnectActivity.class;
    }

    /** True when this call comes within DOUBLE_CLICK_MS of the previous one; the first never does. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime > 0 && now - sLastClickTime < DOUBLE_CLICK_MS;
        sLastClickTime = now;
        return fast;
    }

    /**
     * True when a scan may go on: location permission is held and GPS is on. Otherwise the user is
     * told with a toast.
     */
    public static boolean tipGpsPermission() {
        Context context = ContextUtil.getContext();
        if (!PermissionUtil.isHasLocationPermission(context)) {
            ToastUtil.showToastShort(R.string.connect_location_permission_tip);
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastUtil.showToastShort(R.string.open_gpg_tip);
            return false;
        }
        return true;
    }

    /** The same conversion as AIUtil's, under the name TuringSpeechAiHandler calls. */
    public static List<Music> convertJl_musicToMusic(List<JL_Music> jlMusics, int localType) {
        return AIUtil.convertJl_musicToMusic(jlMusics, localType);
    }

    /** Writes the PCM file at fromPath as a WAV file at toPath. */
    public static void savePcmToWav(String fromPath, String toPath) throws IOException {
        try (FileInputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            int dataLen = (int) in.getChannel().size();
            int blockAlign = PCM_CHANNELS * PCM_BITS / 8;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) PCM_CHANNELS).putInt(PCM_SAMPLE_RATE)
                    .putInt(PCM_SAMPLE_RATE * blockAlign).putShort((short) blockAlign).putShort((short) PCM_BITS)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
            out.write(header.array());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
