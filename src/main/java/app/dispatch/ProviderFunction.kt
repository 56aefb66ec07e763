/*
 * Computes a value from source, chosen by kind. Kind 23 reads two string resources into a
 * ChannelLabel. Kind 24 returns the plugin's activity. Any other kind throws IllegalStateException
 * from error().
 */
package app.dispatch

import android.content.res.Resources

import com.lorvobex.R

import app.reminder.NotificationChannels.ChannelLabel
import app.reminder.ReminderAlarmPlugin

/**
 * Nullary function holding [source]; [kind] selects what is computed from it.
 */
class ProviderFunction(
    val source: Any?,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        23 -> {
            val resources = source as Resources
            val name = resources.getString(R.string.timezone_reschedule_channel_name)
            val description = resources.getString(R.string.timezone_reschedule_channel_description)
            ChannelLabel(name, description)
        }
        24 -> (source as ReminderAlarmPlugin).activity
        else -> error("Unknown kind $kind")
    }
}
