/*
 * Takes two strings and passes them, with the captured jm4 owner, to k12.a for kind 0 or k40.a
 * otherwise. Both inputs are cast to String, so a non-string argument throws ClassCastException
 * while null passes the cast.
 */
package app.dispatch;

import yads.jm4;
import yads.k12;
import yads.k40;

public final class StringPairFunction implements i9.e_2 {

    public final int kind;
    public final jm4 owner;

    public StringPairFunction(jm4 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                return k12.a(this.owner, (String) first, (String) second);
            }
            default: {
                return k40.a(this.owner, (String) first, (String) second);
            }
        }
    }
}
