/*
 * Gson adapter that wraps the adapter for a declared type. Reads always go to that adapter, while
 * writes may switch to the adapter Gson gives for the value's actual class.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads with the declared type's adapter; writes a value with the adapter of its runtime class
 * when the declared type is a plain class or type variable, so a subclass keeps its own fields.
 */
public class RuntimeTypeAdapterWrapper<T> extends TypeAdapter<T> {
    public final Gson context;
    public final TypeAdapter<T> delegate;
    public final Type type;

    @SuppressWarnings("unchecked")
    public RuntimeTypeAdapterWrapper(Gson context, TypeAdapter<?> delegate, Type type) {
        this.context = context;
        this.delegate = (TypeAdapter<T>) delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = delegate;
        // Only a plain class or type variable is compared with the runtime class; a parameterized
        // type such as List<Animal> and a null value always use the delegate.
        if (value != null && (type instanceof Class || type instanceof TypeVariable)
                && value.getClass() != type) {
            // Example: the declared type is Animal and the value a Dog. Dog's adapter is used
            // unless it is reflective while Animal's is not; then Animal's custom adapter writes
            // the Dog.
            TypeAdapter runtimeAdapter = context.getAdapter(TypeToken.get(value.getClass()));
            // An adapter chosen for the declared type wins over a reflective one for the runtime type.
            if (!(runtimeAdapter instanceof ReflectiveTypeAdapterFactory.ReflectiveAdapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.ReflectiveAdapter) {
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }
}
