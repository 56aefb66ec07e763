/*
 * Immutable value pairing a map of alarms with the meal ids whose alarms are suppressed and a flag
 * marking the plan complete. Equality and hashing cover all three fields.
 */
package app.reminder;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class AlarmPlan {
    public final LinkedHashMap<Integer, PlannedAlarm> alarms;
    public final LinkedHashSet<Integer> suppressedMealIds;
    public final boolean complete;

    public AlarmPlan(LinkedHashMap<Integer, PlannedAlarm> alarms, LinkedHashSet<Integer> suppressedMealIds, boolean complete) {
        this.alarms = alarms;
        this.suppressedMealIds = suppressedMealIds;
        this.complete = complete;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlarmPlan)) {
            return false;
        }
        AlarmPlan alarmPlan = (AlarmPlan) obj;
        // Map and set equality ignore insertion order, so two plans built in different orders
        // still compare equal.
        return this.alarms.equals(alarmPlan.alarms) && this.suppressedMealIds.equals(alarmPlan.suppressedMealIds) && this.complete == alarmPlan.complete;
    }

    public final int hashCode() {
        // Combines as (alarms * 31 + suppressed) * 31 + Boolean.hashCode(complete), so flipping
        // only the flag changes the hash.
        return Boolean.hashCode(this.complete) + ((this.suppressedMealIds.hashCode() + (this.alarms.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "AlarmPlan(alarms=" + this.alarms + ", suppressedMealIds=" + this.suppressedMealIds + ", complete=" + this.complete + ")";
    }
}
