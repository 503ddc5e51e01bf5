// Stand-in for the CSJ ad SDK's HTTP-stack types, under the obfuscated names the code gives them:
// the HTTP stack the SDK sends its requests through (OkHttpStack implements it).
package b.a.a.b.g;

import b.a.a.b.d.b_2;
import b.a.a.b.d.c_2;

import java.io.IOException;
import java.util.Map;

public interface a_2 {
    /** Runs the request with the additional headers and returns the response, its body unread. */
    b_2 a(c_2<?> request, Map<String, String> additionalHeaders) throws IOException, b.a.a.b.f.a_2;
}
