/*
 * The latest glucose reading that XdripBroadcastReceiver accepted, kept in memory for getLastReading
 * (glucose.ReadingCache in app.alarm.ReminderChannelHandler is this holder under another name).
 */
package xdrip

import app.reminder.XdripReading

object XdripReadingHolder {
    @Volatile
    var latest: XdripReading? = null
}
