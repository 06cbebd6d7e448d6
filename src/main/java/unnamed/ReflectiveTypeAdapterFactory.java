/*
 * Builds Gson type adapters that serialize and deserialize objects field by field through
 * reflection. create asks getBoundFields for a map from JSON name to BoundField, walking from the
 * requested class up through each superclass; createBoundField pairs each Java field with an
 * adapter. ReflectiveAdapter constructs an instance and fills the matching fields on read, and
 * writes the map's fields in insertion order. The Excluder decides inclusion for each direction,
 * and names come from SerializedName or the naming strategy.
 */
package unnamed;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过反射序列化和反序列化字段的类型适配器
 */
@SuppressWarnings("Java8ReplaceApisCheck")
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorConstructor;
    public final FieldNamingStrategy fieldNamingStrategy;
    public final Excluder excluder;
    public final JsonAdapterResolver jsonAdapterFactory;

    public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor,
                                        FieldNamingStrategy fieldNamingStrategy,
                                        Excluder excluder,
                                        JsonAdapterResolver jsonAdapterFactory) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.excluder = excluder;
        this.jsonAdapterFactory = jsonAdapterFactory;
    }

    /**
     * Creates the reader and writer for one Java field under one JSON name. The serialize and
     * deserialize flags say whether this name takes part in each direction.
     */
    public final BoundField createBoundField(final Gson context, final Field field, final String name,
                                        final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter<?> mapped = null;
        // 判断是否通过注解指定了类型适配器
        if (annotation != null) {
            mapped = jsonAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldType, annotation);
        }
        // Records whether the adapter came from the annotation, which decides below whether writes
        // are wrapped.
        final boolean jsonAdapterPresent = mapped != null;
        // Without an annotation adapter, Gson's own adapter for the resolved field type is used.
        if (mapped == null) mapped = context.getAdapter(fieldType);

        final TypeAdapter<?> typeAdapter = mapped;
        return new BoundField(name, serialize, deserialize) {
            @SuppressWarnings({"unchecked", "rawtypes"}) // 通过直接类型 使用了原始类型
            @Override
            public void write(JsonWriter writer, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = field.get(value);
                // An annotation adapter is used as it is. Otherwise the adapter is wrapped,
                // together with the field's declared type, in a RuntimeTypeAdapterWrapper.
                TypeAdapter t = jsonAdapterPresent ? typeAdapter
                        : new RuntimeTypeAdapterWrapper<Object>(context, typeAdapter, fieldType.getType());
                t.write(writer, fieldValue);
            }

            @Override
            public void read(JsonReader reader, Object value)
                    throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
                // When the adapter returns null for a primitive field, for example JSON null for
                // an int, the assignment is skipped. The field then keeps the value the
                // constructor gave it.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean isWritten(Object value) throws IOException, IllegalAccessException {
                // A field is written only if it takes part in serialization and does not hold the
                // owning object itself. This stops a self-referencing field from recursing without
                // end.
                return serialized && field.get(value) != value;
            }
        };
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();

        // Primitive classes are not assignable to Object, so null is returned and Gson goes on to
        // other factories.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }

        ObjectConstructor<T> constructor = constructorConstructor.get(type);
        return new ReflectiveAdapter<>(constructor, getBoundFields(gson, type, raw));
    }

    /**
     * Returns fields keyed by JSON name in the order found: the requested class's own fields
     * first, then each superclass up to but not including Object. An interface yields an empty
     * map.
     */
    public final Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, BoundField> result = new LinkedHashMap<>();
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.getType();
        // 类型递归
        while (raw != Object.class) {
            Field[] declaredFields = raw.getDeclaredFields();
            // 遍历字段 最终将所有继承上的字段全部反射取出 包括隐藏字段
            for (Field field : declaredFields) {
                // Each direction is checked separately, and a field excluded from both is skipped
                // entirely.
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                if (!serialize && !deserialize) {
                    continue;
                }
                field.setAccessible(true);
                // 获取字段实际类型
                Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = getFieldNames(field);
                BoundField previous = null;
                // For @SerializedName(value = "a", alternate = {"b"}), this loop adds "a" for both
                // directions and "b" for reading only.
                for (int i = 0, size = fieldNames.size(); i < size; ++i) {
                    String name = fieldNames.get(i);
                    // 如果不是第一个名称 那么不需要序列化 因为 serializedName 属性中只有第一个名称用于序列化
                    if (i != 0) serialize = false;
                    BoundField boundField = createBoundField(context, field, name,
                            TypeToken.get(fieldType), serialize, deserialize);
                    BoundField replaced = result.put(name, boundField);
                    // Keeps the first entry that one of these names displaced, so that any clash
                    // fails below.
                    if (previous == null) previous = replaced;
                }
                // Two fields that resolve to the same JSON name are rejected instead of one
                // silently winning. This includes a subclass field and a superclass field of the
                // same name.
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType
                            + " declares multiple JSON fields named " + previous.name);
                }
            }
            // 开始处理父类字段
            type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
            raw = type.getRawType();
        }
        return result;
    }

    public static boolean includeField(Field f, boolean serialize, Excluder excluder) {
        // A field is included only when neither its declared type nor the field itself is excluded
        // for the given direction.
        return !excluder.excludeClass(f.getType(), serialize) && !excluder.excludeField(f, serialize);
    }

    public boolean includeField(Field f, boolean serialize) {
        return includeField(f, serialize, excluder);
    }

    /**
     * 获取字段名称 会处理 {@link SerializedName} 注解
     *
     * @param f 当前字段
     */
    public final List<String> getFieldNames(Field f) {
        // Without @SerializedName, the naming strategy supplies a single name. With it, value
        // comes first and the alternates follow in declared order, so only the first name is later
        // used for writing.
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        if (annotation == null) {
            String name = fieldNamingStrategy.translateName(f);
            return Collections.singletonList(name);
        }

        String serializedName = annotation.value();
        String[] alternates = annotation.alternate();
        if (alternates.length == 0) {
            return Collections.singletonList(serializedName);
        }

        List<String> fieldNames = new ArrayList<>(alternates.length + 1);
        fieldNames.add(serializedName);
        for (String alternate : alternates) {
            fieldNames.add(alternate);
        }
        return fieldNames;
    }

    /**
     * One JSON name bound to one Java field, with flags saying whether that name is written and
     * whether it is read.
     */
    public abstract static class BoundField {
        public final String name;
        public final boolean serialized;
        public final boolean deserialized;

        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }

        public abstract void write(JsonWriter writer, Object source) throws IOException, IllegalAccessException;

        public abstract void read(JsonReader reader, Object target) throws IOException, IllegalAccessException;

        public abstract boolean isWritten(Object value) throws IOException, IllegalAccessException;
    }

    /**
     * 通过反射读写对象字段的适配器
     */
    public static final class ReflectiveAdapter<T> extends TypeAdapter<T> {
        public final ObjectConstructor<T> valueConstructor;
        /**
         * Maps each JSON name to its field; the map's iteration order is the order in which fields
         * are written.
         */
        public final Map<String, BoundField> boundFields;

        public ReflectiveAdapter(ObjectConstructor<T> valueConstructor, Map<String, BoundField> boundFields) {
            this.valueConstructor = valueConstructor;
            this.boundFields = boundFields;
        }

        @Override
        public T read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            // The instance is created before any field is read, so fields missing from the JSON
            // keep whatever the constructor set.
            T instance = valueConstructor.construct();

            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    BoundField field = boundFields.get(name);
                    // Unknown names and names excluded from reading are consumed and ignored,
                    // which keeps the reader in step.
                    if (field == null || !field.deserialized) {
                        reader.skipValue();
                    } else {
                        // 进行反射
                        field.read(reader, instance);
                    }
                }
            } catch (IllegalStateException e) {
                // Reader state errors inside the object, such as an unexpected token, surface as
                // JsonSyntaxException.
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // Fields were made accessible when they were bound, so an access failure here is
                // treated as impossible.
                throw new AssertionError(e);
            }
            reader.endObject();
            return instance;
        }

        @Override
        public void write(JsonWriter writer, T value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }

            writer.beginObject();
            try {
                for (BoundField boundField : boundFields.values()) {
                    // Alternate names are bound for reading only and fail isWritten, so each field
                    // is written once, under its first name.
                    if (boundField.isWritten(value)) {
                        writer.name(boundField.name);
                        boundField.write(writer, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            writer.endObject();
        }
    }
}
