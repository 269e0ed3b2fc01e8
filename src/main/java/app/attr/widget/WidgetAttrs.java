/*
 * Exposes one public static array holding four fixed integer ids.
 */
package app.attr.widget;

public final class WidgetAttrs {
    public static final int[] ids = new int[] {
        2130903080,
        2130903081,
        2130903089,
        2130903090
    };
}
