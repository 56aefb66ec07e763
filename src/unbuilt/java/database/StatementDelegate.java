/*
 * Adapts either a ConnectionHandle (kind 0) or a u3.d_2 (any other kind) to both ConnectionSource
 * and r3.m_2, forwarding d calls and connection lookups to the wrapped target by casting it.
 */
package database;

public final class StatementDelegate implements ConnectionSource, r3.m_2 {
    public final int kind;
    public final Object target;

    public StatementDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object d(
            String sql, i9.c_2 block, a9.c_2 continuation
    ) {
        // kind is fixed at construction, so a target of the wrong type fails with
        // ClassCastException on first use rather than when built.
        switch (this.kind) {
            case 0: {
                return ((ConnectionHandle) this.target).d(sql, block, continuation);
            }
            default: {
                return ((u3.d_2) this.target).d(sql, block, continuation);
            }
        }
    }

    @Override
    public final z3.a_2 getConnection() {
        switch (this.kind) {
            case 0: {
                // For kind 0 the connection is the handle's connection field.
                return ((ConnectionHandle) this.target).connection;
            }
            default: {
                return ((u3.d_2) this.target).a;
            }
        }
    }
}
