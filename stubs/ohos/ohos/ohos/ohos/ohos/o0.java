// Stand-in for a class of an outside OS-compatibility SDK (obfuscated name kept): the called static getter, a plain empty value.
package ohos.ohos.ohos.ohos.ohos;

public class o0 {
    public static String b() {
        return "";
    }
}
