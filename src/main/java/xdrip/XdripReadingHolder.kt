/*
 * The latest glucose reading that XdripBroadcastReceiver accepted, kept in memory for getLastReading
 * (app.alarm.ReminderChannelHandler kind 1).
 */
package xdrip

import app.reminder.XdripReading

object XdripReadingHolder {
    @Volatile
    var latest: XdripReading? = null
}
