/*
 * Used when Gson meets a field annotated with @JsonAdapter. It builds the named class through
 * Gson's ConstructorConstructor and turns the result into the adapter for that field.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

/**
 * Makes the adapter that a field's @JsonAdapter names: a TypeAdapter as it is, or the one a
 * TypeAdapterFactory creates for the field's type.
 */
public class JsonAdapterResolver {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public TypeAdapter<?> getTypeAdapter(ConstructorConstructor constructorConstructor, Gson gson,
                                         TypeToken<?> fieldType, JsonAdapter annotation) {
        Object instance = constructorConstructor.get(TypeToken.get(annotation.value())).construct();
        TypeAdapter<?> adapter;
        if (instance instanceof TypeAdapter) {
            adapter = (TypeAdapter<?>) instance;
        } else if (instance instanceof TypeAdapterFactory) {
            // A factory may decline the type and return null. Null is then returned as it is,
            // without the nullSafe wrap.
            adapter = ((TypeAdapterFactory) instance).create(gson, fieldType);
        } else {
            throw new IllegalArgumentException("@JsonAdapter value must be a TypeAdapter or"
                    + " TypeAdapterFactory: " + instance.getClass().getName());
        }
        if (adapter != null && annotation.nullSafe()) {
            // nullSafe() reads and writes JSON null itself, so the wrapped adapter never sees a
            // null.
            adapter = adapter.nullSafe();
        }
        return adapter;
    }
}
