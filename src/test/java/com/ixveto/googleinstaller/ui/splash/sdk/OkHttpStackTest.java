/*
 * Drives the ad SDK's configured HTTP stack against a local HttpServer and checks both sides of
 * each exchange: what the server received, and what the returned response exposes. The server's
 * handler writes the request it saw into volatile fields, which the test thread reads after each
 * call returns. It answers with a fixed JSON body, two X-Ad headers and the status held in a
 * field. A test changes status or delayMs before a call to get an error answer or a slow one.
 * JUnit builds a new instance per test, so both start again at 201 and 0.
 */
package com.ixveto.googleinstaller.ui.splash.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixveto.googleinstaller.AppTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import b.a.a.b.d.b_2;
import b.a.a.b.d.c_2;
import b.a.a.b.g.a_2;

public class OkHttpStackTest extends AppTest {
    private HttpServer web;
    /** The last request the server got: method, headers and body. */
    private volatile HttpExchange last;
    /**
     * Raw bytes of the last request body; empty when none was sent, which the method test compares
     * with "".
     */
    private volatile byte[] lastBody;
    /**
     * Status of every answer; volatile because the handler runs on the server's thread while the
     * tests set it on theirs.
     */
    private volatile int status = 201;
    private volatile long delayMs;

    @Before
    public void startWeb() throws IOException {
        // Port 0 lets the system choose a free port, which request() reads back from getAddress();
        // backlog 0 takes the system default.
        web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", exchange -> {
            // Both fields are set before the delay, so even a request that times out leaves its
            // method and body recorded.
            last = exchange;
            lastBody = read(exchange.getRequestBody());
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The body is 8 bytes in UTF-8, which the first test expects as the response's content
            // length.
            byte[] body = "{\"ok\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Ad", "one");
            exchange.getResponseHeaders().add("X-Ad", "two");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // A length of -1 tells HttpServer that no body follows, since a HEAD answer must carry
            // none; any other method gets the exact byte length.
            exchange.sendResponseHeaders(status, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        web.start();
    }

    @After
    public void stopWeb() {
        web.stop(0);
    }

    /**
     * Copies the stream to its end, 1 KB at a time; read returning -1 marks the end.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A request of the SDK with the given method, body (null: none), headers and timeout. */
    private c_2<String> request(int method, byte[] body, Map<String, String> headers, int timeoutMs) {
        // An anonymous subclass aimed at this server's port and a fixed path with a query; headers
        // and body may be null, as the second and third tests pass them.
        return new c_2<String>(method, "http://127.0.0.1:" + web.getAddress().getPort() + "/ad/api?x=1") {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public int getTimeoutMs() {
                return timeoutMs;
            }
        };
    }

    /**
     * The stack under test is the one the SDK config hands out, not one built here.
     */
    private static a_2 stack() {
        return TTAdSdk.getConfig().getHttpStack();
    }

    @Test
    public void sdkRequestRunsThroughOkHttpAndComesBackWhole() throws Exception {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Sdk", "csj");
        headers.put("X-Empty", "");
        byte[] body = "{\"ad\":5}".getBytes(StandardCharsets.UTF_8);

        // The second argument adds headers on top of the request's own; X-Empty has an empty value
        // and must not reach the server.
        b_2 response = stack().a(request(1, body, headers, 5000), Collections.singletonMap("X-Extra", "1"));

        assertEquals("POST", last.getRequestMethod());
        assertEquals("/ad/api?x=1", last.getRequestURI().toString());
        assertArrayEquals(body, lastBody);
        assertEquals("application/json; charset=utf-8", last.getRequestHeaders().getFirst("Content-Type"));
        assertEquals("csj", last.getRequestHeaders().getFirst("X-Sdk"));
        assertEquals("1", last.getRequestHeaders().getFirst("X-Extra"));
        assertFalse(last.getRequestHeaders().containsKey("X-Empty"));

        assertEquals(201, response.getStatusCode());
        assertEquals(8, response.getContentLength());
        StringBuilder ads = new StringBuilder();
        // Header entries are walked in order, so two separate X-Ad values give "onetwo".
        for (b.a.a.b.d.a_2 header : response.getHeaders()) {
            if (header.getName().equalsIgnoreCase("X-Ad")) {
                ads.append(header.getValue());
            }
        }
        assertEquals("onetwo", ads.toString());
        try (InputStream content = response.getContent()) {
            assertEquals("{\"ok\":1}", new String(read(content), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void eachMethodCodeSendsItsMethodAndDuplicateHeadersAreKept() throws Exception {
        String[] methods = {"GET", "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
        byte[] body = "a=1".getBytes(StandardCharsets.UTF_8);
        // Codes run from -1 to 7 and index methods with code + 1, so code 3 maps to methods[4],
        // DELETE; only codes 1, 2 and 7 (POST, PUT, PATCH) are expected to carry the body.
        for (int code = -1; code <= 7; code++) {
            // Each response's content is closed before the next request, so none is left open.
            stack().a(request(code, body, null, 5000), null).getContent().close();
            assertEquals(methods[code + 1], last.getRequestMethod());
            boolean sendsBody = code == 1 || code == 2 || code == 7;
            assertEquals(sendsBody ? "a=1" : "", new String(lastBody, StandardCharsets.UTF_8));
        }
        try {
            stack().a(request(8, body, null, 5000), null);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Unknown method type.", expected.getMessage());
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Sdk", "request");
        // The same header name in the request and in the extra map is sent twice, not overwritten.
        stack().a(request(0, null, headers, 5000), Collections.singletonMap("X-Sdk", "extra")).getContent().close();
        List<String> sent = last.getRequestHeaders().get("X-Sdk");
        assertEquals(2, sent.size());
        assertTrue(sent.toString(), sent.contains("request") && sent.contains("extra"));
    }

    @Test
    public void errorStatusIsHandedOnAndASlowAnswerTimesOut() throws Exception {
        status = 500;
        // A 500 answer comes back as a response with that status rather than as an exception.
        b_2 response = stack().a(request(0, null, null, 5000), null);
        assertEquals(500, response.getStatusCode());
        response.getContent().close();

        status = 200;
        delayMs = 1000;
        try {
            // The handler sleeps 1000 ms while the request allows 200 ms, so the read must time
            // out.
            stack().a(request(0, null, null, 200), null);
            fail();
        } catch (SocketTimeoutException expected) {
            // the request's own timeout, not OkHttp's default 10 s
        }
    }
}
