/*
 * Creates the app's Android notification channels and relabels them for a locale, caching the
 * labels of three channels in a private SharedPreferences file so later creation can reuse them.
 * ensureChannels creates only missing channels, taking cached labels or built-in fallback text;
 * applyLocale writes the cache first, then renames existing channels. toChannelMap and
 * toChannelText check untyped input for exact key sets before createChannelText validates the
 * strings. Both entry points hold lock, which also guards updating.
 */
package app.alarm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.RingtoneManager
import com.lorvobex.R
import java.util.IllformedLocaleException
import java.util.Locale

object NotificationChannels {
    val lock = Any()

    // Set while a cache write is pending; stays set when the commit fails so the next call rewrites the cache.
    var updating: Boolean = false

    val channelIds = setOf(
        "sugar_control_channel",
        "split_dose_channel",
        "subscription_channel",
        "injection_channel",
        "meal_schedule_channel",
        "medication_channel",
        "medication_stock_channel",
    )
    val channelFieldKeys = setOf("name", "description")
    /**
     * Only these three channels get their labels written to the preference cache, so only they can
     * be created with cached text.
     */
    val localizedChannelIds = listOf(
        "injection_channel",
        "meal_schedule_channel",
        "medication_channel",
    )
    val russianLocale: Locale = Locale.forLanguageTag("ru")
    /**
     * Creates a channel only when getNotificationChannel returns null, so existing channels keep
     * their current labels here.
     */
    fun ensureChannels(ctx: Context, includeMedicationReminder: Boolean) {
        synchronized(lock) {
            val nm = getNotificationManager(ctx)
            // If opening the preferences fails, prefs is null, loadChannelText returns null and
            // the fallback labels are used.
            val prefs = try {
                ctx.getSharedPreferences("notification_channel_language", Context.MODE_PRIVATE)
            } catch (_: RuntimeException) {
                null
            }
            if (nm.getNotificationChannel("injection_channel") == null) {
                val injectionText = loadChannelText(prefs, "injection_channel")
                    ?: Labels("Инсулиновые инъекции", "Напоминания о плановых и постконтрольных действиях")
                val injection = NotificationChannel("injection_channel", injectionText.name, NotificationManager.IMPORTANCE_HIGH)
                injection.description = injectionText.description
                nm.createNotificationChannel(injection)
            }
            if (nm.getNotificationChannel("meal_schedule_channel") == null) {
                val mealText = loadChannelText(prefs, "meal_schedule_channel")
                    ?: Labels("Режим питания", "Напоминания о приёме пищи по расписанию")
                val meal = NotificationChannel("meal_schedule_channel", mealText.name, NotificationManager.IMPORTANCE_HIGH)
                meal.description = mealText.description
                nm.createNotificationChannel(meal)
            }
            // With includeMedicationReminder false, the medication channel is not created here.
            if (includeMedicationReminder) createMedicationChannel(
                nm,
                prefs,
                Labels("Приём лекарств", "Напоминания о приёме лекарств"),
            )
        }
    }

    /**
     * Gives null for a null or blank tag, a tag Locale.Builder rejects, or one with an empty
     * language part.
     */
    fun parseLocale(tag: String?): Locale? {
        if (tag == null || tag.isBlank()) return null
        return try {
            Locale.Builder().setLanguageTag(tag).build().takeIf { it.language.isNotEmpty() }
        } catch (_: IllformedLocaleException) {
            null
        }
    }

    /**
     * Keys must equal channelIds exactly, or the result is null. The return inside the inline
     * forEach exits the whole function, so one invalid entry also yields null, never a partial
     * map.
     */
    fun toChannelMap(raw: Any?): LinkedHashMap<String, Labels>? {
        val source = raw as? Map<*, *> ?: return null
        if (source.keys != channelIds) return null
        val result = LinkedHashMap<String, Labels>(channelIds.size)
        channelIds.forEach { id ->
            result[id] = toChannelText(source[id]) ?: return null
        }
        return result
    }

