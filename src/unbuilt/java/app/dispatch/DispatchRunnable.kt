/*
 * Holds a target and an argument from construction and, when run, performs one deferred action
 * selected by the integer kind. Most kinds cast both values and forward them to a static or
 * instance method of the target's type. A few kinds do the work inline. These register a lifecycle
 * observer, send a stored health permission token across a binder, notify constraint listeners of
 * a tracker's state, cancel work by id, or complete a pending reply. Nothing is stored between
 * runs, so running the same instance again repeats the action.
 */
package app.dispatch

import activity.LifecycleBinding
import activity.LifecycleHost
import activity.LifecycleTarget
import android.content.Context
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup

import cancellation.WorkCanceller
import channel.PendingReply
import constraints.ConstraintListener

import es.antonborri.home_widget.HomeWidgetBackgroundService

import healthplugin.HealthPermissionRequest
import healthsdk.TokenCallbackProxy
import healthsdk.TokenStore

import io.appmetrica.analytics.impl.Ag
import io.appmetrica.analytics.impl.M9
import io.appmetrica.analytics.impl.O0
import io.appmetrica.analytics.impl.Pa
import io.appmetrica.analytics.impl.Ub
import io.appmetrica.analytics.impl.Y
import io.appmetrica.analytics.impl.qd
import io.appmetrica.analytics.impl.sg
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugins.webviewflutter.JavaScriptChannel

import java.util.ArrayList
import java.util.UUID

import trackers.StateTracker
import work.WorkManagerHost

import yads.d42
import yads.dv5
import yads.hp
import yads.l7_2
import yads.ny3
import yads.ol4
import yads.oy3
import yads.oz2
import yads.pt4
import yads.q54
import yads.r15
import yads.s54
import yads.sf0
import yads.sn
import yads.te1
import yads.tk4
import yads.v03
import yads.w4
import yads.x16
import yads.x5
import yads.xa0
import yads.z32
import yads.za0

/** Runs one of several deferred actions on [target] and [arg], chosen by [kind]. */
class DispatchRunnable(val target: Any?, val arg: Any?, val kind: Int) : Runnable {
    /**
     * Each kind casts target and arg to fixed types, so a wrong pairing throws ClassCastException
     * when run, not when constructed.
     */
    override fun run() {
        // Kinds 0 to 28 each map to one fixed call. Any other value, including negatives, falls to
        // the last branch, which requires a HealthPermissionRequest target.
        when (kind) {
            0 -> ny3.a(target as ny3?, arg as oy3?)
            1 -> ny3.a(target as ny3?, arg as w4?)
            2 -> ol4.a(target as ol4?, arg as x5?)
            3 -> ol4.a(target as ol4?, arg as pt4?)
            4 -> ol4.a(target as l7_2?, arg as ol4?)
            5 -> oz2.a(target as oz2?, arg as za0?)
            6 -> oz2.a(target as oz2?, arg as dv5?)
            7 -> (target as s54).a(arg as q54?)
            8 -> sf0.a(target as sf0?, arg as String?)
            9 -> (target as sn).b(arg as String?)
            10 -> te1.a(target as te1?, arg as hp?)
            11 -> (target as tk4).b(arg as r15?)
            12 -> v03.a(target as v03?, arg as String?)
            13 -> v03.a(target as v03?, arg as xa0?)
            14 -> x16.a(target as ViewGroup?, arg as View?)
            15 -> (target as z32).a(arg as d42?)
            16 -> {
                // Each run builds a new LifecycleBinding from arg and the host and adds it to the
                // host's own lifecycle, so running this twice registers two observers.
                val host = target as LifecycleHost
                val lifecycleTarget = arg as LifecycleTarget?
                host.lifecycle.addObserver(LifecycleBinding(lifecycleTarget, host, 0))
            }
            17 -> {
                // The token is read from private shared preferences of the store's context and
                // sent one-way to the callback's binder.
                val tokenStore = target as TokenStore
                val callback = arg as TokenCallbackProxy
                try {
                    // A missing stored token is sent as an empty string, never as null.
                    var token = tokenStore.context.getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE).getString("token", null)
                    if (token == null) token = ""
                    // Pooled parcel; the finally block recycles it even if writing or transact
                    // throws.
                    val parcel = Parcel.obtain()
                    try {
                        // The interface descriptor is written before the token string, matching
                        // the order in which the receiving side checks and reads them.
                        parcel.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback")
                        parcel.writeString(token)
                        // No reply parcel is passed, and this
                        // thread does not wait for the remote side.
                        callback.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
                    } finally {
                        parcel.recycle()
                    }
                } catch (e1: RemoteException) {
                    // Only RemoteException is caught. It is logged, and the callback receives
                    // nothing. Other exceptions leave run.
                    Log.e("b", "HealthDataSdkService#getPermissionToken failed: " + e1.message)
                }
            }
            18 -> {
                // The cast to a listener list is unchecked. An element of another type fails only
                // when the loop reaches it, after earlier listeners were already notified.
                val list = target as List<*>
                val tracker = arg as StateTracker?
                for (listener in list as List<ConstraintListener>) {
                    // tracker!! throws on a null arg only when the list is non-empty. currentState
                    // is read again for each listener.
                    listener.onConstraintChanged(tracker!!.currentState)
                }
            }
            19 -> HomeWidgetBackgroundService.a(target as HomeWidgetBackgroundService?, arg as List<*>?)
            20 -> {
                val host = target as WorkManagerHost?
                val workId = (arg as UUID).toString()
                // The id is passed in its string form, and a null arg fails the UUID cast before
                // any cancelling. A null host is passed through unchanged.
                WorkCanceller.cancelById(host, workId)
            }
            21 -> {
                // Success is reported with the list as given, including null, and no other check
                // is made on the reply.
                val reply = target as PendingReply
                val list = arg as ArrayList<*>?
                reply.result.success(list)
            }
            22 -> M9.a(target as sg?, arg as Ag?)
            23 -> M9.a(target as M9?, arg as sg?)
            24 -> O0.a(target as O0?, arg as PluginErrorDetails?)
            25 -> Pa.a(target as sg?, arg as Pa?)
            26 -> Ub.a(target as Ub?, arg as Y?)
            27 -> qd.a(target as qd?, arg as List<*>?)
            // Kind 28 forwards a nullable string message together with the channel to the channel
            // type's static handler.
            28 -> JavaScriptChannel.a(target as JavaScriptChannel?, arg as String?)
            else -> {
                // If the pending result is already null, arg is dropped.
                val pendingResult = (target as HealthPermissionRequest).pendingResult
                if (pendingResult != null) pendingResult.success(arg)
            }
        }
    }
}
