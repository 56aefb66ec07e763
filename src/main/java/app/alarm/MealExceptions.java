/*
 * Value object pairing per-meal overrides with a set of cancellations; equality, hash and text
 * come from both collections.
 */
package app.alarm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class MealExceptions {
    public final LinkedHashSet cancellations;
    public final LinkedHashMap overrides;

    /**
     * The argument order, overrides first and then cancellations, differs from the field order
     * above.
     */
    public MealExceptions(LinkedHashMap overrides, LinkedHashSet cancellations) {
        this.overrides = overrides;
        this.cancellations = cancellations;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MealExceptions)) {
            return false;
        }
        MealExceptions mealExceptions = (MealExceptions) obj;
        // Map and set equality ignore insertion order, so only the entries matter.
        return this.overrides.equals(mealExceptions.overrides) && this.cancellations.equals(mealExceptions.cancellations);
    }

    @Override
    public final int hashCode() {
        // With both collections empty the hash is 0 + 0 * 31 = 0.
        return this.cancellations.hashCode() + (this.overrides.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "MealExceptions(overrides=" + this.overrides + ", cancellations=" + this.cancellations + ")";
    }
}
