/*
 * One-method contract handing callers a connection object; StatementDelegate implements it.
 */
package database;

public abstract interface ConnectionSource {
    z3.a_2 getConnection();
}
