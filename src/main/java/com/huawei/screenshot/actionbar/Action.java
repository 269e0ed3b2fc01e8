/*
 * Enumerates the buttons the screenshot action bar and editor can show, each bundling two icon
 * drawable ids, a text resource used as the label, and several flags. The two shorter constructors
 * fill in defaults and chain to the full one. As a result every constant gets a disable-text id of
 * -1 and no highlight or progress flag, and only SHARE sets the RTL flag. The item views read
 * getIconResId and getTextResId, and use isTintable to decide whether to tint the icon.
 */
package com.huawei.screenshot.actionbar;

import android.content.res.Resources;

import com.huawei.HwMultiScreenShot.R;

public enum Action {
    /**
     * NONE has zero for both ids; both item views hide the item for NONE before any resource
     * lookup, so these zeros are never resolved.
     */
    NONE(0, 0),
    OK(R.drawable.ic_public_ok, R.drawable.ic_public_ok_dark, R.string.editor_action_ok),
    NO(R.drawable.ic_public_cancel, R.drawable.ic_public_cancel_dark, R.string.editor_action_cancel),
    /**
     * The description id is looked up by name in the framework's system resources when the enum is
     * initialized; getIdentifier returns 0 if no such string exists.
     */
    BACK(R.drawable.ic_back, R.drawable.ic_back_dark, Resources.getSystem().getIdentifier("action_bar_up_description", "string", "android")),
    SHARE(false, R.drawable.ic_public_share, R.drawable.ic_public_share, R.string.editor_action_share, -1, false, true),
    SCROLLSHOT(R.drawable.ic_public_scrollshot, R.string.editor_action_scrollshot),
    DEL(R.drawable.ic_public_delete, R.drawable.ic_public_delete, R.string.editor_action_delete),
    SAVE(R.drawable.ic_public_save, R.string.editor_action_save),
    UNDO(R.drawable.ic_menu_edit_undo, R.string.editor_action_undo),
    REDO(R.drawable.ic_menu_edit_redo, R.string.editor_action_redo),
    NORMAL(R.drawable.ic_public_free_form, R.string.global_screenshot_free_form),
    RECTANGLE(R.drawable.ic_public_rectangle, R.string.global_screenshot_rectangle),
    OVAL(R.drawable.ic_public_oval, R.string.global_screenshot_oval),
    HEART(R.drawable.ic_public_heart, R.string.global_screenshot_heart),
    PHONECASE(R.drawable.ic_public_phone_case, R.string.global_screenshot_phone_case);

    private final boolean isHasProgress;
    private final int disableTextResId;
    private final int iconResId;
    private final int textResId;
    private final boolean isRtlMode;
    private final boolean isHighLight;
    private final int iconWhiteResId;
    private final int id;

    /**
     * Uses the same drawable for both icon ids, e.g. SAVE gets ic_public_save twice.
     */
    private Action(int iconResId, int textResId) {
        this(iconResId, iconResId, textResId);
    }

    private Action(int iconResId, int iconWhiteResId, int textResId) {
        this(false, iconResId, iconWhiteResId, textResId, -1, false, false);
    }

    private Action(boolean isHighLight, int iconResId, int iconWhiteResId, int textResId, int disableTextId, boolean hasProgress, boolean isRtlMode) {
        this.isHighLight = isHighLight;
        // ordinal() is already set when an enum constructor body runs, so id equals the constant's
        // position, e.g. 0 for NONE and 3 for BACK.
        this.id = this.ordinal();
        this.iconResId = iconResId;
        this.iconWhiteResId = iconWhiteResId;
        this.textResId = textResId;
        this.disableTextResId = disableTextId;
        this.isHasProgress = hasProgress;
        this.isRtlMode = isRtlMode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    /**
     * Only the five shape constants return true; SimpleActionItem tints those icons with the
     * button color state list and shows all other icons as loaded.
     */
    public boolean isTintable() {
        if(this == NORMAL || this == RECTANGLE || this == OVAL || this == HEART || this == PHONECASE) {
            return true;
        }
        return false;

    }
}
