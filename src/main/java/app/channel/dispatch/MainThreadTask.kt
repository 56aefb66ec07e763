/*
 * Performs a deferred method-channel call. The integer kind picks the work, and only kind 17 has a
 * branch, so any other kind does nothing. For kind 17, the four constructor slots carry the call,
 * a context, the activity and the reply. The call's method name then selects a
 * BackgroundGlucoseStore operation. The outcome goes back through the activity's UI thread: one
 * runnable if the work succeeds, another if any step throws.
 */
package app.channel.dispatch

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase

import app.alarm.BackgroundGlucoseStore
import app.dispatch2.DispatchTask

import com.lorvobex.lorvobex_flutter.MainActivity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.security.KeyStore

import results.ResultCall

/** Runnable that performs one of several deferred calls, selected by [kind]. */
class MainThreadTask(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            17 -> {
                // The slots are cast by position. These casts sit before the try, so a wrong type
                // throws ClassCastException and no reply is sent.
                val call = target as MethodCall
                val context = first as Context?
                val activity: Activity = second as MainActivity
                val result = third as MethodChannel.Result
                try {
                    // Stays Unit for the acknowledge and wipe branches, which return nothing to
                    // the caller.
                    var value: Any? = Unit
                    when (call.method) {
                        "configureDiaryRecording" -> value = BackgroundGlucoseStore.updatePolicyWindow(
                            context!!, (call.arguments as Number).toLong()
                        )
                        "pendingDiaryReadings" -> value = BackgroundGlucoseStore.listPending(context!!)
                        "acknowledgeDiaryReadings" -> BackgroundGlucoseStore.removePending(
                            context!!, requireNotNull(call.arguments<List<String>>())
                        )
                        else -> {
                            // Any other call switches recording off and wipes the stored readings and key.
                            BackgroundGlucoseStore.updatePolicyWindow(context!!, 0L)
                            val file = File(context.noBackupFilesDir, "background_glucose.db")
                            // The check fails only when the database file exists and cannot be
                            // deleted. The exception it throws lands in the catch and takes the
                            // error path.
                            check(!file.exists() || SQLiteDatabase.deleteDatabase(file))
                            val keyStore = KeyStore.getInstance("AndroidKeyStore")
                            // The Android keystore must be loaded, here with no parameters, before
                            // an entry can be deleted.
                            keyStore.load(null)
                            keyStore.deleteEntry("lorvobex.background_glucose")
                        }
                    }
                    activity.runOnUiThread(DispatchTask(result, value, 9))
                } catch (e: Exception) {
                    // Any exception inside the try ends here. That includes a null context hitting
                    // !!, a non-Number argument and a failed wipe step.
                    activity.runOnUiThread(ResultCall(result, 1))
                }
            }
        }
    }
}
