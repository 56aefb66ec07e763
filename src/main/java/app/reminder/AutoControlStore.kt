/*
 * The auto-control store: the policy that Dart configures on lorvobex.flutter/auto_control, the
 * glucose samples and the source status that XdripBroadcastReceiver hands over, the measuring time
 * of the last sample taken (the worker's input stamp) and a frozen copy of the samples whose
 * provenance Dart inspects. All of it lives in the private preferences "auto_control"; callers run
 * every call on [executor], one at a time.
 */
package app.reminder

import android.content.Context
import android.content.SharedPreferences
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.callback.SwitchingFunction
import com.lorvobex.lorvobex_flutter.AutoControlWorker
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AutoControlStore {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun prefs(context: Context) = context.getSharedPreferences("auto_control", Context.MODE_PRIVATE)

    private fun read(context: Context, key: String) = JSONObject(prefs(context).getString(key, null) ?: "{}")

    private fun commit(context: Context, edit: SharedPreferences.Editor.() -> Unit) {
        check(prefs(context).edit().apply(edit).commit())
    }

    /** The configured policy (nearestAt, bindingId, policyEpoch and whatever else Dart gave), or null. */
    fun getPolicy(context: Context): JSONObject? = prefs(context).getString("policy", null)?.let(::JSONObject)

    /** Stores Dart's policy (nearestAt, bindingId, policyEpoch, ...) in place of the last one. */
    fun configure(context: Context, policy: Map<*, *>?) {
        commit(context) { putString("policy", JSONObject(requireNotNull(policy)).toString()) }
    }

    /** Drops the policy with its samples, and cancels its work; true when there was a policy. */
    fun revoke(context: Context): Boolean {
        val had = prefs(context).contains("policy")
        commit(context) { remove("policy").remove("samples") }
        cancelWork(context)
        return had
    }

    fun wipe(context: Context) {
        commit(context) { clear() }
        cancelWork(context)
    }

    private fun cancelWork(context: Context) = WorkManager.getInstance(context).cancelAllWorkByTag(AutoControlWorker::class.java.name)

    /**
     * Queues a reading for the policy (none is queued without one), one per sender and time. A
     * sender that the system did not report is kept as unverified and carries no senderPackage.
     */
    fun recordSample(
        context: Context,
        senderPackage: String?,
        mgdl: Double,
        measuredAt: Long,
        timestampUnit: String?,
        sensorId: String?,
    ) {
        if (getPolicy(context) == null) return
        val samples = read(context, "samples").put(
            "${senderPackage ?: "unverified"}@$measuredAt",
            JSONObject()
                .put("senderPackage", senderPackage)
                .put("sensorId", sensorId)
                .put("verifiedSender", senderPackage != null)
                .put("mgdl", mgdl)
                .put("measuredAt", measuredAt)
                .put("timestampUnit", timestampUnit),
        )
        commit(context) { putString("samples", samples.toString()).putLong("inputAt", measuredAt) }
    }

    /** When the last sample taken was measured, 0 before any; it changes as input arrives. */
    fun inputAt(context: Context): Long = prefs(context).getLong("inputAt", 0L)

    /** The last word on the glucose source: why its reading gave no sample. */
    fun updateSourceStatus(context: Context, senderPackage: String?, status: String) = commit(context) {
        val at = System.currentTimeMillis()
        putString("sourceStatus", JSONObject().put("senderPackage", senderPackage).put("status", status).put("at", at).toString())
    }

    /** The queued samples, oldest first, and the source status (null before any reading). */
    fun pending(context: Context): Map<String, Any?> {
        val samples = read(context, "samples")
        val list = samples.keys().asSequence().map { id ->
            val sample = samples.getJSONObject(id)
            mapOf(
                "id" to id,
                "mgdl" to sample.getDouble("mgdl"),
                "measuredAt" to sample.getLong("measuredAt"),
                "timestampUnit" to sample.optString("timestampUnit", null),
                "senderPackage" to sample.optString("senderPackage", null),
                "sensorId" to sample.optString("sensorId", null),
                "verifiedSender" to sample.getBoolean("verifiedSender"),
            )
        }.sortedBy { it["measuredAt"] as Long }.toList()
        val status = prefs(context).getString("sourceStatus", null)?.let(::JSONObject)
        return mapOf(
            "samples" to list,
            "sourceStatus" to status?.let {
                mapOf("senderPackage" to it.optString("senderPackage", null), "status" to it.getString("status"), "at" to it.getLong("at"))
            },
        )
    }

    /** Removes the samples of the given ids and answers how many there were. */
    fun acknowledge(context: Context, ids: List<*>?): Int {
        val samples = read(context, "samples")
        val removed = requireNotNull(ids).count { id -> samples.remove(id as? String ?: throw IllegalArgumentException("ids")) != null }
        commit(context) { putString("samples", samples.toString()) }
        return removed
    }

    /**
     * Takes the policy's nearestAt as the next wake-up, enqueues AutoControlWorker for that deadline
     * and answers it; null without a policy. A run for an earlier deadline ends at once.
     */
    fun schedule(context: Context): Long? {
        val policy = getPolicy(context) ?: return null
        val nearestAt = policy.optLong("nearestAt")
        val data = workDataOf("deadline" to nearestAt, "bindingId" to policy.optString("bindingId"), "policyEpoch" to policy.optInt("policyEpoch"))
        WorkManager.getInstance(context).enqueue(
            OneTimeWorkRequest.Builder(AutoControlWorker::class.java).setInputData(data)
                .setInitialDelay(nearestAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS).build(),
        )
        return nearestAt
    }

    /** Whether there is a policy to wake the auto control for; with one, AutoControlWorker runs after the queued runs. */
    fun wake(context: Context): Boolean {
        if (getPolicy(context) == null) return false
        WorkManager.getInstance(context).enqueueUniqueWork(
            "auto_control_input",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            OneTimeWorkRequest.Builder(AutoControlWorker::class.java).build(),
        )
        return true
    }

    /** Freezes the queued samples for inspect and answers their ids, oldest first. */
    fun beginInspection(context: Context): List<String> {
        val samples = read(context, "samples")
        commit(context) { putString("inspection", samples.toString()) }
        return samples.keys().asSequence().sortedBy { samples.getJSONObject(it).getLong("measuredAt") }.toList()
    }

    /** Drops the frozen samples once the run that inspected them has ended. */
    fun endInspection(context: Context) = commit(context) { remove("inspection") }

    /**
     * Where a frozen sample came from (SwitchingFunction kind 13). An id that was not frozen, or a
     * sample without a verified sender or a sensor session, throws JSONException.
     */
    fun inspect(context: Context, id: Any?): Any? =
        SwitchingFunction(read(context, "inspection"), 13).invoke(id as? String ?: throw IllegalArgumentException("id"))
}
