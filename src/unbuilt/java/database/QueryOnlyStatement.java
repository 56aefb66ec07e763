package database;

import l6.e_2;

import y4.u_2;

public final class QueryOnlyStatement implements i9.a_2 {
    public final int kind;
    public final e_2 database;
    public final String sql;

    public QueryOnlyStatement(e_2 database, String sql, int kind) {
        this.kind = kind;
        this.database = database;
        this.sql = sql;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                final var statement = this.database.k(sql);
                u_2.r(statement, "PRAGMA query_only = 1");
                return statement;
            }
            // Every other kind only prepares sql.
            default: {
                return this.database.k(sql);
            }
        }
    }
}
