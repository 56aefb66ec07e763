/*
 * Immutable value holding per-meal overrides and a set of cancellations, with equality, hashing
 * and toString over both.
 */
package app.reminder;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class MealExceptions {
    public final LinkedHashMap<String, Integer> overrides;
    public final LinkedHashSet<String> cancellations;

    public MealExceptions(LinkedHashMap<String, Integer> overrides, LinkedHashSet<String> cancellations) {
        this.overrides = overrides;
        this.cancellations = cancellations;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MealExceptions)) {
            return false;
        }
        MealExceptions mealExceptions = (MealExceptions) obj;
        // Both collections compare by content regardless of insertion order.
        return this.overrides.equals(mealExceptions.overrides) && this.cancellations.equals(mealExceptions.cancellations);
    }

    public final int hashCode() {
        // The result is overrides.hashCode() * 31 + cancellations.hashCode(), matching the fields
        // checked by equals.
        return this.cancellations.hashCode() + (this.overrides.hashCode() * 31);
    }

    public final String toString() {
        return "MealExceptions(overrides=" + this.overrides + ", cancellations=" + this.cancellations + ")";
    }
}
