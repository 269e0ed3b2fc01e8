/*
 * Keeps a mutable map from string keys to arbitrary objects that callers put, read and clear;
 * getOrDefault returns the fallback both when the key is absent and when it maps to null.
 */
package com.huawei.screenshot.store;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {

    private Map<String, Object> map = new HashMap<>(32);

    public void clear() {
        map.clear();
    }

    public Object get(String key) {
        return map.get(key);
    }

    public Object getOrDefault(String key, Object defaultObject) {
        Object result = map.get(key);
        if (result == null) {
            return defaultObject;
        } else {
            return result;
        }
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }
}
