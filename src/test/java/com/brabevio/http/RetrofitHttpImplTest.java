package com.brabevio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brabevio.http.entity.BaseRequest;
import com.brabevio.http.listener.OnRequestListener;
import com.brabevio.http.retrofit.RetrofitHttpImpl;
import com.brabevio.http.retrofit.constant.ErrorCode;

import java.lang.reflect.Type;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The HTTP client library against a local server on 127.0.0.1. */
public class RetrofitHttpImplTest {

    /**
     * The POST body; its two fields must serialize in this order to match the expected JSON
     * string.
     */
    static class Login extends BaseRequest {
        String user = "ann";
        int pin = 7;
    }

    static class Reply {
        int code;
        String msg;
    }

    /** Records what reached the listener. */
    static class Result implements OnRequestListener<Reply> {
        /**
         * Counted down by whichever callback comes first, so await returns after any one of the
         * three.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Reply data;
        int errorCode;
        boolean cancelled;

        @Override public void onRequestCompleted(Reply data) { this.data = data; done.countDown(); }
        @Override public void onRequestError(int errorCode, String errorMsg) { this.errorCode = errorCode; done.countDown(); }
        @Override public void onRequestCancel() { cancelled = true; done.countDown(); }
        /**
         * The client decodes the response body into the type returned here.
         */
        @Override public Type getResponseType() { return Reply.class; }

        Result await() throws InterruptedException {
            // The test fails instead of hanging when no callback arrives within ten seconds.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final ISdkHttpInterface http = new RetrofitHttpImpl();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL is then read back from the
        // running server.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        http.setBaseUrl(server.url("/").toString());
        http.setReadTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAndPostAreDecoded() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"got\"}"));
        Result get = new Result();
        http.getRequest("api/info", get);
        assertEquals("got", get.await().data.msg);
        // takeRequest returns what the server received: the base "/" joined with the relative
        // path.
        assertEquals("/api/info", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setBody("{\"code\":2,\"msg\":\"posted\"}"));
        Result post = new Result();
        http.postRequest("api/login", new Login(), post);
        assertEquals(2, post.await().data.code);
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        // Both fields are sent as JSON, with the number unquoted.
        assertEquals("{\"user\":\"ann\",\"pin\":7}", sent.getBody().readUtf8());
        assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void errorPathsEndInTheirCodes() throws Exception {
        // A 204 reply carries no body, which the client reports as ERROR_SERVER_RESPONSE_NULL.
        server.enqueue(new MockResponse().setResponseCode(204));
        Result noBody = new Result();
        http.getRequest("empty", noBody);
        assertEquals(ErrorCode.ERROR_SERVER_RESPONSE_NULL, noBody.await().errorCode);

        server.enqueue(new MockResponse().setBody("not json {"));
        Result bad = new Result();
        http.getRequest("bad", bad);
        assertEquals(ErrorCode.ERROR_SERVER_RESPONSE, bad.await().errorCode);

        // A 300 ms read timeout against a body held back for 3 seconds forces
        // ERROR_SERVER_TIMEOUT.
        http.setReadTimeout(300);
        server.enqueue(new MockResponse().setBody("{}").setBodyDelay(3, TimeUnit.SECONDS));
        Result slow = new Result();
        http.getRequest("slow", slow);
        assertEquals(ErrorCode.ERROR_SERVER_TIMEOUT, slow.await().errorCode);
    }

    @Test
    public void cancelReachesTheListener() throws Exception {
        server.enqueue(new MockResponse().setBody("{}").setHeadersDelay(3, TimeUnit.SECONDS));
        Result r = new Result();
        http.getRequest("wait", r);
        // Waiting until the server has the request ensures the call is in flight, with its headers
        // held back for 3 seconds, when cancelRequest runs.
        server.takeRequest();
        http.cancelRequest();
        assertTrue(r.await().cancelled);
    }
}
