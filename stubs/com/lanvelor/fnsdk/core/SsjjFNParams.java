package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/** Stand-in for the host framework's parameter bag: one map for strings and objects. */
public class SsjjFNParams {
    private final HashMap<String, Object> map = new HashMap<String, Object>();

    public void put(String key, String value) { map.put(key, value); }
    public void add(String key, String value) { map.put(key, value); }
    public void putObj(String key, Object value) { map.put(key, value); }
    public Object getObj(String key) { return map.get(key); }

    public String get(String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object v = map.get(key);
        return v == null ? defaultValue : (T) v;
    }
}
