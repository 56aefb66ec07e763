/*
 * Closeable database handle offering transactions, statement compilation, raw SQL with or without
 * bind arguments, queries and row updates.
 */
package storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Closeable;

import sql.SqlQuery;

public interface SupportDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    SqliteStatement compileStatement(String sql);

    void endTransaction();

    /**
     * The default only calls endTransaction, so an implementation that needs extra handling must
     * override it.
     */
    default void endTransactionSafely() {
        endTransaction();
    }

    void execSQL(String sql);

    void execSQLWithArgs(String sql, Object[] bindArgs);

    boolean inTransaction();

    boolean isOpen();

    boolean isReadOnly();

    Cursor query(SqlQuery sqlQuery);

    void setTransactionSuccessful();

    /**
     * Takes only the new values and the where arguments; the table and where clause are not passed
     * in.
     */
    int updateRows(ContentValues values, Object[] whereArgs);
}
