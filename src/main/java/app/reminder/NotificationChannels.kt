/*
 * Keeps Android notification channels for reminders labelled in the language the user chose.
 * ensureChannels creates the injection channel, the meal-schedule channel and, if asked, the
 * medication channel when they are absent. It takes their names from SharedPreferences that
 * applyLocale wrote earlier, and falls back to built-in Russian text. parseLabels and parseLocale
 * check the raw incoming values. applyLocale then saves the locale tag and the three default
 * channels' labels, relabels every existing channel from the parsed map, and relabels the timezone
 * channel from localized resources. Both public writers run under one lock, so creation and
 * relabeling never interleave.
 */
package app.reminder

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

/** Локализация каналов уведомлений и их предварительное создание. */
object NotificationChannels {
    /**
     * Exact set of channel ids that a label payload must contain. parseLabels rejects a map with
     * any missing or extra key, and this set's iteration order fixes the order of the map it
     * returns.
     */
    private val channelIds = setOf(
        "sugar_control_channel",
        "split_dose_channel",
        "subscription_channel",
        "injection_channel",
        "meal_schedule_channel",
        "medication_channel",
        "medication_stock_channel",
    )

    /**
     * Exact key set for one label entry, so an entry with an extra or missing field is rejected.
     */
    private val labelKeys = setOf("name", "description")
    /**
     * Only these three channels have their labels saved to preferences, and they match the
     * channels ensureChannels can create. A channel created later therefore starts with the last
     * translation that was applied.
     */
    private val defaultChannelIds = listOf(
        "injection_channel",
        "meal_schedule_channel",
        "medication_channel",
    )

    val russianLocale = Locale.forLanguageTag("ru")

    /**
     * Shared by ensureChannels and applyLocale, so a channel is never created from preferences
     * that are halfway through being rewritten.
     */
    val lock = Any()

    // Остаётся true, если прошлая запись меток не подтвердилась; тогда запись повторяется.
    private var localeUpdating = false

    /**
     * Pair of visible channel texts. Instances built through createLabel are non-blank and at most
     * 1000 characters each.
     */
    data class ChannelLabel(
        val name: String,
        val description: String,
    )

    /**
     * Reads the keys "<channelId>.name" and "<channelId>.description", for example
     * "injection_channel.name". A null preferences object yields null.
     */
    private fun loadLabel(
        preferences: SharedPreferences?,
        channelId: String,
    ): ChannelLabel? {
        val name = try {
            preferences?.getString("$channelId.name", null)
        } catch (_: ClassCastException) {
            null
        }
        val description = try {
            preferences?.getString("$channelId.description", null)
        } catch (_: ClassCastException) {
            null
        }
        /**
         * Both parts must be valid; otherwise the caller falls back to its default label.
         */
        return createLabel(name, description)
    }

