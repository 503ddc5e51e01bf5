// Stand-in for the CSJ ad SDK's HTTP-stack types, under the obfuscated names the code gives them:
// an HTTP response: status code, headers, content length (-1 when unknown) and the unread body
// stream, which its reader closes.
package b.a.a.b.d;

import java.io.InputStream;
import java.util.List;

public class b_2 {
    private final int statusCode;
    private final List<a_2> headers;
    private final int contentLength;
    private final InputStream content;

    public b_2(int statusCode, List<a_2> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<a_2> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}
