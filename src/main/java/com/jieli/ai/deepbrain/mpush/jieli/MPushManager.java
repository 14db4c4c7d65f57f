/*
 * Obtains a push-server address over HTTP and starts an MPush long connection for the user, device
 * and serial number given at construction. bindDevice leads into requestMPushServers, which posts
 * a signed JSON request and, on an OK reply, passes the first listed ip and port to initPush.
 * initPush builds the client configuration, starts the push client and binds the account. Failed
 * or rejected requests call requestMPushServers again, and an attempt counter throttles that loop
 * through a delayed task on the main handler. release cancels that task and shuts the push client
 * down.
 */
package com.jieli.ai.deepbrain.mpush.jieli;

import android.util.Log;

import com.jieli.ai.deepbrain.internal.json.meta.SecurityToken;
import com.jieli.ai.deepbrain.mpush.android.MPush;
import com.jieli.ai.deepbrain.mpush.android.Notifications;
import com.jieli.ai.deepbrain.utils.PreferencesHelper;
import com.jieli.ai.deepbrain.utils.SecretUtil;
import com.jieli.jlAI.util.CommonUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jlAI.util.JL_AiHandlerManager;
import com.mpush.client.ClientConfig;
import com.mpush.util.DefaultLogger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPushManager {
    public final static String URL_DEVICE_MANAGER = "http://device-server.example:8680/DeviceServer/app";
    public final static String URL_FETCH_MESSAGE_SERVERS = "http://push-server.example:9134/open-api/fetchMessageServers";

    private static MPushManager mInstance;

    private String tag = "MPushManager";

    private String userId = "";
    private String deviceId = "";
    private String sn = "";
    private int requestPushTimes = 0;
    private int bindDeviceTimes = 0;

    /**
     * Null arguments become empty strings, so the equals checks in isBind and the JSON fields and
     * headers never receive null; both attempt counters start at zero.
     */
    public MPushManager(String userId, String deviceId, String sn) {
        this.userId = (null == userId) ? "" : userId;
        this.deviceId = (null == deviceId) ? "" : deviceId;
        this.sn = (null == sn) ? "" : sn;
        requestPushTimes = 0;
        bindDeviceTimes = 0;
    }

    public void bindDevice() {
        // binding is always skipped; the push servers are requested directly
        if (isBind() | true) {
            requestMPushServers();
            Debug.e(tag, "device is binded");
            return;
        }
        // Bind attempts are capped: calls one to six raise the counter from 0 to 6 and each sends
        // a request, and the seventh call sees 6 > 5 and returns without sending.
        if (bindDeviceTimes > 5) {
            return;
        }
        bindDeviceTimes += 1;
        JSONObject json = new JSONObject();
        try {
            json.put("osType", "android");
            json.put("protocolVersion", "2.0.0.0");
            json.put("requestId", "" + System.currentTimeMillis());
            json.put("userId", userId);
            json.put("appId", "YOUR_APP_ID");
            json.put("robotId", "YOUR_ROBOT_ID");
            json.put("boxVersion", "1.0.1.51");
            json.put("appVersion", "1.9");
            json.put("sn", sn);

            JSONObject contentJson = new JSONObject();
            contentJson.put("commandType", "assistantQRBindCmd");
            JSONObject UserInfo = new JSONObject();
            UserInfo.put("deviceSN", sn);
            UserInfo.put("deviceType", "app");
            UserInfo.put("phoneNumber", deviceId);
            UserInfo.put("userName", deviceId);
            UserInfo.put("bindRole", "ADMIN");
            UserInfo.put("bindRelation", "ADMIN");
            UserInfo.put("remark", "ADMIN");
            contentJson.put("UserInfo", UserInfo);

            json.put("content", contentJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecurityToken securityToken = new SecurityToken();
        securityToken.setNonce(SecretUtil.generateNonceStr(32));
        securityToken.setCreatedTime(SecretUtil.getCreatedTime());
        securityToken.setPrivateKey(
                SecretUtil.doPasswordDigest(securityToken.getNonce(),
                        securityToken.getCreatedTime(), deviceId));
        Debug.e(tag, "bind device: -->" + json.toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
               json.toString());
        Request request = new Request.Builder()
                .url(URL_DEVICE_MANAGER)
                .addHeader("nonce", securityToken.getNonce())
                .addHeader("createdTime", securityToken.getCreatedTime())
                .addHeader("key", userId)
                .addHeader("privateKey", securityToken.getPrivateKey())
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debug.e(tag, "bind device: failed-->" + e.getMessage());
                // A network failure re-enters bindDevice at once, so the attempt cap above is the
                // only limit on this loop.
                bindDevice();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The identifiers are saved on any HTTP response, before the success flag is read.
                saveBindInfo();
                String res = response.body().string();
                Log.i(tag, "doBind().onResponse() : res = " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean result = jsonObject.getBoolean("success");
                    Log.i(tag, "doBind().onResponse() : result = " + result);
                    if (result) {
                        requestMPushServers();
                    } else {
                        bindDevice();
                    }
                } catch (JSONException e) {
                    Log.i(tag, "doBind().onResponse() : exception = " + e);
                }
            }
        });
    }

    /**
     * Stores the three identifiers under the keys "userId", "deviceId" and "sn"; isBind reads the
     * same keys, so a key renamed here no longer matches there.
     */
    private void saveBindInfo() {
        PreferencesHelper.putStringValue(CommonUtil.getContext(), "userId", userId);
        PreferencesHelper.putStringValue(CommonUtil.getContext(), "deviceId", deviceId);
        PreferencesHelper.putStringValue(CommonUtil.getContext(), "sn", sn);
    }

    /**
     * Returns true only when all three stored values equal the current fields; any value that was
     * never stored is read back as an empty string.
     */
    public boolean isBind() {
        String strUserId = PreferencesHelper.getSharedPreferences(CommonUtil.getContext())
                .getString("userId", "");
        String strDeviceId = PreferencesHelper.getSharedPreferences(CommonUtil.getContext())
                .getString("deviceId", "");
        String strSn = PreferencesHelper.getSharedPreferences(CommonUtil.getContext())
                .getString("sn", "");

        if (userId.equals(strUserId) && deviceId.equals(strDeviceId) && sn.equals(strSn)) {
            return true;
        }
        return false;
    }

    /**
     * Each call first removes any queued requestMPushServersTask, so at most one delayed retry is
     * pending. Immediate retries from the HTTP callbacks also come back through this method and
     * count as attempts.
     */
    public void requestMPushServers() {
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(requestMPushServersTask);

        // Trace: nine sends raise the counter from 1 to 9, and the tenth call sees 9 > 8. It
        // schedules a retry 5000 ms later and resets the counter, so the next burst again gets
        // nine immediate attempts. Success does not reset the counter.
        if (requestPushTimes > 8) {
            JL_AiHandlerManager.getInstance().getMainHandler().postDelayed(requestMPushServersTask, 5000);
            requestPushTimes = 0;
            return;
        }

        requestPushTimes += 1;
        Notifications.I.init(CommonUtil.getContext());
        JSONObject json = new JSONObject();
        try {
            json.put("osType", "android");
            json.put("protocolVersion", "2.0.0.0");
            json.put("requestId", "" + System.currentTimeMillis());
            json.put("userId", userId);
            json.put("appId", "YOUR_APP_ID");
            json.put("robotId", "YOUR_ROBOT_ID");
            json.put("boxVersion", "1.0.1.51");
            json.put("appVersion", "1.9");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh token is built for every request: a 32-character nonce, a creation time, and a
        // digest of the nonce, the time and deviceId. All three go into the headers, with userId
        // sent as "key".
        SecurityToken mSecurityToken = new SecurityToken();
        mSecurityToken.setNonce(SecretUtil.generateNonceStr(32));
        mSecurityToken.setCreatedTime(SecretUtil.getCreatedTime());
        mSecurityToken.setPrivateKey(
                SecretUtil.doPasswordDigest(mSecurityToken.getNonce(), mSecurityToken.getCreatedTime(), deviceId));

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json.toString());
        Request request = new Request.Builder()
                .url(URL_FETCH_MESSAGE_SERVERS)
                .addHeader("nonce", mSecurityToken.getNonce())
                .addHeader("createdTime", mSecurityToken.getCreatedTime())
                .addHeader("key", userId)
                .addHeader("privateKey", mSecurityToken.getPrivateKey())
                .post(requestBody)
                .build();
        OkHttpClient client = new OkHttpClient();
        // OkHttp runs these callbacks on a background thread, so retries made here call
        // requestMPushServers on that thread, not on the main handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Debug.e(tag, "requestMPushServers: failed-->" + e.getMessage());
                requestMPushServers();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read outside the try, so an IOException from it leaves onResponse
                // without a retry.
                String res = response.body().string();
                Log.i(tag, "requestMPushServers() success : res = " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String statusCode = jsonObject.getString("statusCode");
                    Log.i(tag, "requestMPushServers().onResponse() : statusCode = " + statusCode);
                    if ("OK".equalsIgnoreCase(statusCode)) {
                        // "content" holds JSON as a string and is parsed a second time. Only the
                        // first entry of "data" is used, and an empty array throws JSONException,
                        // which leads to a retry.
                        JSONObject dataJson = new JSONObject(jsonObject.getString("content"));
                        JSONArray jsonArray = dataJson.getJSONArray("data");
                        JSONObject jsonObj = jsonArray.getJSONObject(0);
                        String ip = jsonObj.getString("ip");
                        int port = jsonObj.getInt("port");

                        Log.i(tag, "requestMPushServers().onResponse() : ip = " + ip + ", port = " + port);
                        initPush(ip, port);
                    } else {
                        requestMPushServers();
                    }
                } catch (JSONException e) {
                    Log.i(tag, "requestMPushServers().onResponse() : JSONException = " + e);
                    requestMPushServers();
                } catch (Exception e) {
                    Log.i(tag, "requestMPushServers().onResponse() : Exception = " + e);
                }
            }
        });
    }

    private void initPush(String ip, int port) {
        Log.i(tag, "initPush() : ip = " + ip + ", port = " + port);

        String pubKey =
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQv" +
                        "A3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTo" +
                        "rcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";

        // The account id joins app id, robot id and userId with "###"; userId "42" gives
        // "YOUR_APP_ID###YOUR_ROBOT_ID###42". The same string is used as the config user id and as
        // the bound account.
        String orgUserId = "YOUR_APP_ID" + "###" + "YOUR_ROBOT_ID" + "###" + userId;

        ClientConfig cc = ClientConfig.build()
                .setPublicKey(pubKey)                             // RSA公钥
                .setServerHost(ip)                                // 长链服务的ip
                .setServerPort(port)                              // 长链服务的端口
                .setDeviceId(deviceId)
                .setLogger(new DefaultLogger())
                .setClientVersion("2.2.8")                        // 客户端版本号
                .setLogEnabled(false)                             // 调试日志开关
                .setEnableHttpProxy(true)                         // 设置是否启用HTTP代理
                .setUserId(orgUserId);

        // The configuration is set on the instance before startPush, so the client starts with
        // this host, port, key and user id.
        MPush.I.checkInit(CommonUtil.getContext()).setClientConfig(cc);
        Log.i(tag, "initPush() : tag01");
        MPush.I.checkInit(CommonUtil.getContext()).startPush();
        Log.i(tag, "initPush() : tag02");
        // The tag is "mpush:" followed by one digit from 0 to 9; Math.random() returning 0.37
        // gives "mpush:3".
        MPush.I.bindAccount(orgUserId, "mpush:" + (int) (Math.random() * 10));
        Log.i(tag, "initPush() : tag03");
    }

    /**
     * Cancels the pending server-request retry and the receiver's heartbeat loop first, then
     * unbinds the account before stopping and destroying the client.
     */
    public void release() {
        JL_AiHandlerManager.getInstance().getMainHandler().removeCallbacks(requestMPushServersTask);
        MPushReceiver.cancelHeartTimeCheck();
        MPush.I.checkInit(CommonUtil.getContext()).unbindAccount();
        MPush.I.checkInit(CommonUtil.getContext()).stopPush();
        MPush.I.checkInit(CommonUtil.getContext()).destroy();
    }

    /**
     * Lets the main handler re-enter requestMPushServers after the throttling delay; it is removed
     * at the start of every request and in release.
     */
    private Runnable requestMPushServersTask = new Runnable() {
        @Override
        public void run() {
            requestMPushServers();
        }
    };
}
