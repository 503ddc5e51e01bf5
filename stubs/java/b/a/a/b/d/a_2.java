// Stand-in for the CSJ ad SDK's HTTP-stack types, under the obfuscated names the code gives them:
// one HTTP header.
package b.a.a.b.d;

public class a_2 {
    private final String name;
    private final String value;

    public a_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
