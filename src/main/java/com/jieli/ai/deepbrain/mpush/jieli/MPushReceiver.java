/*
 * Handles MPush broadcasts and system connectivity changes for the push client. Playlist commands
 * in received messages become JL_Music lists, which are handed to every callback in a static
 * registry. Connection, handshake and unbind events start or stop a static heartbeat loop. That
 * loop re-posts itself on a Handler every 6 seconds and runs a client health check once the
 * configured delay has passed since lastTime. The static STATE field keeps repeated network
 * broadcasts from pausing or resuming push more than once.
 */
package com.jieli.ai.deepbrain.mpush.jieli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.jieli.ai.deepbrain.mpush.android.MPush;
import com.jieli.jlAI.bean.JL_Music;
import com.jieli.jlAI.util.Debug;
import com.mpush.api.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";
    /**
     * Shared by all receiver instances; the Set ignores duplicate registrations and iterates in no
     * fixed order.
     */
    private static Set<MPushCallback> mMPushCallbacks = new HashSet<>();

    /**
     * Milliseconds between health checks. It starts at 240000 and is replaced by the heartbeat
     * value from each handshake.
     */
    public static int delay = 1000 * 240;
    /**
     * Last network state acted on; only a change from this value pauses, resumes or starts push.
     */
    public static NetworkInfo.State STATE = NetworkInfo.State.UNKNOWN;
    /**
     * A no-argument Handler posts to the Looper of the thread that first initializes this class.
     */
    private static Handler handler = new Handler();
    /**
     * Time of the last health check or connection event; startHeartTimeCheck measures elapsed time
     * from it.
     */
    private static long lastTime = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        Debug.e(TAG, "MPushReceiver:" + action);
        if ("com.mpush.MESSAGE_RECEIVED".equals(intent.getAction())) {// 接收到消息
            byte[] content = intent.getByteArrayExtra("push_message");
            // A missing id reads as 0, and then no acknowledgement is sent.
            int messageId = intent.getIntExtra("push_message_id", 0);
            String text = new String(content, Constants.UTF_8);
            Debug.i(TAG, "onReceive() : message = " + text);

            try {
                JSONObject message = new JSONObject(text);
                // The message's "content" field is itself a JSON string. Only msgType "cmd" with
                // command "playList" is acted on; other messages are parsed and then dropped.
                JSONObject content01Obj = new JSONObject(message.getString("content"));
                String msgType = content01Obj.getString("msgType");
                String data = content01Obj.getString("data");
                if (!TextUtils.isEmpty(msgType) && msgType.equalsIgnoreCase("cmd")) {
                    JSONObject obj = new JSONObject(data);
                    String command = obj.getString("command");

                    if (!TextUtils.isEmpty(command) && command.equalsIgnoreCase("playList")) {
                        JSONObject dataObj = new JSONObject(data);
                        JSONArray jsonArray = dataObj.getJSONArray("data");
                        List<JL_Music> musicList = new ArrayList<>();
                        // Each track gets the batch's base time plus its index as its id, so base
                        // T gives T, T+1, T+2 within one push.
                        long currentTime =  (new Date()).getTime();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject musicJson = jsonArray.getJSONObject(i);
                            JL_Music music = new JL_Music();
                            music.setTitle(musicJson.getString("name"));
                            music.setUrl(musicJson.getString("url"));
                            music.setId(currentTime + i);
                            musicList.add(music);
                        }

                        handlerMusicCallback(musicList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The acknowledgement sits outside the try, so it is sent even when the payload fails
            // to parse.
            if (messageId > 0) {
                MPush.I.ack(messageId); //消息回执
            }
        } else if ("com.mpush.KICK_USER".equals(intent.getAction())) {// 被踢掉了
            Toast.makeText(context, "用户被踢下线了", Toast.LENGTH_SHORT).show();
        } else if ("com.mpush.BIND_USER".equals(intent.getAction())) {//绑定用户回调
            Debug.e(TAG, "绑定用户:" + intent.getStringExtra("user_id") + "\t" + intent.getStringExtra("device_id") + "\t"
                    + (intent.getBooleanExtra("bind_ret", false) ? "成功" : "失败"));
        } else if ("com.mpush.UNBIND_USER".equals(intent.getAction())) {//解绑用户回调
            Debug.e(TAG, "解绑用户:" + (intent.getBooleanExtra("bind_ret", false) ? "成功" : "失败"));
            // Unbinding resets the timer and stops the heartbeat loop.
            lastTime = System.currentTimeMillis();
            cancelHeartTimeCheck();
        } else if ("com.mpush.CONNECTIVITY_CHANGE".equals(intent.getAction())) {//连接状态改变通知
            Debug.e(TAG, intent.getBooleanExtra("connect_state", false) ? "MPUSH连接建立成功" : "MPUSH连接断开");
            // A new connection restarts the loop with a fresh timer; a disconnect stops it.
            if (intent.getBooleanExtra("connect_state", false)) {
                lastTime = System.currentTimeMillis();
                startHeartTimeCheck();
            } else {
                cancelHeartTimeCheck();
            }
        } else if ("com.mpush.HANDSHAKE_OK".equals(intent.getAction())) {//握手成功
            Debug.e(TAG, "MPUSH握手成功, 心跳:" + intent.getIntExtra("heartbeat", 0));
            // If the extra is missing, delay becomes 0, so every check takes the health-check
            // branch.
            delay = intent.getIntExtra("heartbeat", 0);
            lastTime = System.currentTimeMillis();
            startHeartTimeCheck();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {// 网络状况监听
            Debug.e(TAG, "处理网络变化:");
            if (hasNetwork(context)) {
                if (STATE != NetworkInfo.State.CONNECTED) {
                    STATE = NetworkInfo.State.CONNECTED;
                    // If push is already started it is notified and resumed; otherwise push is
                    // started from scratch.
                    if (MPush.I.hasStarted()) {
                        MPush.I.onNetStateChange(true);
                        MPush.I.resumePush();
                    } else {
                        MPush.I.checkInit(context).startPush();
                    }
                }
            } else {
                if (STATE != NetworkInfo.State.DISCONNECTED) {
                    STATE = NetworkInfo.State.DISCONNECTED;
                    MPush.I.onNetStateChange(false);
                    MPush.I.pausePush();
                    cancelHeartTimeCheck();
                }
            }
        }
    }

    /**
     * 开始心跳检测
     */
    public static void startHeartTimeCheck() {
        // Cancelling first prevents two self-posting chains from running at once.
        cancelHeartTimeCheck();
        long space = System.currentTimeMillis() - lastTime;
        Debug.e(TAG, "检测心跳间隔, space:" + space + "\tstarted=" + MPush.I.hasStarted());
        // Trace: with delay 240000 and a poll every 6000 ms, about 40 polls pass before space
        // reaches delay. lastTime is then reset, and the loop continues only if the client is
        // running and passes its health check. Otherwise the loop stops until a connect or
        // handshake broadcast starts it again.
        if (space >= delay) {
            lastTime = System.currentTimeMillis();
            Debug.e(TAG, "处理心跳, 心跳:" + space);
            if (MPush.I.hasStarted() && MPush.I.client.isRunning() && MPush.I.client.healthCheck()) {
                handler.postDelayed(heartBeatTask, 6000);
            }
        } else {
            // Below the delay, the loop keeps polling only while push has started.
            if (MPush.I.hasStarted()) handler.postDelayed(heartBeatTask, 6000);
        }
    }


    public static void cancelHeartTimeCheck() {
        handler.removeCallbacks(heartBeatTask);
    }

    private static Runnable heartBeatTask = new Runnable() {
        @Override
        public void run() {
            startHeartTimeCheck();
        }
    };

    /**
     * 检测网络是否可用
     * 需要ACCESS_NETWORK_STATE权限
     *
     * @return 网络是否可用
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Runs on the thread executing onReceive; every callback receives the same list instance, so
     * changes one callback makes are seen by the rest.
     */
    private void handlerMusicCallback(List<JL_Music> musicList) {
        for (MPushCallback callback : mMPushCallbacks) {
            callback.onMusicPush(musicList);
        }
    }

    /**
     * The registry is static, so a callback stays referenced until it is unregistered or
     * cleanMPushCallback runs.
     */
    public static void registerMPushCallback(MPushCallback callback) {
        mMPushCallbacks.add(callback);
    }

    public static void unregisterMPushCallback(MPushCallback callback) {
        mMPushCallbacks.remove(callback);
    }

    public static void cleanMPushCallback() {
        mMPushCallbacks.clear();
    }
}
