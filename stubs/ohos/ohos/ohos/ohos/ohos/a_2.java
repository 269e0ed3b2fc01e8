// Stand-in for a class of an outside OS-compatibility SDK (obfuscated name kept): the written fields only.
package ohos.ohos.ohos.ohos.ohos;

public class a_2 {
    public l a_3;
    public String b_3;
    public String c_2;
}
