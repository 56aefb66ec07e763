/*
 * Runs one deferred call picked by an integer kind, casting a captured target and up to three
 * captured arguments to the types that call expects. Most kinds forward all four to a static or
 * instance helper. Kinds 0, 14 and 15 report an error through a result or sink. The final branch
 * checks the work database before cancelling and rescheduling. No cast is checked first, so a kind
 * that does not match the stored objects fails with a ClassCastException only when run executes.
 */
package app.channel.dispatch

import android.net.http.SslError
import android.os.ConditionVariable
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.work.impl.WorkDatabase

import ads.AdCallback
import app.health.channel.HealthChannelHandler

import dbutil.DbQueries

import io.appmetrica.analytics.impl.I0
import io.appmetrica.analytics.impl.O0
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import kotlin.jvm.internal.u_2

import results.EventSink

import ru.ok.tracer.base.http.HttpRequest
import ru.ok.tracer.crash.report.SessionStateUploader

import scheduling.WorkScheduler
import scheduling.WorkSchedulers

import workconfig.WorkConfiguration

import workdata.Event

import yads.bc0
import yads.gb0
import yads.gp
import yads.hq4
import yads.iu
import yads.nj3
import yads.qb1
import yads.qj3
import yads.ra0
import yads.rj3
import yads.sa_2
import yads.tr
import yads.wb1
import yads.wt
import yads.x8_2
import yads.xi3
import yads.yd4

/** Runnable that performs one of several deferred calls, selected by [kind]. */
class MainThreadTask(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        // Kinds 0 to 16 each have their own branch; any larger or negative kind takes the final
        // else branch.
        when (kind) {
            0 -> (target as MainThreadResult).delegate.error(
                first as String, second as String?, third
            )
            1 -> gp.a(target as gp?, first as String?, second as u_2?, third as AdCallback?)
            2 -> iu.a(target as iu?, first as String?, second as x8_2?, third as bc0?)
            3 -> (target as qj3).a(first as rj3?, second as nj3?, third as xi3?)
            4 -> sa_2.a(target as yd4?, first as String?, second as Map<*, *>?, third as hq4?)
            5 -> tr.a(target as tr?, first as String?, second as x8_2?, third as ra0?)
            // The helper takes the target, second and first in that order; the secondary
            // constructor stores its parameters so that this call gets them back in that order.
            6 -> wb1.a(target as u_2?, second as wb1?, first as String?, third as qb1?)
            7 -> wt.a(target as wt?, first as String?, second as x8_2?, third as gb0?)
            8 -> I0.a(target as I0?, first as String?, second as String?, third as String?)
            9 -> O0.a(target as O0?, first as String?, second as String?, third as PluginErrorDetails?)
            10 -> WebViewClientProxyApi.WebViewClientImpl.b(
                target as WebViewClientProxyApi.WebViewClientImpl?,
                first as WebView?,
                second as Message?,
                third as Message?
            )
            11 -> WebViewClientProxyApi.WebViewClientImpl.n(
                target as WebViewClientProxyApi.WebViewClientImpl?,
                first as WebView?,
                second as SslErrorHandler?,
                third as SslError?
            )
            12 -> WebViewClientProxyApi.WebViewClientImpl.i(
                target as WebViewClientProxyApi.WebViewClientImpl?,
                first as WebView?,
                second as WebResourceRequest?,
                third as WebResourceError?
            )
            13 -> WebViewClientProxyApi.WebViewClientImpl.k(
                target as WebViewClientProxyApi.WebViewClientImpl?,
                first as WebView?,
                second as WebResourceRequest?,
                third as WebResourceResponse?
            )
            // When the handler has no pending result, the safe call skips the error report and the
            // task does nothing.
            14 -> {
                val handler = target as HealthChannelHandler
                val errorCode = first as String?
                val errorMessage = second as String?
                handler.pendingResult?.error(errorCode, errorMessage, third)
            }
            15 -> (target as EventSink).delegate.error(
                first as String?, second as String?, third
            )
            16 -> SessionStateUploader.a(
                target as HttpRequest?,
                first as SessionStateUploader?,
                second as Collection<*>?,
                third as ConditionVariable?
            )
            else -> {
                // The final branch treats the four captured objects as a work database, an event,
                // a list of schedulers and a configuration.
                val database = target as WorkDatabase
                val workSpec = first as Event
                val schedulers = second as List<*>
                val configuration = third as WorkConfiguration
                val dao = database.w()
                val workId = workSpec.id
                // The query is built from the event id and run on the dao's database, and its
                // result is cast straight to Boolean; a true result ends the task with nothing
                // cancelled or scheduled.
                val hasMatch = DbQueries.performQuery(dao.database, true, false, workdata.WorkQuery(workId, 13)) as Boolean
                if (!hasMatch) {
                    @Suppress("UNCHECKED_CAST")
                    for (scheduler in schedulers as List<WorkScheduler>) {
                        scheduler.cancel(workSpec.id)
                    }
                    // The same list that was passed in is handed on, so scheduling reaches the
                    // schedulers that just cancelled the id.
                    WorkSchedulers.schedule(configuration, database, schedulers)
                }
            }
        }
    }

    /**
     * Always builds kind 6. First and second are swapped in the parameter list to match the
     * helper's argument order.
     */
    constructor(target: u_2?, second: wb1?, first: String?, third: qb1?) :
        this(target, first, second, third, 6)
}
