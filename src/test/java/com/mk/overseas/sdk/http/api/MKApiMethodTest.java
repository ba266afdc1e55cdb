/*
 * Checks MKApiMethod's URLs and requests against a local HttpServer that records each request as
 * its method, its path and its decoded parameters sorted by name, so the assertions compare
 * signing regardless of encoding or order. The settings point at that server with game_key "k" and
 * game_secret "s", and the call is "user/info" with args a=1 and b="x y". Replies come back
 * through Reply, and await pumps the main looper until one arrives. The expected signs are the MD5
 * of the sorted, joined args followed by the key.
 */
package com.mk.overseas.sdk.http.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mk.overseas.sdk.MKOverseasSDK;
import com.mk.overseas.sdk.entity.MKGoogleOrderInfo;
import com.mk.overseas.sdk.entity.MKGoogleRecoverInfo;
import com.mk.overseas.sdk.http.MKAsyncHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MKApiMethodTest {
    private static final String KEY_SIGN = "sign=9a243e16c40606a11e2ee41fd61d3ad9"; // md5("a=1&b=x y" + "k")
    private static final String SECRET_SIGN = "sign=806c95b678285414f031dc0505935839"; // md5("a=1&b=x y" + "s")
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private int status = 200;
    private String sdkUrl;
    private final MKApiMethod api = new MKApiMethod();

    /** The SDK server's part, on this machine: it keeps each request and answers "reply". */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build sdkUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            // GET carries its parameters in the URL and POST in the body; taking the raw query
            // when there is one lets both be decoded the same way.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + params(query == null ? body : query));
            // The length 5 is the byte length of "reply"; status lets a test make the server
            // answer with an error.
            exchange.sendResponseHeaders(status, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("reply".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        // The expected URL is this base followed directly by the method, so the trailing slash
        // gives the path /sdk/user/info.
        sdkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk/";
        // The params map is static, so these values stay set for every later test in the same JVM.
        MKOverseasSDK.getParamsMap().put("sdk_url", sdkUrl);
        MKOverseasSDK.getParamsMap().put("game_key", "k");
        MKOverseasSDK.getParamsMap().put("game_secret", "s");
        // method and the args are set directly; b is put before a to show that the sign sorts
        // them.
        api.method = "user/info";
        api.getArgs().put("b", "x y");
        api.getArgs().put("a", "1");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String params(String query) {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            // The limit of 2 keeps any "=" inside a value as part of that value.
            String[] nameValue = pair.split("=", 2);
            // URLDecoder turns both + and %20 into a space, so the recorded text is the same
            // however the client encoded it.
            params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
        }
        // TreeMap.toString gives the form the expectations use, such as "{a=1, b=x y, sign=…}".
        return params.toString();
    }

    /** Keeps what reaches the handler: "status reply" or "failure status". */
    private static class Reply extends MKAsyncHttpResponseHandler {
        String result;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            result = statusCode + " " + new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            result = "failure " + statusCode;
        }
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper each time so the handler's
     * callbacks can run there; returns null if nothing arrived in time.
     */
    private static String await(Reply reply) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (reply.result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.result;
    }

    @Test
    public void urlIsTheSdkUrlMethodAndQuerySignedWithGameKey() {
        // The space in b becomes %20, and sign comes after b in name order.
        assertEquals(sdkUrl + "user/info?a=1&b=x%20y&" + KEY_SIGN, api.getUrl());
    }

    @Test
    public void getAndPostsReachTheServerSignedWithGameKey() throws Exception {
        Reply get = new Reply();
        // Each call is awaited before the next, so the server records the requests in this order.
        api.get(get);
        assertEquals("200 reply", await(get));
        Reply post = new Reply();
        api.post(post);
        assertEquals("200 reply", await(post));
        Reply postWithContext = new Reply();
        api.post(RuntimeEnvironment.getApplication(), postWithContext);
        assertEquals("200 reply", await(postWithContext));
        String signed = " /sdk/user/info {a=1, b=x y, " + KEY_SIGN + "}";
        assertEquals(List.of("GET" + signed, "POST" + signed, "POST" + signed), requests);
    }

    @Test
    public void ordersAreSignedWithGameSecretAndGoogleDataIsMergedWithTheArgs() throws Exception {
        Reply order = new Reply();
        // Plain orders carry the same args as post but are signed with game_secret, so the sign
        // differs from KEY_SIGN.
        api.postOrder(order);
        await(order);
        Reply orderWithContext = new Reply();
        api.postOrder(RuntimeEnvironment.getApplication(), orderWithContext);
        await(orderWithContext);
        Reply google = new Reply();
        api.postGoogleOrder(new MKGoogleOrderInfo("o1", "gem", "pt", "sg"), google);
        await(google);
        Reply recover = new Reply();
        // A recovery is expected to be sent exactly like an order with the same fields.
        api.postGoogleRecoverOrder(new MKGoogleRecoverInfo("o1", "gem", "pt", "sg"), recover);
        assertEquals("200 reply", await(recover));
        // The purchase fields sort among the args, and signature comes after sign by name.
        String signed = "POST /sdk/user/info {a=1, b=x y, " + SECRET_SIGN + "}";
        // md5("a=1&b=x y&order_id=o1&product_id=gem&purchase_token=pt&signature=sg" + "s")
        String googleSigned = "POST /sdk/user/info {a=1, b=x y, order_id=o1, product_id=gem, purchase_token=pt, "
                + "sign=9e73b7b70d360836a9014731fe4325f0, signature=sg}";
        assertEquals(List.of(signed, signed, googleSigned, googleSigned), requests);
    }

    @Test
    public void serverErrorReachesTheFailure() throws Exception {
        // A 500 reply is expected to reach onFailure with its status rather than onSuccess.
        status = 500;
        Reply reply = new Reply();
        api.post(reply);
        assertEquals("failure 500", await(reply));
    }
}
