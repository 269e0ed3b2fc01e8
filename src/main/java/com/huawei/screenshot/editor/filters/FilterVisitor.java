package com.huawei.screenshot.editor.filters;

/**
 * Visits each filter of an undo step; the step collects what the visits return.
 */
public interface FilterVisitor {
    Object visit(BaseFilter filter);
}
