/*
 * Exposes one public static array holding three fixed integer ids.
 */
package app.attr.layout;

public final class LayoutAttrs {
    public static final int[] ids = new int[] {
        2130903060,
        2130903061,
        2130903062
    };
}
