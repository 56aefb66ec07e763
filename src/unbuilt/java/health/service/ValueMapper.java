/*
 * Function whose behavior is chosen by kind. Kind 0 stores an Integer in a DataHolder2 source and
 * returns it, and any other kind passes an Operations source and the input to vc3.a.
 */
package health.service;

import java.util.function.Function;

import client.DataHolder2;

import operation.Operations;

import yads.vc3;

public final class ValueMapper implements Function {
    public final int kind;
    public final Object source;

    public ValueMapper(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Integer num = (Integer) obj;
                DataHolder2 dataHolder2 = (DataHolder2) this.source;
                // A null source fails here with a NullPointerException before anything is stored.
                dataHolder2.getClass();
                dataHolder2.value = num;
                // Returns the field right after writing it, so apply(7) sets value to 7 and
                // returns 7. A null input is stored and returned as null.
                return dataHolder2.value;
            default:
                return vc3.a((Operations) this.source, obj);
        }
    }
}
