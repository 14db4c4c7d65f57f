// Stand-in for the AI and push cloud services, for runs and tests: one small server on the
// loopback interface (the app's host names reach it through the JVM's jdk.net.hosts.file).
// HTTP, on the port given (the app's URLs name 9134):
//  - POST /open-api/fetchMessageServers: {"statusCode":"OK","content":"{\"data\":[{\"ip\":H,\"port\":P}]}"}
//    with H the host name the request came to and P the push port;
//  - GET /music/<n>.wav: a one-second tone (16 kHz mono, 16 bit);
//  - GET /<path>.html: a small page that links the tracks.
// Push, on a port the system picks: the MPush protocol through the served mpush-client-java codec.
// The handshake is answered in clear (no private key is at hand for the app's public key), a fast
// connect is refused (the client then hand-shakes), bind and unbind get OK, heartbeats are echoed,
// acks are taken; pushPlaylist sends a playlist to every bound client.
package com.jieli.ai.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mpush.api.Client;
import com.mpush.api.connection.Connection;
import com.mpush.api.connection.SessionContext;
import com.mpush.api.protocol.Command;
import com.mpush.api.protocol.Packet;
import com.mpush.client.ClientConfig;
import com.mpush.codec.PacketDecoder;
import com.mpush.codec.PacketEncoder;
import com.mpush.message.ErrorMessage;
import com.mpush.message.HandshakeOkMessage;
import com.mpush.message.OkMessage;
import com.mpush.message.PushMessage;
import com.mpush.util.ByteBuf;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AiCloudServer implements Closeable {
    public static final int HTTP_PORT = 9134;
    public static final int HEARTBEAT_MS = 240000;
    private static final int TRACKS = 3;

    private final HttpServer http;
    private final ServerSocket pushSocket;
    private final List<PushConnection> connections = new CopyOnWriteArrayList<>();
    private final Object bindLock = new Object();

    private AiCloudServer(int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pushSocket = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::serveHttp);
        http.start();
        daemon(this::acceptLoop, "ai-cloud-push");
    }

    /** Starts the server: HTTP on the loopback port given, the push on a port the system picks. */
    public static AiCloudServer start(int httpPort) throws IOException {
        return new AiCloudServer(httpPort);
    }

    public int getPushPort() {
        return pushSocket.getLocalPort();
    }

    /** Waits until some client has bound its user; false when the time ran out. */
    public boolean awaitBound(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (bindLock) {
            while (boundCount() == 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                bindLock.wait(left);
            }
        }
        return true;
    }

    /** Pushes this server's tracks, named 推送歌曲1..3 at http://push-server.example:PORT/music/n.wav. */
    public int pushPlaylist() {
        String[] pairs = new String[TRACKS * 2];
        for (int i = 0; i < TRACKS; i++) {
            pairs[2 * i] = "推送歌曲" + (i + 1);
            pairs[2 * i + 1] = "http://push-server.example:" + http.getAddress().getPort() + "/music/" + (i + 1) + ".wav";
        }
        return pushPlaylist(pairs);
    }

    /**
     * Pushes a playlist of (name, url) pairs to every bound client, as
     * {"content":"{\"msgType\":\"cmd\",\"data\":{\"command\":\"playList\",\"data\":[{name,url}...]}}"},
     * asking for the app's ack. Returns how many clients it was sent to.
     */
    public int pushPlaylist(String... nameUrlPairs) {
        JsonArray list = new JsonArray();
        for (int i = 0; i + 1 < nameUrlPairs.length; i += 2) {
            JsonObject music = new JsonObject();
            music.addProperty("name", nameUrlPairs[i]);
            music.addProperty("url", nameUrlPairs[i + 1]);
            list.add(music);
        }
        JsonObject data = new JsonObject();
        data.addProperty("command", "playList");
        data.add("data", list);
        JsonObject content = new JsonObject();
        content.addProperty("msgType", "cmd");
        content.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("content", content.toString());
        byte[] bytes = message.toString().getBytes(StandardCharsets.UTF_8);
        int sent = 0;
        for (PushConnection c : connections) {
            if (c.bound) {
                new PushMessage(bytes, c).addFlag(Packet.FLAG_BIZ_ACK).send();
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void close() throws IOException {
        http.stop(0);
        pushSocket.close();
        for (PushConnection c : connections) c.close();
    }

    private int boundCount() {
        int n = 0;
        for (PushConnection c : connections) {
            if (c.bound) n++;
        }
        return n;
    }

    private void serveHttp(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.equals("/open-api/fetchMessageServers")) {
            JsonObject server = new JsonObject();
            server.addProperty("ip", ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", ""));
            server.addProperty("port", getPushPort());
            JsonArray servers = new JsonArray();
            servers.add(server);
            JsonObject content = new JsonObject();
            content.add("data", servers);
            JsonObject res = new JsonObject();
            res.addProperty("statusCode", "OK");
            res.addProperty("content", content.toString());
            body = res.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else if (path.matches("/music/\\d{1,2}\\.wav")) {
            body = tone(Integer.parseInt(path.replaceAll("\\D", "")));
            type = "audio/wav";
        } else if (path.endsWith(".html")) {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(path)
                    .append("</title></head><body><h1>").append(path).append("</h1><ul>");
            for (int i = 1; i <= TRACKS; i++) {
                page.append("<li><a href=\"/music/").append(i).append(".wav\">").append(i).append("</a></li>");
            }
            body = page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One second of a sine tone of 220 * n Hz as a WAV file. */
    private static byte[] tone(int n) {
        int rate = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 220 * n * i / rate) * 8000));
        }
        return b.array();
    }

    private void acceptLoop() {
        while (!pushSocket.isClosed()) {
            try {
                PushConnection c = new PushConnection(pushSocket.accept());
                connections.add(c);
                daemon(c::readLoop, "ai-cloud-push-conn");
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void readAll(InputStream in) throws IOException {
        byte[] chunk = new byte[4096];
        while (in.read(chunk) > 0) {
            // drained
        }
    }

    private static void daemon(Runnable task, String name) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.start();
    }

    /** The server's end of one client connection, as the codec's messages need it. */
    private final class PushConnection implements Connection {
        private final Socket socket;
        private final SessionContext context = new SessionContext();
        volatile boolean bound;

        PushConnection(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            ByteBuffer buf = ByteBuffer.allocate(64 * 1024);
            byte[] chunk = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.put(chunk, 0, n);
                    buf.flip();
                    Packet packet;
                    while ((packet = PacketDecoder.decode(buf)) != null) {
                        handle(packet);
                    }
                    buf.compact();
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                connections.remove(this);
                close();
            }
        }

        private void handle(Packet p) {
            switch (Command.toCMD(p.cmd)) {
                case HEARTBEAT:
                    send(Packet.HB_PACKET);
                    break;
                case HANDSHAKE:
                    // The handshake body, with the client's device id and key, is never read here,
                    // and no session key is worked out on this side, unlike an MPush server, which
                    // reads that body and mixes the client's key with the one it sends back.
                    byte[] serverKey = new byte[ClientConfig.I.getAesKeyLength()];
                    new SecureRandom().nextBytes(serverKey);
                    new HandshakeOkMessage(new Packet(Command.HANDSHAKE, p.sessionId), this)
                            .setServerKey(serverKey).setHeartbeat(HEARTBEAT_MS).send();
                    break;
                case FAST_CONNECT:
                    // Every fast connect is refused, whatever session it names, where an MPush
                    // server resumes a session it still holds.
                    ErrorMessage error = new ErrorMessage(p.cmd, new Packet(Command.ERROR, p.sessionId), this);
                    error.reason = "no session";
                    error.send();
                    break;
                case BIND:
                case UNBIND:
                    // Bind marks the connection bound without reading or checking the user id in
                    // the body, and no user is recorded, so pushPlaylist reaches every bound
                    // client rather than one user's, unlike an MPush server, which keeps a route
                    // per user.
                    bound = p.cmd == Command.BIND.cmd;
                    new OkMessage(p.cmd, new Packet(Command.OK, p.sessionId), this).send();
                    synchronized (bindLock) {
                        bindLock.notifyAll();
                    }
                    break;
                default:
                    // acks and anything else need no answer
                    break;
            }
        }

        @Override
        public synchronized void send(Packet packet) {
            ByteBuf out = ByteBuf.allocate(Packet.HEADER_LEN + packet.getBodyLength());
            PacketEncoder.encode(packet, out);
            try {
                OutputStream os = socket.getOutputStream();
                os.write(out.getArray());
                os.flush();
            } catch (IOException e) {
                close();
            }
        }

        @Override
        public SessionContext getSessionContext() {
            return context;
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        @Override
        public boolean isConnected() {
            return !socket.isClosed();
        }

        /**
         * connect and reconnect do nothing here, since this end is a socket the server accepted,
         * unlike an MPush client connection, which opens and reopens its own socket.
         */
        @Override
        public void connect() {
        }

        @Override
        public void reconnect() {
        }

        /**
         * Neither timeout is ever reported and the last read and write times are not kept, so no
         * heartbeat timeout closes this connection, unlike an MPush connection, which compares
         * those times with the heartbeat.
         */
        @Override
        public boolean isReadTimeout() {
            return false;
        }

        @Override
        public boolean isWriteTimeout() {
            return false;
        }

        @Override
        public void setLastReadTime() {
        }

        @Override
        public void setLastWriteTime() {
        }

        /**
         * getChannel and getClient give null, as this connection has no channel or client.
         */
        @Override
        public SocketChannel getChannel() {
            return null;
        }

        @Override
        public Client getClient() {
            return null;
        }
    }
}
