/*
 * Holds a shared empty long array, created in a static initializer that also builds a slot-marker
 * table for the capacity HashTables derives for size zero.
 */
package util.collections;

import collections.ArrayOps;

public abstract class ArrayUtils {

    public static final long[] EMPTY_LONG_ARRAY;

    static {
        long[] metadata = HashTables.EMPTY_METADATA;
        int initialCapacity = HashTables.capacityForSize(0);
        int capacity = initialCapacity > 0 ? Math.max(7, HashTables.normalizeCapacity(initialCapacity)) : 0;
        if (capacity != 0) {
            // Rounds capacity plus fifteen down to a multiple of eight, so capacity 7 gives 16
            // bytes, or two words.
            int byteCount = (capacity + 15) & (-8);
            int wordCount = byteCount >> 3;
            long[] newMetadata = new long[wordCount];
            ArrayOps.fill(newMetadata);
            metadata = newMetadata;
        }
        int wordIndex = capacity >> 3;
        int shift = (capacity & 7) << 3;
        long mask = 255L << shift;
        // Sets every bit of the marker byte at position capacity; capacity 7 gives word 0 and
        // shift 56.
        metadata[wordIndex] = (metadata[wordIndex] & (~mask)) | mask;
        EMPTY_LONG_ARRAY = new long[0];
    }
}
