// Stand-in for the CSJ ad SDK's HTTP-stack types, under the obfuscated names the code gives them:
// an HTTP request of the SDK, whose answer is parsed into a T. Method codes: -1 and 0 GET, 1 POST,
// 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE, 7 PATCH. The SDK's requests override the headers,
// body, content type and timeout they need.
package b.a.a.b.d;

import java.util.Collections;
import java.util.Map;

public class c_2<T> {
    private final int method;
    private final String url;

    public c_2(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() throws b.a.a.b.f.a_2 {
        return Collections.emptyMap();
    }

    /** Null when the request has no body. */
    public byte[] getBody() throws b.a.a.b.f.a_2 {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getTimeoutMs() {
        return 10000;
    }
}
