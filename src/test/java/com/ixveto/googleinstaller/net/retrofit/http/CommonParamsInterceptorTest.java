/*
 * Runs requests through an OkHttp client whose first interceptor is CommonParamsInterceptor, set
 * to add a guid form field, and whose second captures the rewritten request and answers with an
 * empty 200, so nothing reaches the network. The tests show that form bodies get the common field
 * before their own fields and multipart bodies are rebuilt as form-data with the common part
 * first. JSON bodies and requests without a body go out unchanged.
 */
package com.ixveto.googleinstaller.net.retrofit.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixveto.googleinstaller.AppTest;

import org.junit.Test;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonParamsInterceptorTest extends AppTest {
    /** Sends the request through the interceptor and gives back what would go on the wire. */
    private static Request send(Request request) throws IOException {
        // Interceptors run in the order they were added, so the capturing one sees the request
        // after the common fields were applied; it never calls proceed and ends the chain with its
        // own response.
        Request[] sent = new Request[1];
        new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor.Builder().addFormParam("guid", "g-1").build())
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                }).build().newCall(request).execute();
        return sent[0];
    }

    @Test
    public void formBodiesGetTheCommonFieldsFirstAndOtherBodiesPassUntouched() throws IOException {
        FormBody form = (FormBody) send(new Request.Builder().url("http://127.0.0.1/app/feedback")
                .post(new FormBody.Builder().add("feedback", "好用").add("guid", "mine").build()).build()).body();
        // The caller's own guid is kept rather than replaced, so the two form fields plus the
        // common one make 3, with the common one first.
        assertEquals(3, form.size());
        assertEquals("guid=g-1, feedback=好用, guid=mine", form.name(0) + "=" + form.value(0) + ", "
                + form.name(1) + "=" + form.value(1) + ", " + form.name(2) + "=" + form.value(2));

        RequestBody json = RequestBody.create(MediaType.get("application/json"), "{}");
        // assertSame shows that the JSON body is the very same object and was not rebuilt; the GET
        // keeps its URL, with no field added as a query.
        assertSame(json, send(new Request.Builder().url("http://127.0.0.1/app/getUser").post(json).build()).body());
        assertEquals("http://127.0.0.1/app/update", send(new Request.Builder().url("http://127.0.0.1/app/update").build()).url().toString());
    }

    @Test
    public void multipartBodiesBecomeFormDataWithTheCommonPartFirst() throws IOException {
        MultipartBody parts = (MultipartBody) send(new Request.Builder().url("http://127.0.0.1/app/feedback")
                .post(new MultipartBody.Builder().setType(MultipartBody.MIXED).addFormDataPart("feedback", "好用").build()).build()).body();
        // The mixed multipart type is switched to form-data, and the guid part comes before the
        // caller's feedback part.
        assertEquals(MultipartBody.FORM, parts.type());
        assertEquals(2, parts.size());
        assertEquals("form-data; name=\"guid\"", parts.part(0).headers().get("Content-Disposition"));
        assertEquals("form-data; name=\"feedback\"", parts.part(1).headers().get("Content-Disposition"));
    }
}
