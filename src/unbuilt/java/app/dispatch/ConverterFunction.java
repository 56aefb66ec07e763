/*
 * Maps one input to a result through overloads of a26's static methods, always passing the
 * captured owner first. The kind picks the overload and so the type the input is cast to. Cases 2
 * and 4 both take a String but call a and b respectively.
 */
package app.dispatch;

import yads.a26;
import yads.cm0;
import yads.dm0;
import yads.gm0;
import yads.xl0;

public final class ConverterFunction implements i9.c_2 {

    /**
     * Kinds 0 to 4 select specific overloads. Any other value uses the gm0 overload.
     */
    public final int kind;
    public final a26 owner;

    public ConverterFunction(a26 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return a26.a(this.owner, (xl0) value);
            }
            case 1: {
                return a26.a(this.owner, (cm0) value);
            }
            case 2: {
                return a26.a(this.owner, (String) value);
            }
            case 3: {
                return a26.a(this.owner, (dm0) value);
            }
            case 4: {
                return a26.b(this.owner, (String) value);
            }
            default: {
                return a26.a(this.owner, (gm0) value);
            }
        }
    }
}
