// Stand-in for the push SDK's Android side: runs the served mpush-client-java client with the
// ClientConfig that the app gives (its server, keys, ids) and turns the client's events into the
// com.mpush.* broadcasts, sent to this app's package on the main looper:
// CONNECTIVITY_CHANGE (connect_state), HANDSHAKE_OK (heartbeat), BIND_USER (user_id, device_id,
// bind_ret), UNBIND_USER (bind_ret), MESSAGE_RECEIVED (push_message, push_message_id), KICK_USER.
package com.jieli.ai.deepbrain.mpush.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jieli.jlAI.util.JL_AiHandlerManager;
import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.ClientConfig;

public enum MPush {
    I;

    public static final String ACTION_MESSAGE_RECEIVED = "com.mpush.MESSAGE_RECEIVED";
    public static final String ACTION_KICK_USER = "com.mpush.KICK_USER";
    public static final String ACTION_BIND_USER = "com.mpush.BIND_USER";
    public static final String ACTION_UNBIND_USER = "com.mpush.UNBIND_USER";
    public static final String ACTION_CONNECTIVITY_CHANGE = "com.mpush.CONNECTIVITY_CHANGE";
    public static final String ACTION_HANDSHAKE_OK = "com.mpush.HANDSHAKE_OK";

    /** The running client, null until the push starts and after destroy(). */
    public Client client;
    private Context context;
    private ClientConfig config;
    private volatile boolean handshakeOk;

    private final ClientListener listener = new ClientListener() {
        @Override
        public void onConnected(Client c) {
            broadcast(new Intent(ACTION_CONNECTIVITY_CHANGE).putExtra("connect_state", true));
        }

        @Override
        public void onDisConnected(Client c) {
            handshakeOk = false;
            broadcast(new Intent(ACTION_CONNECTIVITY_CHANGE).putExtra("connect_state", false));
        }

        /** The client binds the config's user itself right after the handshake. */
        @Override
        public void onHandshakeOk(Client c, int heartbeat) {
            handshakeOk = true;
            broadcast(new Intent(ACTION_HANDSHAKE_OK).putExtra("heartbeat", heartbeat));
            broadcastBind(ClientConfig.I.getUserId());
        }

        @Override
        public void onReceivePush(Client c, byte[] content, int messageId) {
            broadcast(new Intent(ACTION_MESSAGE_RECEIVED).putExtra("push_message", content)
                    .putExtra("push_message_id", messageId));
        }

        @Override
        public void onKickUser(String deviceId, String userId) {
            broadcast(new Intent(ACTION_KICK_USER).putExtra("device_id", deviceId).putExtra("user_id", userId));
        }
    };

    public MPush checkInit(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    /** The session token is kept in the app's cache folder. */
    public MPush setClientConfig(ClientConfig clientConfig) {
        config = clientConfig.setSessionStorageDir(context.getCacheDir().getPath())
                .setOsVersion(Build.VERSION.RELEASE)
                .setClientListener(listener);
        return this;
    }

    /** Starts (or restarts) the client; does nothing before a ClientConfig is set. */
    public MPush startPush() {
        if (config == null) return this;
        if (client == null) client = config.create();
        if (!client.isRunning()) client.start();
        return this;
    }

    public boolean hasStarted() {
        return client != null && client.isRunning();
    }

    public void bindAccount(String userId, String tags) {
        if (config == null) return;
        config.setUserId(userId);
        if (handshakeOk) {
            client.bindUser(userId);
            broadcastBind(userId);
        }
    }

    public MPush unbindAccount() {
        if (handshakeOk) {
            client.unbindUser();
            broadcast(new Intent(ACTION_UNBIND_USER).putExtra("bind_ret", true));
        }
        return this;
    }

    public void ack(int messageId) {
        if (client != null) client.ack(messageId);
    }

    /** The Java client has no network hook: pausePush() and resumePush() do that work. */
    public void onNetStateChange(boolean isConnected) {
    }

    public void pausePush() {
        if (hasStarted()) client.stop();
    }

    public void resumePush() {
        startPush();
    }

    public MPush stopPush() {
        if (client != null) client.stop();
        return this;
    }

    public MPush destroy() {
        if (client != null) client.destroy();
        client = null;
        config = null;
        handshakeOk = false;
        return this;
    }

    private void broadcastBind(String userId) {
        broadcast(new Intent(ACTION_BIND_USER).putExtra("user_id", userId)
                .putExtra("device_id", ClientConfig.I.getDeviceId()).putExtra("bind_ret", true));
    }

    private void broadcast(final Intent intent) {
        final Context ctx = context;
        intent.setPackage(ctx.getPackageName());
        JL_AiHandlerManager.getInstance().getMainHandler().post(() -> ctx.sendBroadcast(intent));
    }
}
