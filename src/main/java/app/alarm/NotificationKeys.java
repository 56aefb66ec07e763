/*
 * Holds two fixed sets of notification setting key names, one for repeat options and one for alarm
 * scheduling modes, for membership checks.
 */
package app.alarm;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Abstract and holding only static fields, so it is never instantiated.
 */
public abstract class NotificationKeys {
    public static final Set<String> alarmModeKeys;
    public static final Set<String> repeatKeys;

    static {
        repeatKeys = SetsKt.setOf(new String[]{"repeatInterval", "repeatIntervalMilliseconds", "scheduledNotificationRepeatFrequency", "matchDateTimeComponents"});
        alarmModeKeys = SetsKt.setOf(new String[]{"alarmClock", "exact", "exactAllowWhileIdle", "inexact", "inexactAllowWhileIdle"});
    }
}
