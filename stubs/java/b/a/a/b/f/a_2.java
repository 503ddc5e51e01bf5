// Stand-in for the CSJ ad SDK's HTTP-stack types, under the obfuscated names the code gives them:
// the error a request can fail with while it is being built (headers or body).
package b.a.a.b.f;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
