package com.huawei.screenshot.edit.session;

import com.huawei.screenshot.undo.EditAction;

import java.util.Stack;

/**
 * The undo steps that make up one state of the picture, bottom first.
 */
public class EditSnapshot {
    private final Stack actions = new Stack();

    /**
     * A new snapshot with the steps of other (none for null).
     */
    public EditSnapshot(EditSnapshot other) {
        if (other != null) {
            actions.addAll(other.actions);
        }
    }

    public Stack getActions() {
        return actions;
    }

    /**
     * True when other has equal steps in the same order.
     */
    public boolean matches(EditSnapshot other) {
        if (other == null || other.actions.size() != actions.size()) {
            return false;
        }
        for (int i = 0; i < actions.size(); i++) {
            Object mine = actions.get(i);
            Object theirs = other.actions.get(i);
            if (mine != theirs && !((EditAction) mine).equals(theirs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when other holds the very same step objects.
     */
    public boolean isEquivalent(EditSnapshot other) {
        if (other == null || other.actions.size() != actions.size()) {
            return false;
        }
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i) != other.actions.get(i)) {
                return false;
            }
        }
        return true;
    }
}
