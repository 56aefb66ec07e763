package util.collections;

import collections.ArrayOps;

public abstract class ArrayUtils {

    public static final long[] EMPTY_LONG_ARRAY;

    static {
        long[] jArr = HashTables.EMPTY_METADATA;
        int i10 = HashTables.capacityForSize(0);
        int c = i10 > 0 ? Math.max(7, HashTables.normalizeCapacity(i10)) : 0;
        if (c != 0) {
            int i11 = (c + 15) & (-8);
            int i12 = i11 >> 3;
            long[] jArr2 = new long[i12];
            ArrayOps.fill(jArr2);
            jArr = jArr2;
        }
        int i13 = c >> 3;
        int i14 = (c & 7) << 3;
        long j10 = 255L << i14;
        jArr[i13] = (jArr[i13] & (~j10)) | j10;
        long[] jArr3 = new long[c];
        EMPTY_LONG_ARRAY = new long[0];
    }
}
