/*
 * Bundles many unrelated callbacks into one class. kind selects the branch inside each interface
 * method, and first and second are cast to whatever types that branch expects, so a mismatched
 * kind fails with a ClassCastException at the cast. Most branches forward the two captured values,
 * together with the call's own arguments, to a static helper. The branches of c write a parcel for
 * the androidx.health.platform.client.service.IHealthDataService interface and send it with a
 * kind-specific transaction code. onMethodCall drives a shared HeadlessState: databaseOpened
 * records a database id and may start rescheduling, and done records the outcome and releases a
 * latch.
 */
package app.dispatch

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.provider.Settings
import android.util.Log
import androidx.health.platform.client.permission.Permission
import app.alarm.HeadlessState
import app.alarm.ReminderAlarm
import app.alarm.ReminderAlarmPlugin
import app.alarm.ReminderAlarmRecurrence
import app.alarm.ReminderAlarmScheduler
import app.alarm.WallClockNativeReschedule
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService
import com.lorvobex.lorvobex_flutter.TimezoneRescheduleService
import com.google.common.util.concurrent.j
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.security.GeneralSecurityException
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import yads.c26
import yads.c73
import yads.cf
import yads.cu4
import yads.di
import yads.dr0
import yads.e6_2
import yads.ef
import yads.fq3
import yads.gf4
import yads.gr0
import yads.hy3
import yads.ik5
import yads.iy3
import yads.jf4
import yads.ms0
import yads.o06
import yads.ob3
import yads.or2
import yads.pb3
import yads.pe5
import yads.pf0
import yads.pr2
import yads.qq1
import yads.rn0
import yads.ul5
import yads.ur2
import yads.uv
import yads.yb2
import yads.yq0
import yads.ze4
import yads.zi3

/** Shared callback whose behaviour is selected by [kind]; [first] and [second] are the captured values. */
class ReminderHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : e6_2, c26, dr0, pe5, pb3, ob3, or2, MethodChannel.MethodCallHandler, a3.h_2 {

    /**
     * Kind 4 passes second to gr0.a as an IntArray and every other kind passes it as a String;
     * count, data and values are forwarded unchanged.
     */
    override fun a(count: Int, data: ik5, values: IntArray): List<*> {
        return when (kind) {
            4 -> gr0.a(first as yq0, second as IntArray, count, data, values)
            else -> gr0.a(first as yq0, second as String, count, data, values)
        }
    }

    /**
     * Ignores kind and always forwards the bitmap with both captured values, cast to pr2 and ur2.
     */
    fun b(bitmap: Bitmap) {
        ur2.a(first as pr2, second as ur2, bitmap)
    }

