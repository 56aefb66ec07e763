/*
 * Puts the app in the foreground and re-runs reminder scheduling after a time zone change, with no
 * UI open. onStartCommand enters the foreground with a localized notification from
 * buildNotification, claims the shared running flag and starts runHeadlessReschedule on a new
 * thread. That thread triggers HeadlessScheduleRefresh on the main looper and waits up to 90
 * seconds. On timeout it falls back to WallClockRescheduler's stored snapshot, and in either case
 * it then clears the flag and stops the service.
 */
package com.lorvobex.lorvobex_flutter

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import com.lorvobex.R
import app.reminder.NotificationChannels.ChannelLabel
import app.reminder.NotificationChannels
import app.reminder.WallClockRescheduler
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class TimezoneRescheduleService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On API 34 and above the service runs as a short foreground service. On older versions
        // the type is 0, and below Q it is not passed at all.
        val serviceType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE else 0

        // Foreground is entered before the duplicate-run check, so every start request shows the
        // notification first. If that fails, the start is dropped and nothing is rescheduled here,
        // and START_NOT_STICKY keeps the system from restarting it.
        try {
            val notification = buildNotification()
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                    if (serviceType != 0) startForeground(FOREGROUND_NOTIFICATION_ID, notification, serviceType)
                    else startForeground(FOREGROUND_NOTIFICATION_ID, notification, serviceType)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    if (serviceType != 0) startForeground(FOREGROUND_NOTIFICATION_ID, notification, 0)
                    else startForeground(FOREGROUND_NOTIFICATION_ID, notification, serviceType)
                }
                else -> startForeground(FOREGROUND_NOTIFICATION_ID, notification)
            }
        } catch (e: Exception) {
            // ForegroundServiceStartNotAllowedException exists only from API 31, so the version
            // test comes before the type check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                e is ForegroundServiceStartNotAllowedException
            ) {
                Log.w(TAG, "Foreground start not allowed — native reschedule only", e)
            } else {
                Log.e(TAG, "startForeground failed — native reschedule only", e)
            }
            stopSelf(startId)
            return Service.START_NOT_STICKY
        }

        // Only one reschedule runs per process: a start arriving while the flag is true spawns no
        // thread. The flag is cleared only at the end of runHeadlessReschedule.
        if (!running.compareAndSet(false, true)) {
            Log.i(TAG, "Already running, skip")
            return Service.START_NOT_STICKY
        }

        Thread {
            runHeadlessReschedule()
        }.start()

        return Service.START_NOT_STICKY
    }

    /**
     * Blocks its caller for up to 90 seconds, so it has to run off the main thread; on the main
     * thread the posted refresh could not start until the wait had timed out. A callback that
     * arrives after the timeout only sets ok and counts down a latch nobody awaits.
     */
    fun runHeadlessReschedule() {
        val latch = CountDownLatch(1)
        val ok = AtomicBoolean(false)
        Handler(Looper.getMainLooper()).post {
            HeadlessScheduleRefresh.refreshSchedules(this) { finished ->
                ok.set(finished)
                latch.countDown()
            }
        }
        val finished = latch.await(90, TimeUnit.SECONDS)
        if (!finished) {
            Log.e(TAG, "Headless timeout — native snapshot remains source of truth")
            // Fall back to the natively stored snapshot.
            WallClockRescheduler.rescheduleFromSnapshot(applicationContext)
        } else {
            Log.i(TAG, "Headless finished ok=${ok.get()}")
        }
        // The next time zone change may start another run.
        running.set(false)
        stopSelf()
    }

    fun buildNotification(): Notification {
        val context = applicationContext
        // Channel setup and string lookup hold NotificationChannels.lock so they do not interleave
        // with other code on that lock. If the preferences fail to open, or the saved locale is
        // missing or not a string, the fallback is NotificationChannels.russianLocale.
        val body: String = synchronized(NotificationChannels.lock) {
            val preferences: SharedPreferences? = try {
                context.getSharedPreferences("notification_channel_language", Context.MODE_PRIVATE)
            } catch (e: RuntimeException) {
                null
            }
            val savedLocale: String? = try {
                preferences?.getString("locale", null)
            } catch (e: ClassCastException) {
                null
            }
            val locale: Locale = NotificationChannels.parseLocale(savedLocale) ?: NotificationChannels.russianLocale
            // Resources in the language chosen for notification channels
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            val resources: Resources = context.createConfigurationContext(configuration).resources
            val manager: NotificationManager = NotificationChannels.getNotificationManager(context)
            val channelLabel: () -> ChannelLabel = {
                ChannelLabel(
                    resources.getString(R.string.timezone_reschedule_channel_name),
                    resources.getString(R.string.timezone_reschedule_channel_description),
                )
            }
            // An existing channel is left untouched, so later starts do not rewrite its name or
            // importance in the current language.
            if (manager.getNotificationChannel("timezone_reschedule_channel") == null) {
                val label = channelLabel()
                val channel = NotificationChannel(
                    "timezone_reschedule_channel",
                    label.name,
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.description = label.description
                manager.createNotificationChannel(channel)
            }
            resources.getString(R.string.timezone_reschedule_notification_body)
        }
        return NotificationCompat.Builder(this, "timezone_reschedule_channel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("LorvoBex")
            .setContentText(body)
            .setOngoing(true)
            .build()
    }

    /**
     * Runs when the short-service time limit is reached, removing the notification and stopping.
     * The worker thread is not interrupted and still clears the running flag itself when it
     * finishes.
     */
    override fun onTimeout(startId: Int) {
        Log.w(TAG, "shortService timeout — stopping")
        @Suppress("DEPRECATION")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onTimeout(startId: Int, fgsType: Int) {
        Log.w(TAG, "shortService timeout type=$fgsType — stopping")
        @Suppress("DEPRECATION")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        private const val TAG = "TimezoneRescheduleSvc"
        private const val FOREGROUND_NOTIFICATION_ID = 71001

        @JvmField
        val running = AtomicBoolean(false)
    }
}
