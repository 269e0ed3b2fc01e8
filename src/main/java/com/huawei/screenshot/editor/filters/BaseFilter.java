package com.huawei.screenshot.editor.filters;

/**
 * One edit held by an undo step: a crop (type 4) or a paint filter (type 9). Steps keep copies, so
 * later changes to the tool's own filter do not reach the history.
 */
public abstract class BaseFilter {
    private final int type;
    private final String name;

    protected BaseFilter(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public abstract BaseFilter copy();

    /**
     * A nil filter changes nothing, so a step holding only nil filters is empty.
     */
    public abstract boolean isNil();

    public abstract void release();

    public abstract void updateFrom(BaseFilter other);

    public abstract boolean isSame(BaseFilter other);
}
