/*
 * Exposes one public static array holding five fixed integer ids.
 */
package app.attr.view;

public final class ViewAttrs {
    public static final int[] ids = new int[] {
        2130903075,
        2130903082,
        2130903083,
        2130903084,
        2130903086
    };
}
