/*
 * A ValueCallback that starts either with no value or with a fixed one handed to the parent
 * constructor.
 */
package unnamed;

import androidx.annotation.Nullable;

/**
 * A value callback handed to content through a key path.
 */
public class LottieValueCallback<T> extends ValueCallback<T> {
    public LottieValueCallback() {
    }

    public LottieValueCallback(@Nullable T value) {
        super(value);
    }
}
