/*
 * Collects int and object values under int keys in a HashMap. build copies that map into a
 * read-only ValueSet whose getters fall back to defaults when a slot is missing or holds the wrong
 * type. EMPTY_BRIDGE and EMPTY_VALUE_SET are shared placeholders that hold nothing.
 */
package unnamed;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the numbered-slot value sets that the ad bridges pass around. A built set is a copy, so
 * later changes to the builder do not reach it.
 */
public class ValueSetBuilder {

    public static final ValueSet EMPTY_VALUE_SET = new MapValueSet(new HashMap<>());

    /** Answers every call with null and describes itself with the empty set. */
    public static final Bridge EMPTY_BRIDGE = new Bridge() {
        @Override
        public <T> T call(int id, ValueSet values, Class<T> returnType) {
            return null;
        }

        @Override
        public ValueSet values() {
            return EMPTY_VALUE_SET;
        }
    };

    private final Map<Integer, Object> slots;

    private ValueSetBuilder(int size) {
        // Keeps the capacity at least 1, since a negative size would make HashMap throw.
        slots = new HashMap<>(Math.max(size, 1));
    }

    public static ValueSetBuilder create() {
        return new ValueSetBuilder(8);
    }

    public static ValueSetBuilder withSize(int size) {
        return new ValueSetBuilder(size);
    }

    public ValueSetBuilder setObject(int key, Object value) {
        slots.put(key, value);
        return this;
    }

    public ValueSetBuilder setInt(int key, int value) {
        // Boxed to Integer in the same map, so setting a key again replaces its value whatever
        // type it had.
        slots.put(key, value);
        return this;
    }

    public ValueSet build() {
        return new MapValueSet(new HashMap<>(slots));
    }

    private static final class MapValueSet implements ValueSet {
        private final Map<Integer, Object> slots;

        MapValueSet(Map<Integer, Object> slots) {
            this.slots = slots;
        }

        @Override
        public int intValue(int key) {
            Object value = slots.get(key);
            // A missing or non-number slot gives 0; other Number types are truncated, so 2.9 gives
            // 2.
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        @Override
        public boolean booleanValue(int key) {
            // True only for a stored Boolean.TRUE; a missing key gives false.
            return Boolean.TRUE.equals(slots.get(key));
        }

        @Override
        public <T> T objectValue(int key, Class<T> type) {
            Object value = slots.get(key);
            // A wrong type gives null instead of a ClassCastException: a slot holding Integer 5,
            // read as String, is null.
            return type.isInstance(value) ? type.cast(value) : null;
        }
    }
}
