/*
 * Fluent builder for a Result. Each setter records one field and returns the builder for chaining,
 * and build copies the fields into an immutable ResultImpl. Unset fields default to false, -1 and
 * null, except values, which is replaced by a ValueSet from a fresh ValueSetBuilder when null.
 */
package unnamed;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class ResultBuilder {
    public boolean success = false;
    public int code = -1;
    public String message = null;
    public ValueSet values = null;

    public static final ResultBuilder create() {
        return new ResultBuilder();
    }

    /**
     * Each call creates a new ResultImpl from the current fields, so the builder can be changed
     * and built again.
     */
    public Result build() {
        return new ResultImpl(
                success,
                code,
                message,
                (null == values) ?
                        ValueSetBuilder.create().build() :
                        values
        );

    }

    public ResultBuilder setCode(int code) {
        this.code = code;
        return this;
    }

    public ResultBuilder setValues(ValueSet values) {
        this.values = values;
        return this;
    }

    public ResultBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ResultBuilder setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Read-only result holding the four values captured when build ran.
     */
    public static final class ResultImpl implements Result {
        public final boolean success;
        public final int code;
        public final String message;
        public final ValueSet values;


        public ResultImpl(boolean success, int code, String message, ValueSet values) {
            this.success = success;
            this.code = code;
            this.message = message;
            this.values = values;
        }

        @Override
        public int code() {
            return code;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public String message() {
            return message;
        }

        @Override
        public ValueSet values() {
            return values;
        }
    }
}
