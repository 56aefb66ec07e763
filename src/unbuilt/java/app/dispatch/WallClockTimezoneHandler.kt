/*
 * One adapter object implements many single-method callback interfaces. Each method casts the
 * captured target to what its body needs, then forwards to a helper or answers directly. The
 * integer kind matters only in invoke, construct, create, apply, onMethodCall and onSuccess, where
 * one method serves several uses; the other methods ignore it. Inline bodies answer a pending auth
 * call from a task result, report a location failure, reply once to a health permission request,
 * and send one binder call to a health service.
 */
package app.dispatch

import android.app.usage.UsageStatsManager
import android.location.Location
import android.location.LocationManager
import android.os.IInterface
import android.os.Parcel
import android.util.Log
import android.view.Display
import android.view.View

import app.health.aggregate.Helpers

import auth.AuthOutcome
import authplugin.AuthFlow
import authplugin.PendingCall

import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.yandex.mobile.ads.flutter.banner.BannerAdCommandHandlerProvider
import com.yandex.mobile.ads.flutter.banner.BannerAdViewFactory
import com.yandex.mobile.ads.flutter.common.AdLoaderCommandHandlerProvider
import com.yandex.mobile.ads.flutter.common.AdLoaderCreator

import components.ComponentFactory
import geolocation.PositionCallback
import health.service.HealthDataService
import health.service.HealthDataServiceProxy
import healthclient.ClientSession
import healthclient.FutureCallbackStub
import healthplugin.HealthPermissionRequest

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.K2
import io.appmetrica.analytics.impl.U5
import io.appmetrica.analytics.impl.Ue
import io.appmetrica.analytics.impl.Ve
import io.flutter.util.ViewUtils

import java.lang.reflect.Constructor

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

import parcels.ParcelReader
import registry.ComponentLookup
import registry.RegisteredComponent
import health.service.ClientCallback
import result.ResultCallback
import tasks.CompletionListener
import tasks.FailureListener
import tasks.PendingTask
import tasks.SuccessListener

import yads.dn0
import yads.hf4
import yads.hj1
import yads.jg1
import yads.o06
import yads.ob3
import yads.ty5
import yads.w32
import yads.wa4
import yads.yy5
import yads.z32
import yads.zi3

