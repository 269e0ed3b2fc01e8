// Stand-in for a class of an outside OS-compatibility SDK (obfuscated name kept): the called getters only, plain values.
package ohos.ohos.ohos.ohos.ohos;

public class l {
    public enum a {
        a, b, c, d
    }

    public String b() {
        return null;
    }

    public String c() {
        return null;
    }

    public String g() {
        return null;
    }

    public a l() {
        return a.a;
    }
}
