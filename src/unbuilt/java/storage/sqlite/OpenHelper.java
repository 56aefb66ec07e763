/*
 * Closeable handle that names a database, opens it for writing and switches write-ahead logging on
 * or off.
 */
package storage.sqlite;

import java.io.Closeable;

public interface OpenHelper extends Closeable {
    String getDatabaseName();

    SupportDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