    /**
     * Every branch follows the same pattern. It obtains data and reply parcels and writes the
     * interface token, the client's b() value, the request and a callback wrapping future. It then
     * makes a two-way transact call (flags 0) and lets readException rethrow any remote error. The
     * finally blocks recycle both parcels even when transact or readException throws, so the
     * pooled parcels are returned on every path.
     */
    @Throws(RemoteException::class)
    override fun c(service: IInterface, future: j) {
        when (kind) {
            23 -> {
                val client = first as w2.d_2
                val request = second as androidx.health.platform.client.proto.q2_2
                val healthService = service as h3.c_2
                val context = client.b()
                // Kinds 23, 27 and 28 wrap the request with an f3 constructor before writing it,
                // while 24, 26 and the default branch write second directly.
                val parcelable = f3.e_2(request)
                // w2.a_2 receives future and a different integer in each branch, passed through as
                // written.
                val callback = w2.a_2(future, 5)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    // The token is written first so that the receiving side can check the
                    // interface before it reads any arguments.
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    ab.h_2.j0(data, parcelable)
                    data.writeStrongInterface(callback)
                    proxy.a.transact(17, data, reply, 0)
                    // The call blocks until the remote side has filled reply; readException then
                    // throws if the remote side reported an exception, so a failure surfaces here
                    // rather than through future.
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            24 -> {
                val client = first as w2.d_2
                val request = second as f3.c_2
                val healthService = service as h3.c_2
                val context = client.b()
                val callback = w2.a_2(future, 1)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    ab.h_2.j0(data, request)
                    data.writeStrongInterface(callback)
                    proxy.a.transact(11, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            25 -> {
                val client = first as w2.d_2
                val requested = second as Set<*>
                val healthService = service as h3.c_2
                val context = client.b()
                // Each element of the requested set is cast and wrapped in a Permission; an
                // element of another type fails the cast before any parcel is obtained.
                val permissions = requested.map {
                    Permission(it as androidx.health.platform.client.proto.y1_2)
                }.toList()
                val callback = w2.a_2(future, 3)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    // The list is written as a count followed by each entry in order, so the
                    // receiver reads exactly size items.
                    val size = permissions.size
                    data.writeInt(size)
                    for (index in 0 until size) {
                        ab.h_2.j0(data, permissions[index])
                    }
                    data.writeStrongInterface(callback)
                    proxy.a.transact(23, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            26 -> {
                val client = first as w2.d_2
                val request = second as f3.f_2
                val healthService = service as h3.c_2
                val context = client.b()
                val callback = w2.a_2(future, 8)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    ab.h_2.j0(data, request)
                    data.writeStrongInterface(callback)
                    proxy.a.transact(16, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            27 -> {
                val client = first as w2.d_2
                val request = second as androidx.health.platform.client.proto.o2
                val healthService = service as h3.c_2
                val context = client.b()
                val parcelable = f3.d_2(request)
                val callback = w2.a_2(future, 4)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    ab.h_2.j0(data, parcelable)
                    data.writeStrongInterface(callback)
                    proxy.a.transact(18, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            28 -> {
                val client = first as w2.d_2
                val request = second as androidx.health.platform.client.proto.e2_2
                val healthService = service as h3.c_2
                val context = client.b()
                val parcelable = f3.a_2(request)
                val callback = w2.a_2(future, 0)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    ab.h_2.j0(data, parcelable)
                    data.writeStrongInterface(callback)
                    proxy.a.transact(15, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            else -> {
                val client = first as w2.d_2
                val request = second as f3.b_2
                val healthService = service as h3.c_2
                val context = client.b()
                val callback = w2.a_2(future, 2)
                val proxy = healthService as h3.a_2
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.j0(data, context)
                    ab.h_2.j0(data, request)
                    data.writeStrongInterface(callback)
                    proxy.a.transact(14, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }
    }

    /**
     * Passes key.a() and parameters.a() to factory.a and returns its result; a
     * GeneralSecurityException thrown there reaches the caller unchanged.
     */
    @Throws(GeneralSecurityException::class)
    fun d(key: z6.f_2): Any? {
        val factory = first as i7.a0_2
        val parameters = second as i7.b0_2
        return factory.a(key.a(), parameters.a())
    }

    /**
     * Kinds 9 to 16 choose the type that second is cast to before rn0.a is called with first and
     * value; any other kind treats second as a List.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            9 -> rn0.a(first as cf, second as fq3, value as ef)
            10 -> rn0.a(first as cf, second as zi3, value as ef)
            11 -> rn0.a(first as cf, second as ze4, value as ef)
            12 -> rn0.a(first as cf, second as gf4, value as ef)
            13 -> rn0.a(first as cf, second as ms0, value as ef)
            14 -> rn0.a(first as cf, second as pf0, value as ef)
            15 -> rn0.a(first as cf, second as o06, value as ef)
            16 -> rn0.a(first as cf, second as ul5, value as ef)
            else -> rn0.a(first as cf, second as List<*>, value as ef)
        }
    }

    /**
     * Every kind takes the same branch: first is the HeadlessState shared with the service, and
     * second is the service itself.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            else -> {
                val state = first as HeadlessState
                val service = second as TimezoneRescheduleService
                when (call.method) {
                    "databaseOpened" -> {
                        // Only an Int id above zero is accepted, and only while no database is
                        // recorded. A second databaseOpened, a zero or negative id, or a non-map
                        // argument is answered with invalid_owned_database.
                        val databaseId = (call.arguments as? Map<*, *>)?.get("id") as? Int
                        if (databaseId != null && databaseId > 0 && state.databaseId == null) {
                            state.databaseId = databaseId
                            // The reply is sent before startReschedule runs, so the caller is
                            // answered whether or not a start was pending.
                            result.success(null)
                            if (state.pendingStart) {
                                service.startReschedule(state)
                            }
                        } else {
                            result.error("invalid_owned_database", null, null)
                        }
                    }
                    "done" -> {
                        val succeeded = state.succeeded
                        // ok is true only when the state is not abandoned and the arguments hold
                        // Boolean true under "ok"; a missing map or key counts as failure.
                        val ok = !state.abandoned &&
                            (call.arguments as? Map<*, *>)?.get("ok") == true
                        succeeded.set(ok)
                        // succeeded and finished are set, and the reply is sent, before the latch
                        // is counted down, so a thread waiting on the latch sees the final outcome
                        // once released.
                        state.finished = true
                        result.success(null)
                        state.latch.countDown()
                        // Unless the database is reused, the recorded id is cleared so a later
                        // databaseOpened is accepted again, and an abandoned run is cleaned up by
                        // the service.
                        if (!state.reuseDatabase) {
                            state.databaseId = null
                            if (state.abandoned) {
                                service.cleanUpAbandoned(state)
                            }
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * Kinds 0, 1 and 2 cast first to yads.c6_2 and second to the matching helper's own type, kind
     * 6 pairs hy3 with iy3, and every other kind pairs qq1 with uv.
     */
    override fun a() {
        when (kind) {
            0 -> c73.a(first as yads.c6_2, second as c73)
            1 -> cu4.a(first as yads.c6_2, second as cu4)
            2 -> di.a(first as yads.c6_2, second as di)
            6 -> hy3.a(first as hy3, second as iy3)
            else -> qq1.a(first as qq1, second as uv)
        }
    }

    /**
     * Ignores kind: first is cast to rn0 and given second as jf4, value as ef, and the callback.
     */
    override fun a(value: Any?, callback: yb2) {
        (first as rn0).a(second as jf4, value as ef, callback)
    }
}
