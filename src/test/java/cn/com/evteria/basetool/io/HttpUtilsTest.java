/*
 * Runs HttpUtils.execute and sendRequest against a real HTTP server on a free loopback port, with
 * Robolectric supplying the Android network state. The server handler records the hit count,
 * method, headers and body of each request, and answers with the status and body held in this
 * class's fields, so a test sets those fields before it calls. The channel tests register a MiLink
 * command for the url and change the channel client's login state, then check when a request goes
 * over the channel and when it falls back to plain HTTP.
 */
package cn.com.evteria.basetool.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.evteria.basetool.utils.Pair;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.milink.MiLinkCommand;
import com.xiaomi.gamecenter.sdk.milink.MiLinkManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private int status = 200;
    private String body = "hello";
    private int hits;
    private String method;
    private String received;
    private com.sun.net.httpserver.Headers seenHeaders;

    @Before
    public void setUp() throws IOException {
        // Both are static state shared across tests, so they are reset before each one; otherwise
        // a test that sets needOnlyUseHttp or logs the channel in would change the tests that
        // follow.
        MiLinkManager.needOnlyUseHttp = false;
        MiLinkManager.getInstance().miLinkChannelClient = new MiLinkManager.ChannelClient();
        // Port 0 lets the system pick a free port, and request() reads it back from the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads the whole request body before it answers, and closing the response
        // stream ends the exchange so the client sees the end of the body.
        server.createContext("/", exchange -> {
            hits++;
            method = exchange.getRequestMethod();
            seenHeaders = exchange.getRequestHeaders();
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private QHttpRequest request(String path) {
        QHttpRequest request = new QHttpRequest();
        request.url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return request;
    }

    /**
     * Registers a command for the url so that MiLinkCommand.getCommand finds it; needHttp says
     * whether a failed channel may fall back to HTTP.
     */
    private QHttpRequest channelRequest(boolean needHttp) {
        QHttpRequest request = request("/milink");
        request.needHttp = needHttp;
        MiLinkCommand.putCommand(request.url, "gc.http.transfer");
        return request;
    }

    private static String text(QHttpResponse response) {
        return new String(response.data, StandardCharsets.UTF_8);
    }

    @Test
    public void getSendsHeadersAndAnswersBody() {
        QHttpRequest request = request("/get");
        request.headers = Arrays.asList(new Pair<>("X-Token", "abc"), new Pair<>("X-Channel", "7"));

        QHttpResponse response = HttpUtils.execute(context, request);

        assertEquals(200, response.code);
        // The server sent hello with no newline, so the plain HTTP path is expected to add one at
        // the end; the logged-in channel test below expects the body unchanged.
        assertEquals("hello\n", text(response));
        assertEquals("GET", method);
        assertEquals("abc", seenHeaders.getFirst("X-Token"));
        assertEquals("7", seenHeaders.getFirst("X-Channel"));
    }

    @Test
    public void postSendsBodyAndContentType() {
        body = "ok";
        QHttpRequest request = request("/post");
        request.postData = "{\"score\":9}".getBytes(StandardCharsets.UTF_8);
        request.contentType = "application/json";

        // Posts through sendRequest rather than execute; a non-empty postData is expected to turn
        // the request into a POST that carries the given Content-Type.
        QHttpResponse response = HttpUtils.sendRequest(context, request);

        assertEquals("ok\n", text(response));
        assertEquals("POST", method);
        assertEquals("{\"score\":9}", received);
        assertEquals("application/json", seenHeaders.getFirst("Content-Type"));
    }

    @Test
    public void statusOtherThan200GivesNullWithThatStatus() {
        status = 404;

        assertNull(HttpUtils.execute(context, request("/missing")));
        assertEquals(404, HttpUtils.lastErrorCode);
    }

    @Test
    public void missingOrDisconnectedNetworkGivesNull() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is expected to give code 59, and a network that exists but is
        // disconnected to give 60; in neither case may the server be reached.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertNull(HttpUtils.execute(context, request("/a")));
        assertEquals(59, HttpUtils.lastErrorCode);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertNull(HttpUtils.execute(context, request("/a")));
        assertEquals(60, HttpUtils.lastErrorCode);
        assertEquals(0, hits);
    }

    @Test
    public void refusedConnectionGives56() throws IOException {
        int port;
        // Binding a socket and closing it at once gives a port with almost surely nothing
        // listening on it, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        QHttpRequest request = new QHttpRequest();
        request.url = "http://127.0.0.1:" + port + "/";

        assertNull(HttpUtils.execute(context, request));
        assertEquals(56, HttpUtils.lastErrorCode);
    }

    @Test
    public void cmwapRequestNamesRealServerInOnlineHost() {
        NetworkInfo cmwap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        cmwap.setExtraInfo("cmwap");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(cmwap);
        // The gateway is reached through a proxy setting that points at the local server.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
        try {
            QHttpRequest request = new QHttpRequest();
            request.url = "http://game.example/score";

            assertEquals("hello\n", text(HttpUtils.execute(context, request)));
            // The request object is changed in place: its url now points at the fixed address
            // asserted here, and the real host is sent in the X-Online-Host header.
            assertEquals("http://10.0.0.172/score", request.url);
            assertEquals("game.example", seenHeaders.getFirst("X-Online-Host"));
        } finally {
            // The default proxy selector is global to the process, so it is put back even when an
            // assertion fails.
            ProxySelector.setDefault(saved);
        }
    }

    @Test
    public void channelNotLoggedInFallsBackToHttp() {
        // The channel is not logged in, so with needHttp set the request is expected to reach the
        // server once over HTTP and to leave needOnlyUseHttp set for later requests.
        QHttpResponse response = HttpUtils.execute(context, channelRequest(true));

        assertEquals("hello\n", text(response));
        assertTrue(MiLinkManager.needOnlyUseHttp);
        assertEquals(1, hits);
    }

    @Test
    public void loggedInChannelAnswersBodyExactly() {
        // With the channel logged in, the body with its CR LF is expected back byte for byte,
        // unlike the newline the HTTP path adds, and needOnlyUseHttp stays false.
        MiLinkManager.getInstance().miLinkChannelClient.initUseChannelMode();
        body = "line one\r\nline two";

        QHttpResponse response = HttpUtils.execute(context, channelRequest(false));

        assertEquals(200, response.code);
        assertEquals("line one\r\nline two", text(response));
        assertEquals(1, hits);
        assertFalse(MiLinkManager.needOnlyUseHttp);
    }

    @Test
    public void channelErrorStatusGivesNullWithoutHttp() {
        MiLinkManager.getInstance().miLinkChannelClient.initUseChannelMode();
        status = 500;

        // A 500 over the channel gives null, and the single hit shows that HTTP was not tried as
        // well, even though needHttp is set.
        assertNull(HttpUtils.execute(context, channelRequest(true)));
        assertEquals(1, hits);
    }

    @Test
    public void failedChannelWithoutNeedHttpGivesNull() {
        MiLinkManager.getInstance().miLinkChannelClient.initUseChannelMode();
        QHttpRequest request = channelRequest(false);
        // Stopping the server makes the channel transfer fail; without needHttp, no HTTP attempt
        // is expected to follow.
        server.stop(0);

        assertNull(HttpUtils.execute(context, request));
        assertTrue(MiLinkManager.needOnlyUseHttp);
        // The HTTP path would have recorded 56 for the refused connection.
        assertEquals(-1, HttpUtils.lastErrorCode);
    }
}
