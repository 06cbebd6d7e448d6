package unnamed;

import com.zenvolix.lib.FCore;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

/**
 * MMKV-backed property whose setter stores a value and then stops all packages. This happens only
 * when the stored value is a Boolean that differs from the new one.
 */
public class StopOnChangePreference<Data> extends MmkvProperty<Data> {
    public StopOnChangePreference(@NotNull String key, Data value, @NotNull MMKV mmkv) {
        super(key, value, mmkv);
    }

    @Override
    public Data getValue(@NotNull Object thisRef, @NotNull KProperty<?> property) {
        return super.getValue(thisRef, property);
    }

    @Override
    public void setValue(@NotNull Object thisRef, @NotNull KProperty<?> property, Data value) {
        // In every other case, including a non-Boolean stored value or an equal Boolean, the
        // setter returns without writing.
        Data oldValue = getValue(thisRef, property);
        if (oldValue instanceof Boolean
                && !Intrinsics.areEqual(oldValue,value)) {
            super.setValue(thisRef, property, value);
            FCore.Companion.get().stopAllPackages();
        }
    }
}