    fun createMedicationChannel(
        notificationManager: NotificationManager,
        preferences: SharedPreferences?,
        defaultLabel: ChannelLabel,
    ) {
        // An existing channel is left as it is; only applyLocale changes its texts.
        if (notificationManager.getNotificationChannel("medication_channel") != null) return

        val label = loadLabel(preferences, "medication_channel") ?: defaultLabel
        // Unlike the other channels, medication reminders get maximum importance and the default
        // notification sound with notification usage. Vibration is on, lights are off and a badge
        // is shown.
        NotificationChannel(
            "medication_channel",
            label.name,
            NotificationManager.IMPORTANCE_MAX,
        ).apply {
            description = label.description
            setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build(),
            )
            enableVibration(true)
            enableLights(false)
            setShowBadge(true)
        }.also { notificationManager.createNotificationChannel(it) }
    }

    /**
     * Создаёт каналы, если их ещё нет. Существующие каналы не пересоздаются.
     */
    fun ensureChannels(
        context: Context,
        includeMedicationReminder: Boolean,
    ) {
        synchronized(lock) {
            val notificationManager = getNotificationManager(context)

            // If the preferences can't be opened, the channels are still created with the built-in
            // labels.
            val preferences = try {
                context.getSharedPreferences("notification_channel_language", Context.MODE_PRIVATE)
            } catch (_: RuntimeException) {
                null
            }

            addMissingChannel(
                notificationManager = notificationManager,
                preferences = preferences,
                id = "injection_channel",
                importance = NotificationManager.IMPORTANCE_HIGH,
                defaultLabel = ChannelLabel(
                    name = "Инсулиновые инъекции",
                    description = "Напоминания о плановых и постконтрольных действиях",
                ),
            )
            addMissingChannel(
                notificationManager = notificationManager,
                preferences = preferences,
                id = "meal_schedule_channel",
                importance = NotificationManager.IMPORTANCE_HIGH,
                defaultLabel = ChannelLabel(
                    name = "Режим питания",
                    description = "Напоминания о приёме пищи по расписанию",
                ),
            )

            // The medication channel is created only when the caller asks for it; the two channels
            // above are always checked.
            if (includeMedicationReminder) {
                createMedicationChannel(
                    notificationManager = notificationManager,
                    preferences = preferences,
                    defaultLabel = ChannelLabel(
                        name = "Приём лекарств",
                        description = "Напоминания о приёме лекарств",
                    ),
                )
            }
        }
    }

    fun getNotificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun addMissingChannel(
        notificationManager: NotificationManager,
        preferences: SharedPreferences?,
        id: String,
        importance: Int,
        defaultLabel: ChannelLabel,
    ) {
        if (notificationManager.getNotificationChannel(id) != null) return

        val label = loadLabel(preferences, id) ?: defaultLabel
        // Only name, description and importance are set here; sound, vibration and lights keep the
        // platform defaults.
        val channel = NotificationChannel(id, label.name, importance).apply {
            description = label.description
        }
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Returns null unless raw is a map whose string keys are exactly the seven channelIds and
     * whose every value passes parseLabel. One bad entry, such as a blank name for
     * "subscription_channel", rejects the whole payload.
     */
    fun parseLabels(raw: Any?): LinkedHashMap<String, ChannelLabel>? {
        val channels = raw as? Map<*, *> ?: return null
        if (channels.keys.any { it !is String }) return null
        @Suppress("UNCHECKED_CAST")
        val channelLabels = channels as Map<String, *>

        if (channelLabels.keys != channelIds) return null

        val result = LinkedHashMap<String, ChannelLabel>()
        for (id in channelIds) {
            // The elvis return leaves on the first invalid entry, so a partly filled map is never
            // returned.
            result[id] = parseLabel(channelLabels[id]) ?: return null
        }
        return result
    }

    /**
     * Accepts only a map whose keys are exactly "name" and "description". A non-string value turns
     * into null and then fails in createLabel.
     */
    fun parseLabel(raw: Any?): ChannelLabel? {
        val fields = raw as? Map<*, *> ?: return null
        if (fields.keys.any { it !is String }) return null
        @Suppress("UNCHECKED_CAST")
        val labelMap = fields as Map<String, *>
        if (labelMap.keys != labelKeys) return null

        return createLabel(labelMap["name"] as? String, labelMap["description"] as? String)
    }

    private fun createLabel(name: String?, description: String?): ChannelLabel? {
        // Example: a name of 1001 characters, or one made only of spaces, gives null. The length
        // checks rely on the null checks before them, which smart-cast both strings.
        if (
            name.isNullOrBlank() ||
            description.isNullOrBlank() ||
            name.length > 1000 ||
            description.length > 1000
        ) return null
        return ChannelLabel(name, description)
    }

    /**
     * Parses strictly as BCP 47. "en-US" gives English (United States), while "en_US" throws
     * IllformedLocaleException and yields null.
     */
    fun parseLocale(raw: String?): Locale? {
        if (raw.isNullOrBlank()) return null

        val locale = try {
            Locale.Builder().setLanguageTag(raw).build()
        } catch (_: IllformedLocaleException) {
            return null
        }
        // A well-formed tag without a language, such as "und", is rejected too.
        return if (locale.language.isEmpty()) null else locale
    }

    /**
     * Precondition: labels holds every channel in defaultChannelIds, as a map from parseLabels
     * does; otherwise getValue throws. Returns false only when saving the labels fails, and in
     * that case no channel is changed.
     */
    fun applyLocale(
        context: Context,
        locale: Locale,
        labels: LinkedHashMap<String, ChannelLabel>,
    ): Boolean = synchronized(lock) {
        val preferences = context.getSharedPreferences(
            "notification_channel_language",
            Context.MODE_PRIVATE,
        )

        // Seven entries: the locale tag, plus a name and a description for each of the three
        // default channels.
        val stored = buildMap {
            put("locale", locale.toLanguageTag())
            for (channelId in defaultChannelIds) {
                val label = labels.getValue(channelId)
                put("$channelId.name", label.name)
                put("$channelId.description", label.description)
            }
        }

        // The preferences are rewritten only when some stored value differs or an earlier commit
        // failed. An unchanged locale with unchanged labels skips the disk write.
        val storageChanged = localeUpdating || (stored.isNotEmpty() && stored.any { (key, value) ->
            val currentValue = try {
                preferences?.getString(key, null)
            } catch (_: ClassCastException) {
                null
            }
            currentValue != value
        })
        if (storageChanged) {
            val editor = preferences.edit()
            for ((key, value) in stored) editor.putString(key, value)
            // Set before the commit, so a false result leaves it set and forces the next call to
            // write again.
            localeUpdating = true
            // commit is synchronous, so channels are relabeled only after the new labels are on
            // disk.
            if (!editor.commit()) return@synchronized false
            localeUpdating = false
        }

        val notificationManager = getNotificationManager(context)

        // Every label in the map is applied, including channels outside defaultChannelIds.
        // Channels that don't exist yet are skipped, and so are channels whose texts already
        // match.
        for ((channelId, label) in labels) {
            val channel = notificationManager.getNotificationChannel(channelId) ?: continue
            if (
                channel.name?.toString() == label.name &&
                channel.description == label.description
            ) continue

            channel.name = label.name
            channel.description = label.description
            // Passing an existing channel back to createNotificationChannel is how its new name
            // and description reach the system.
            notificationManager.createNotificationChannel(channel)
        }

        // Resolves string resources in the requested locale rather than the device locale, without
        // changing the app's own configuration.
        val localizedContext = context.createConfigurationContext(
            Configuration(context.resources.configuration).apply { setLocale(locale) },
        )
        val localizedResources = localizedContext.resources
        val timezoneChannelId = "timezone_reschedule_channel"
        val timezoneChannelName = localizedResources.getString(
            R.string.timezone_reschedule_channel_name,
        )
        val timezoneChannelDescription = localizedResources.getString(
            R.string.timezone_reschedule_channel_description,
        )
        val timezoneChannel = notificationManager.getNotificationChannel(timezoneChannelId)
        // The timezone channel is never created here; it is only relabeled when it exists and its
        // texts differ.
        if (
            timezoneChannel != null &&
            (timezoneChannel.name?.toString() != timezoneChannelName ||
                timezoneChannel.description != timezoneChannelDescription)
        ) {
            timezoneChannel.name = timezoneChannelName
            timezoneChannel.description = timezoneChannelDescription
            notificationManager.createNotificationChannel(timezoneChannel)
        }

        true
    }
}
