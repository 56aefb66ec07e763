package app.alarm;

import java.util.Set;

import v8.m_2;

public abstract class NotificationKeys {
    public static final Set alarmModeKeys;
    public static final Set repeatKeys;

    static {
        // The two sets share no names, so a key falls into at most one group.
        repeatKeys = m_2.B0(new String[]{"repeatInterval", "repeatIntervalMilliseconds", "scheduledNotificationRepeatFrequency", "matchDateTimeComponents"});
        alarmModeKeys = m_2.B0(new String[]{"alarmClock", "exact", "exactAllowWhileIdle", "inexact", "inexactAllowWhileIdle"});
    }
}
