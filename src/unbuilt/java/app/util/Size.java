/*
 * Immutable width and height pair; each value passes through e_2.a before it is stored, and
 * equality, hashing and text use both values.
 */
package app.util;

import app.util.e_2;

public final class Size {

    public final float width;

    public final float height;

    public Size(float width, float height) {
        e_2.a("width", width);
        this.width = width;
        e_2.a("height", height);
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Size)) {
            return false;
        }
        Size that = (Size) other;
        // Plain float comparison: a NaN width or height never equals anything, including itself.
        return that.width == this.width && that.height == this.height;
    }

    @Override
    public final int hashCode() {
        // Equal bit patterns cancel under XOR, so every size with equal width and height hashes to
        // 0.
        return Float.floatToIntBits(this.width) ^ Float.floatToIntBits(this.height);
    }

    @Override
    public final String toString() {
        // For example, width 2 and height 3 print as "2.0x3.0".
        return this.width + "x" + this.height;
    }
}
