/*
 * Exercises the shared HttpMethods client against the test server from AppTest in three cases: a
 * request that lacks its packages field, a call made while the JVM proxy properties are set, and a
 * success reply that carries no data. Each test subscribes to the returned Observable, waits until
 * it ends, and then checks the Throwable's type and message, or checks that there was no error.
 */
package com.ixveto.googleinstaller.request.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.net.retrofit.http.ApiException;

import org.junit.Test;

import java.util.Collections;

import io.reactivex.Observable;

public class HttpMethodsTest extends AppTest {
    /**
     * Subscribes with a value handler that does nothing and waits until the error handler has
     * stored a Throwable, so use it only for calls that are expected to fail.
     */
    private static Throwable failure(Observable<?> call) {
        // A one-element array lets the lambda store the error, because a lambda may only capture
        // effectively final locals.
        Throwable[] error = new Throwable[1];
        call.subscribe(value -> { }, e -> error[0] = e);
        waitUntil(() -> error[0] != null);
        return error[0];
    }

    @Test
    public void aNonZeroCodeBecomesAnApiExceptionWithTheServersMessage() {
        JsonObject params = new JsonObject();
        params.addProperty("guid", "g-1");
        Throwable error = failure(HttpMethods.getInstance().fetchApps(params));
        assertTrue(error instanceof ApiException);
        assertEquals("缺少参数：packages", error.getMessage());
    }

    @Test
    public void aSetProxyStopsTheCallBeforeTheServerWithTheProxyText() {
        // Counts the getUser requests the server has already recorded, so the last assertion can
        // show the proxied call never reached it; getOrDefault gives 0 when none were recorded.
        int before = server.received.getOrDefault("app/getUser", Collections.emptyList()).size();
        System.setProperty("http.proxyHost", "10.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            Throwable error = failure(HttpMethods.getInstance().fetchUser());
            assertTrue(error instanceof ApiException);
            assertEquals("网络环境不安全，请关闭代理后重试", error.getMessage());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals(before, server.received.getOrDefault("app/getUser", Collections.emptyList()).size());
    }

    @Test
    public void aSuccessWithoutDataIsAValueWhereNoneIsNeeded() {
        Object[] value = new Object[1];
        Throwable[] error = new Throwable[1];
        HttpMethods.getInstance().sendFeedback("安装后闪退，请修复").subscribe(v -> value[0] = v, e -> error[0] = e);
        // Waits for either outcome; the call passes only when an empty success reply still emits a
        // value instead of an error.
        waitUntil(() -> value[0] != null || error[0] != null);
        assertNull(error[0]);
    }
}