/** Adapter for many callback interfaces; [kind] picks the body where one method serves several uses. */
class WallClockTimezoneHandler(val target: Any?, val kind: Int) : ob3, hj1, dn0, ty5, jg1, ObjectConstructor<Any?>, MethodChannel.MethodCallHandler, FunctionWithThrowable<Any?, Any?>, ActivationBarrierCallback, Ve, ResultCallback, CompletionListener, SuccessListener, FailureListener, EventListener.Factory, ComponentFactory, ViewUtils.ViewVisitor, ClientCallback {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> w32.a(target as o06?, p1 as hf4?)
            else -> z32.a(target as zi3?, p1 as hf4?)
        }
    }
    override fun a(): Boolean {
        return Ue.b(target as Array<String>?)
    }
    /**
     * The lookup is ignored; the captured component is returned as it stands.
     */
    override fun produce(lookup: ComponentLookup?): Any? {
        return target as RegisteredComponent?
    }
    override fun execute(service: IInterface, future: com.google.common.util.concurrent.j) {
        val session = target as ClientSession
        val healthService = service as HealthDataService
        val requestContext = session.requestContext()
        val callback = FutureCallbackStub(future, 9)
        val proxy = healthService as HealthDataServiceProxy
        // Both parcels come from the pool and are recycled in the finally block, even when
        // transact or readException throws.
        val parcel = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The data parcel carries the interface token, then the request context, then the
            // callback stub, in that order. Flag 0 makes transact a two-way call that waits for
            // the reply.
            parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
            ParcelReader.writeParcelable(parcel, requestContext)
            parcel.writeStrongInterface(callback)
            proxy.remote.transact(9, parcel, reply, 0)
            // readException rethrows any exception the remote side wrote into the reply, so a
            // service failure surfaces in this method.
            reply.readException()
        } finally {
            reply.recycle()
            parcel.recycle()
        }
    }
    override fun construct(): Any? {
        when (kind) {
            // Kind 6 builds through the captured constructor; any other kind treats the target as
            // a class.
            6 -> return ConstructorConstructor.s(target as Constructor<*>?)
            else -> return ConstructorConstructor.e(target as Class<*>?)
        }
    }
    override fun create(call: Call): EventListener {
        when (kind) {
            // Kind 19 passes the captured listener and the call to Util.a; other kinds hand both
            // to the analytics networking helper.
            19 -> return Util.a(target as EventListener?, call)
            else -> return io.appmetrica.analytics.networkokhttp.impl.c_2.a(
                target as io.appmetrica.analytics.networkokhttp.impl.d_2?,
                call
            )
        }
    }
    fun d() {
        wa4.a(target as wa4?)
    }
    fun e(display: Display) {
        (target as yy5).a(display)
    }
    override fun apply(o: Any?): Any? {
        when (kind) {
            // Kind 11 pairs the target with a usage stats manager; any other kind expects a
            // location manager as the argument.
            11 -> return K2.b(target as io.appmetrica.analytics.impl.s2_2?, o as UsageStatsManager?)
            else -> return io.appmetrica.analytics.location.impl.u_2.a(
                target as io.appmetrica.analytics.location.impl.u_2?,
                o as LocationManager?
            )
        }
    }
    override fun onComplete(task: PendingTask) {
        val result = (target as PendingCall).result
        // A failed task, and a successful one with no outcome, both answer with the same error
        // built from code 3.
        if (!task.isSuccessful()) {
            result.error(Helpers.locationErrorCode(3), Helpers.locationErrorMessage(3), null)
            return
        }
        val outcome = task.outcome() as AuthOutcome?
        if (outcome != null) {
            val state = outcome.details.state
            // A null state makes both flags false. For example, enabled false and active true
            // answers true.
            val enabledFlag = if (state != null && state.enabled) 1 else 0
            val activeFlag = if (state != null && state.active) 1 else 0
            result.success(enabledFlag != 0 || activeFlag != 0)
            return
        }
        result.error(Helpers.locationErrorCode(3), Helpers.locationErrorMessage(3), null)
    }
    override fun onFailure(e: Exception) {
        val callback = target as PositionCallback
        // The exception is neither logged nor passed on; the callback receives only the fixed code
        // 2.
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        callback.onError(2)
    }
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only kinds 8 and 9 handle the call; any other kind returns without answering result.
        when (kind) {
            8 -> BannerAdViewFactory.b(target as BannerAdCommandHandlerProvider?, call, result)
            9 -> AdLoaderCreator.b(target as AdLoaderCommandHandlerProvider?, call, result)
        }
    }
    override fun onSuccess(o: Any?) {
        when (kind) {
            // Kind 16 ignores the success value and finishes the flow with its stored pending
            // result.
            16 -> {
                val flow = target as AuthFlow
                flow.finish(flow.pendingResult)
            }
            else -> (target as PositionCallback).onLocation(o as Location?)
        }
    }
    override fun onWaitFinished() {
        U5.a(target as U5?)
    }
    override fun run(view: View): Boolean {
        val viewVisitors = target as Array<Class<*>>?
        return ViewUtils.a(viewVisitors, view)
    }
    override fun onResult(o: Any?) {
        val request = target as HealthPermissionRequest
        val set = o as Set<*>
        // The answered flag lets only the first result reach the pending call, and later results
        // are dropped. The flag is set even when no pending result exists.
        if (!request.answered) {
            // An empty set answers false. A set of two permissions answers true and logs that 2
            // were granted.
            if (set.isEmpty()) {
                val pendingResult = request.pendingResult
                if (pendingResult != null) pendingResult.success(false)
                Log.i("FLUTTER_HEALTH", "Health Connect permissions were not granted! Make sure to declare the required permissions in the AndroidManifest.xml file.")
            } else {
                val pendingResult = request.pendingResult
                if (pendingResult != null) pendingResult.success(true)
                Log.i("FLUTTER_HEALTH", set.size.toString() + " Health Connect permissions were granted!")
                Log.i("FLUTTER_HEALTH", "Permissions granted: $set")
            }
            request.answered = true
        }
    }
}
