// Stand-in for Tencent MMKV, whose native library can't load on the JVM: values kept per key in
// memory.
package com.tencent.mmkv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MMKV {
    private static final MMKV DEFAULT = new MMKV();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static MMKV defaultMMKV() {
        // Returns the instance with no prior setup, whereas MMKV's defaultMMKV throws
        // IllegalStateException until MMKV.initialize has been called.
        return DEFAULT;
    }

    private <T> T decode(String key, T defaultValue) {
        @SuppressWarnings("unchecked")
        T value = (T) values.get(key);
        return value != null ? value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        return decode(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return decode(key, defaultValue);
    }

    public float decodeFloat(String key, float defaultValue) {
        return decode(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return decode(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return decode(key, defaultValue);
    }

    public boolean encode(String key, int value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, float value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, String value) {
        values.put(key, value);
        return true;
    }

    public boolean encode(String key, boolean value) {
        values.put(key, value);
        return true;
    }

    public void removeValueForKey(String key) {
        values.remove(key);
    }
}
