/*
 * Adds shared headers, query parameters and POST form fields to outgoing requests as an OkHttp
 * interceptor. The maps are filled through the nested Builder, whose build returns the same
 * instance, and intercept reads them on every call, so they act as configuration shared by every
 * request through the client. intercept edits one Request.Builder in turn: first headers, then the
 * URL, then the body. It then hands the resulting request to chain.proceed.
 */
package com.ixveto.googleinstaller.net.retrofit.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 添加公共请求参数
 */
class CommonParamsInterceptor implements Interceptor {
    /**
     * Plain HashMaps: iteration order is unspecified, and putting a key again replaces its earlier
     * value.
     */
    Map<String, String> queryParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();
    /**
     * Whole header lines, split into name and value by Headers.Builder.add(String) when a request
     * is intercepted.
     */
    List<String> rawHeaders = new ArrayList<>();

    private CommonParamsInterceptor() {

    }

    public static class Builder {
        CommonParamsInterceptor interceptor = null;

        public Builder() {
            interceptor = new CommonParamsInterceptor();
        }

        /**
         * Writes straight into the interceptor the builder holds, so a call made after build()
         * still changes that instance.
         */
        public Builder addFormParam(String key, String value) {
            interceptor.formParams.put(key, value);
            return this;
        }

        public CommonParamsInterceptor build() {
            return interceptor;
        }
    }

    /**
     * Returns null when params is empty; intercept calls it only after checking the size, so that
     * branch is not reached from there.
     */
    private Request applyQueryParams(HttpUrl.Builder builder, Request.Builder requestBuilder,
                                     Map<String, String> params) {
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            HttpUrl httpUrl = builder.build();
            requestBuilder.url(httpUrl);
            return requestBuilder.build();
        }
        return null;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // 添加新的参数
        Request.Builder requestBuilder = request.newBuilder();

        // Starts from the request's existing headers; add keeps any header of the same name
        // instead of replacing it.
        Headers.Builder headersBuilder = request.headers().newBuilder();
        if (this.headers.size() > 0) {
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
            requestBuilder.headers(headersBuilder.build());
        }

        if (rawHeaders.size() > 0) {
            for (String header : rawHeaders) {
                headersBuilder.add(header);
            }
            requestBuilder.headers(headersBuilder.build());
        }

        Request newRequest = request;

        if (queryParams.size() > 0) {
            //new request
            HttpUrl.Builder builder = request.url().newBuilder();
            newRequest = applyQueryParams(builder, requestBuilder, queryParams);
        }

        // Form fields are merged only into POST requests whose body is a FormBody or
        // MultipartBody; any other body is left as it is.
        if (formParams != null && formParams.size() > 0 && newRequest != null && "POST".equals(newRequest.method())) {

            if (newRequest.body() instanceof FormBody) {
                // Common fields go in first and the original fields after them, so with the eleven
                // fields HttpClient registers and a two-field body the new body has thirteen
                // fields; a duplicate name is sent twice.
                FormBody.Builder bodyBuilder = new FormBody.Builder();

                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    bodyBuilder.add(entry.getKey(), entry.getValue());
                }

                // Add the body params
                FormBody formBody = (FormBody) newRequest.body();
                int size = 0;
                if (formBody != null) {
                    size = formBody.size();
                }
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        bodyBuilder.add(formBody.name(i), formBody.value(i));
                    }
                }
                RequestBody body = bodyBuilder.build();
                // post() swaps the body on the same builder that already carries the header and
                // URL edits.
                requestBuilder.post(body);
                newRequest = requestBuilder.build();
            } else if (newRequest.body() instanceof MultipartBody) {
                // The new builder gets a fresh boundary and is set to form-data whatever the
                // original multipart type was; the original parts, with their own headers, are
                // appended after the common fields.
                final MultipartBody.Builder multipartBuilder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                MultipartBody multipartBody = (MultipartBody) newRequest.body();
                List<MultipartBody.Part> oldParts = multipartBody.parts();
                if (oldParts != null && oldParts.size() > 0) {
                    for (MultipartBody.Part part : oldParts) {
                        multipartBuilder.addPart(part);
                    }
                }
                RequestBody body = multipartBuilder.build();
                requestBuilder.post(body);
                newRequest = requestBuilder.build();
            }

        }

        return chain.proceed(newRequest);
    }

}
