/*
 * Holds two fixed sets of string keys: names of repeat-related settings and names of alarm
 * scheduling modes.
 */
package app.reminder;

import kotlin.collections.ArraysKt;

import java.util.Set;

public abstract class AlarmParams {

    public static final Set repeatKeys = ArraysKt.toSet(new String[]{
            "repeatInterval", "repeatIntervalMilliseconds", "scheduledNotificationRepeatFrequency", "matchDateTimeComponents"
    });
    public static final Set alarmModeKeys = ArraysKt.toSet(new String[]{
            "alarmClock", "exact", "exactAllowWhileIdle", "inexact", "inexactAllowWhileIdle"
    });
}
