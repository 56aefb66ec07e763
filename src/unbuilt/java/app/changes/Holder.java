/*
 * Holds one final reference, fixed when the constructor runs.
 */
package app.changes;

import p2.n1_2;

public final class Holder {
    public final n1_2 value;

    public Holder(n1_2 value) {
        this.value = value;
    }
}
