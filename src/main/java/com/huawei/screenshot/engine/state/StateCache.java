package com.huawei.screenshot.engine.state;

import com.huawei.screenshot.edit.session.EditSnapshot;

/**
 * The last state set on the picture and how many states were set, for a late reader.
 */
public class StateCache {
    private EditSnapshot snapshot;
    private int updates;

    public synchronized void update(EditSnapshot state) {
        snapshot = state == null ? null : new EditSnapshot(state);
        updates++;
    }

    public synchronized void clear() {
        snapshot = null;
        updates = 0;
    }
}
