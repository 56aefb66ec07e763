/*
 * Immutable-reference value object that bundles an alarms map, a set of suppressed meal ids and a
 * completeness flag, with equality, hashing and text built from all three.
 */
package app.alarm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class AlarmPlan {
    public final LinkedHashMap alarms;
    public final boolean complete;
    public final LinkedHashSet suppressedMealIds;

    /**
     * The constructor stores the given collections as-is, so later changes to them show through
     * this plan.
     */
    public AlarmPlan(LinkedHashMap alarms, LinkedHashSet suppressedMealIds, boolean complete) {
        this.alarms = alarms;
        this.suppressedMealIds = suppressedMealIds;
        this.complete = complete;
    }

    @Override
    public final boolean equals(Object other) {
        // Map and set equality ignore insertion order, so plans holding the same entries in
        // different orders are equal.
        if (this != other) {
            return other instanceof AlarmPlan
                    && this.alarms.equals(((AlarmPlan) other).alarms)
                    && this.suppressedMealIds.equals(((AlarmPlan) other).suppressedMealIds)
                    && this.complete == ((AlarmPlan) other).complete;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With an empty map and an empty set: (0 * 31 + 0) * 31 + 1231 = 1231 when complete is
        // true, 1237 when false.
        return Boolean.hashCode(this.complete)
                + (this.suppressedMealIds.hashCode() + (this.alarms.hashCode() * 31)) * 31;
    }

    @Override
    public final String toString() {
        return "AlarmPlan(alarms=" + this.alarms
                + ", suppressedMealIds=" + this.suppressedMealIds
                + ", complete=" + this.complete + ")";
    }
}
