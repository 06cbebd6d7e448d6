/*
 * Maps a delegated property onto one key in an MMKV store. Reads and writes pick the matching
 * decode or encode call from the runtime type of the value: getValue looks at defaultValue,
 * setValue looks at the assigned value.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import kotlin.reflect.KProperty;

/**
 * 通过属性代理的方式来实现操作MMKV缓存
 *
 * @param key 键名
 * @param defaultValue 默认值，类型支持Int, Long, Float, String, Boolean
 * @param mmkvImpl 用哪个MMKV实现来进行操作
 */
open class MmkvProperty<Data>(
        private val key: String,
        private val defaultValue: Data,
        private val mmkvImpl: MMKV
) {

    @Suppress("UNCHECKED_CAST")
    open operator fun getValue(thisRef: Any, property: KProperty<*>): Data {
        // Example: a defaultValue of 0 selects decodeInt. A null defaultValue matches no branch
        // and throws. The cast to the erased Data type is not checked at runtime, so the elvis
        // fallback only replaces a null decode result.
        return when (defaultValue) {
            is Int -> mmkvImpl.decodeInt(key, defaultValue)
            is Long -> mmkvImpl.decodeLong(key, defaultValue)
            is Float -> mmkvImpl.decodeFloat(key, defaultValue)
            is String -> mmkvImpl.decodeString(key, defaultValue)
            is Boolean -> mmkvImpl.decodeBool(key, defaultValue)
            else -> throw IllegalArgumentException("This type $defaultValue can not be saved into mmkv")
        } as? Data ?: defaultValue
    }

    open operator fun setValue(thisRef: Any, property: KProperty<*>, data: Data?) {
        // Assigning null removes the key, so the next read returns defaultValue.
        if (data == null) {
            mmkvImpl.removeValueForKey(key)
            return
        }
        when (data) {
            is Int -> mmkvImpl.encode(key, data)
            is Long -> mmkvImpl.encode(key, data)
            is Float -> mmkvImpl.encode(key, data)
            is String -> mmkvImpl.encode(key, data)
            is Boolean -> mmkvImpl.encode(key, data)
            else -> throw IllegalArgumentException("This type $defaultValue can not be saved into Preferences")
        }
    }
}