    /**
     * Returns false only when the cache commit fails; no channel is touched then, and updating
     * stays true so the next call rewrites the cache even if stored values already match.
     */
    fun applyLocale(
        ctx: Context,
        locale: Locale,
        strings: LinkedHashMap<String, Labels>,
    ): Boolean = synchronized(lock) {
        val prefs = ctx.getSharedPreferences("notification_channel_language", Context.MODE_PRIVATE)
        // Seven entries: the locale tag plus name and description of each cached channel; getValue
        // throws if strings lacks one of those ids.
        val values = buildMap {
            put("locale", locale.toLanguageTag())
            localizedChannelIds.forEach { channelId ->
                val text = strings.getValue(channelId)
                put("$channelId.name", text.name)
                put("$channelId.description", text.description)
            }
        }
        // A write is needed after an earlier failed commit or when any stored value differs; if
        // all match, nothing is written.
        var needsCacheWrite = updating
        if (!needsCacheWrite && values.isNotEmpty()) {
            for (entry in values.entries) {
                if (prefs.safeGetString(entry.key) != entry.value) {
                    needsCacheWrite = true
                    break
                }
            }
        }
        if (needsCacheWrite) {
            val editor = prefs.edit()
            for (entry in values.entries) {
                editor.putString(entry.key, entry.value)
            }
            updating = true
            if (!editor.commit()) return false
            updating = false
        }
        val nm = getNotificationManager(ctx)
        // Renames every channel in strings, not only the cached three, and skips channels not yet
        // created; passing an existing channel to createNotificationChannel updates its name and
        // description.
        strings.forEach { (channelId, text) ->
            val channel = nm.getNotificationChannel(channelId) ?: return@forEach
            if (channel.name?.toString() != text.name || channel.description != text.description) {
                channel.name = text.name
                channel.description = text.description
                nm.createNotificationChannel(channel)
            }
        }
        // Timezone channel labels come from app resources resolved under the requested locale,
        // using a copy of the current configuration.
        val localized = Configuration(ctx.resources.configuration)
        localized.setLocale(locale)
        val tz = ctx.createConfigurationContext(localized).resources
        val tzName = tz.getString(R.string.timezone_reschedule_channel_name)
        val tzDesc = tz.getString(R.string.timezone_reschedule_channel_description)
        val tzCh = nm.getNotificationChannel("timezone_reschedule_channel")
        if (tzCh != null && (tzCh.name?.toString() != tzName || tzCh.description != tzDesc)) {
            tzCh.name = tzName
            tzCh.description = tzDesc
            nm.createNotificationChannel(tzCh)
        }
        true
    }

    /**
     * Returns early if the channel exists, so its importance, sound and vibration settings apply
     * only when it is first created.
     */
    fun createMedicationChannel(
        nm: NotificationManager,
        prefs: SharedPreferences?,
        fallback: Labels,
    ) {
        if (nm.getNotificationChannel("medication_channel") != null) return
        val text = loadChannelText(prefs, "medication_channel") ?: fallback
        val channel = NotificationChannel(
            "medication_channel",
            text.name,
            NotificationManager.IMPORTANCE_MAX,
        )
        channel.description = text.description
        channel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build(),
        )
        channel.enableVibration(true)
        channel.enableLights(false)
        channel.setShowBadge(true)
        nm.createNotificationChannel(channel)
    }

    fun loadChannelText(prefs: SharedPreferences?, channelId: String): Labels? =
        createChannelText(prefs?.safeGetString("$channelId.name"), prefs?.safeGetString("$channelId.description"))

    /**
     * A non-string value under key reads as null instead of throwing.
     */
    private fun SharedPreferences.safeGetString(key: String): String? = try {
        getString(key, null)
    } catch (_: ClassCastException) {
        null
    }

    /**
     * Needs exactly the keys name and description, each a string; any other shape gives null.
     */
    fun toChannelText(raw: Any?): Labels? {
        val source = raw as? Map<*, *> ?: return null
        if (source.keys != channelFieldKeys) return null
        return createChannelText(source["name"] as? String, source["description"] as? String)
    }

    /**
     * Both texts must be non-blank and at most 1000 characters; a blank name or a 1001-character
     * description gives null.
     */
    fun createChannelText(name: String?, description: String?): Labels? {
        if (name.isNullOrBlank() || name.length > 1000 ||
            description.isNullOrBlank() || description.length > 1000
        ) return null
        return Labels(name, description)
    }

    fun getNotificationManager(ctx: Context): NotificationManager =
        ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
