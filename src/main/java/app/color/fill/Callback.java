/*
 * Declares one callback method that takes two untyped objects and returns nothing.
 */
package app.color.fill;

public interface Callback {
    void apply(Object obj, Object obj2);
}
