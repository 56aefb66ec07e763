/*
 * Statement binder that can also run its compiled SQL; execute returns nothing.
 */
package storage.sqlite;

public interface SqliteStatement extends StatementBinder {
    void execute();
}
