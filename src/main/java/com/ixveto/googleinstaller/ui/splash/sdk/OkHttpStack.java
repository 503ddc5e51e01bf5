package com.ixveto.googleinstaller.ui.splash.sdk;

import android.text.TextUtils;

import b.a.a.b.d.b_2;
import b.a.a.b.d.c_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <p>
 * HTTP stack for the ad SDK that performs requests with the
 * <a href="https://github.com/square/okhttp">Square OkHttp</a> client and converts
 * {@link okhttp3.Response} to the SDK's response type.
 * </p>
 */
public class OkHttpStack implements b.a.a.b.g.a_2 {

    /**
     * Base client. Each request builds a copy with newBuilder, which shares this client's
     * connection pool but uses the request's own timeouts.
     */
    private final OkHttpClient client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * <p>
     * Create an OkHttpStack from an {@link okhttp3.OkHttpClient}.
     * </p>
     *
     * @param client The {@link okhttp3.OkHttpClient} to use
     */
    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    /**
     * <p>
     * Simple convert an {@link okhttp3.Response} to the SDK's response type.
     * </p>
     *
     * @param response The response to convert
     * @return The converted response
     */
    private b_2 convertResponse(Response response) throws IOException {
        final int code = response.code();
        // Only -1 is rejected. Every other status, including 4xx and 5xx, is passed on unchanged.
        if (code == -1) {
            throw new IOException("response code error from okhttp.");
        }

        // contentLength is -1 when the length is unknown, and the int cast keeps that -1. A length
        // above 2^31-1 wraps, e.g. 3,000,000,000 becomes -1,294,967,296.
        final int contentLength = (int) response.body().contentLength();

        final Headers okHeaders = response.headers();
        final List<b.a.a.b.d.a_2> headers = new ArrayList<>();
        // Header order and duplicates are kept: a name sent twice gives two entries.
        if (okHeaders != null) {
            final int headerSize = okHeaders.size();
            for (int i = 0; i < headerSize; i++) {
                String key = okHeaders.name(i);
                String value = okHeaders.value(i);
                if (key != null) {
                    headers.add(new b.a.a.b.d.a_2(key, value));
                }
            }
        }

        // The body stream is handed over unread and the response is not closed here, so whoever
        // reads the stream must close it.
        return new b_2(code, headers, contentLength, response.body().byteStream());
    }

    /**
     * <p>
     * Build request body for supported methods.
     * </p>
     *
     * @param request The request to build from
     * @return Valid request body, or null if no body is needed
     */
    private static RequestBody buildRequestBody(c_2<?> request) {
        // An exception from getBody is printed and treated as no body.
        byte[] bodyBytes = null;
        try {
            bodyBytes = request.getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bodyBytes == null) {
            return null;
        } else {
            return RequestBody.create(MediaType.parse(request.getBodyContentType()), bodyBytes);
        }
    }

    /**
     * <p>
     * Apply the appropriate method + body to an Request.Builder.
     * </p>
     *
     * @param builder The builder to work with
     * @param request The request to build from
     */
    private static void applyMethod(final Request.Builder builder,
                                    c_2<?> request) throws IOException {
        // Codes: -1 and 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH.
        // OkHttp refuses POST, PUT and PATCH with a null body, so for these getBody must return
        // bytes.
        switch (request.getMethod()) {
            // -1: no method defined, handled as GET
            case -1:
            case 0:
                builder.get();
                break;
            case 1:
                builder.post(buildRequestBody(request));
                break;
            case 2:
                builder.put(buildRequestBody(request));
                break;
            case 3:
                builder.delete();
                break;
            case 7:
                builder.patch(buildRequestBody(request));
                break;
            case 4:
                builder.head();
                break;
            case 5:
                builder.method("OPTIONS", null);
                break;
            case 6:
                builder.method("TRACE", null);
                break;
            // Unknown codes throw IllegalStateException, not IOException.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    @Override
    public b_2 a(c_2<?> request,
                 Map<String, String> additionalHeaders)
            throws IOException, b.a.a.b.f.a_2 {
        /*
         * Reuse existing connections in a connection pool for better performance
         */
        final int timeoutMs = request.getTimeoutMs();
        // timeoutMs is a separate limit for connecting, for each read and for each write, not a
        // budget for the whole call. 0 means no timeout in OkHttp.
        final OkHttpClient okHttpClient = client.newBuilder()
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();

        final Request.Builder okHttpRequestBuilder = new Request.Builder();
        okHttpRequestBuilder.url(request.getUrl());

        // Populate the headers of original request
        if (request.getHeaders() != null) {
            // Request headers go in before additionalHeaders. addHeader appends, so a name present
            // in both is sent twice, not overridden. Entries with an empty name or value are
            // dropped.
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    okHttpRequestBuilder.addHeader(key, value);
                }
            }
        }

        // Populate the headers passed in
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    okHttpRequestBuilder.addHeader(key, value);
                }
            }
        }

        applyMethod(okHttpRequestBuilder, request);

        final Call call = okHttpClient.newCall(okHttpRequestBuilder.build());
        // execute blocks until the response arrives, so this must not run on the main thread.
        final Response okHttpResponse = call.execute();

        return convertResponse(okHttpResponse);
    }
}
