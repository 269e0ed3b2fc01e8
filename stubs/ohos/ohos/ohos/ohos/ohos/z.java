// Stand-in for a class of an outside OS-compatibility SDK (obfuscated name kept): a subclass of l with the read field z.
package ohos.ohos.ohos.ohos.ohos;

public class z extends l {
    public String z;
}
