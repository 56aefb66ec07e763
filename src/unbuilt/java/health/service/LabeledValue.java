/*
 * Immutable pairing of a label with an integer kind. Only kind 1 has a custom string form.
 */
package health.service;

import app.health.aggregate.Helpers;

public final class LabeledValue {
    public final int kind;
    public final String label;

    public LabeledValue(String label, int kind) {
        this.kind = kind;
        this.label = label;
    }

    @Override
    public String toString() {
        // Kind 1 is built from "<", then the label, then '>', so the label x gives <x>. Every
        // other kind falls back to Object's class-and-hash form.
        switch (this.kind) {
            case 1:
                return Helpers.appendStringChar(new StringBuilder("<"), this.label, '>');
            default:
                return super.toString();
        }
    }
}
