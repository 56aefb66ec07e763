/*
 * Closeable that binds values to statement parameters by index, with one setter each for blob,
 * double, long and string values and one for null.
 */
package storage.sqlite;

import java.io.Closeable;

public interface StatementBinder extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
