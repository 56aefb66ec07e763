/*
 * Closable contract taking a readOnly flag, a block and a continuation.
 */
package database;

public abstract interface TransactionRunner extends AutoCloseable {
    Object runInTransaction(boolean readOnly, i9.e_2 block, a9.c_2 continuation);
}
