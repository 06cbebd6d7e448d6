/*
 * A SizeProvider that returns the same size for any rectangle and ignores the position passed in.
 * Equality and hash depend only on that float.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class ConstantSize implements SizeProvider {
    public final float size;

    public ConstantSize(float size) {
        this.size = size;
    }

    @Override
    public float getSize(@NonNull RectF outPosition) {
        return this.size;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConstantSize)) {
            return false;
        }
        return this.size == ((ConstantSize) o).size;
    }

    public int hashCode() {
        // Arrays.hashCode over one element gives 31 + Float.valueOf(size).hashCode().
        return Arrays.hashCode(new Object[] { Float.valueOf(this.size) });
    }
}
