/*
 * Applies one of four sc3 static methods to the captured list and the input cast to pe2. Kinds 0
 * to 2 choose a, b or c, and any other kind chooses d.
 */
package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import yads.pe2;
import yads.sc3;

public final class ListPredicateFunction implements i9.c_2 {

    public final int kind;
    /**
     * Declared as List, but the constructor only accepts an ArrayList. The reference is stored as
     * it is, so later changes the caller makes to the list are seen by every call.
     */
    public final List items;

    public ListPredicateFunction(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return sc3.a(this.items, (pe2) value);
            }
            case 1: {
                return sc3.b(this.items, (pe2) value);
            }
            case 2: {
                return sc3.c(this.items, (pe2) value);
            }
            default: {
                return sc3.d(this.items, (pe2) value);
            }
        }
    }
}
