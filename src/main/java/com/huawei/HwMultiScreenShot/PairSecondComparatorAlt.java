/*
 * Sorts android Pair objects ascending by their Integer second value, taken as left minus right;
 * the constructor argument is ignored.
 */
package com.huawei.HwMultiScreenShot;

import android.util.Pair;

import java.util.Comparator;

class PairSecondComparatorAlt implements Comparator {
    PairSecondComparatorAlt(ViewAnalysisService viewAnalysisService) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ((Integer) ((Pair) lhs).second).intValue() - ((Integer) ((Pair) rhs).second).intValue();
    }
}
