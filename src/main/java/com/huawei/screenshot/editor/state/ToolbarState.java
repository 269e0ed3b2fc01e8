/*
 * Holds one toolbar entry's name, its enabled and checked flags, and its actions. Both flags start
 * false, and the primary action starts as BACK.
 */
package com.huawei.screenshot.editor.state;

import com.huawei.screenshot.actionbar.Action;

public class ToolbarState {

    private Action primaryAction;

    private Action secondaryAction;

    private String name;

    private boolean enabled = false;

    private boolean checked = false;

    /**
     * The boolean argument is not stored; only the name is kept, and the primary action is set to
     * BACK.
     */
    public ToolbarState(String name, boolean z) {
        this.name = name;
        this.primaryAction = Action.BACK;
        // No method in this class sets the secondary action to anything but null.
        this.secondaryAction = null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public Action getPrimaryAction() {
        return this.primaryAction;
    }

    public Action getSecondaryAction() {
        return this.secondaryAction;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Only the first argument is kept, as the primary action. The secondary is reset to null and
     * the other four arguments are not stored.
     */
    public final void setActions(Action action, Action action2, Action action3, Action action4, Action action5) {
        this.primaryAction = action;
        this.secondaryAction = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
