package com.huawei.screenshot.utils;

import com.huawei.screenshot.editor.state.PreviewState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The preview states to tell when phone-case support changes.
 */
public final class ListenerRegistry {
    private static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<WeakReference<PreviewState>> states = new ArrayList<>();

    private ListenerRegistry() {
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(PreviewState state) {
        states.removeIf(ref -> ref.get() == null || ref.get() == state);
        states.add(new WeakReference<>(state));
    }
}
