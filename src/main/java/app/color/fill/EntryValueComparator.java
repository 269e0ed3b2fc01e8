/*
 * Orders map entries by Integer value, smallest first, and treats a null entry as equal;
 * isMostlyOneColor relies on this ascending order.
 */
package app.color.fill;

import java.util.Comparator;
import java.util.Map;

final class EntryValueComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        Map.Entry entry2 = (Map.Entry) obj2;
        if (entry == null || entry2 == null) {
            return 0;
        }
        return ((Integer) entry.getValue()).compareTo((Integer) entry2.getValue());
    }
}
