/*
 * Adapts two captured values to one of several callback interfaces, so a single object can act as
 * a Flutter method-call handler, a Binder request sender or a small forwarding callback. Each
 * override checks `kind` to decide how to cast `first` and `second` and where to send them. The
 * `kind` used at construction must match the method that is later called, or the casts throw
 * `ClassCastException`. The Binder paths write a request into a `Parcel` and call the remote
 * service synchronously. The Flutter paths read control-notification state from shared
 * preferences, schedule or cancel reminder alarms, or report completion to a waiting thread.
 */
package app.callback

import android.graphics.Bitmap
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException

import androidx.health.platform.client.permission.Permission

import java.security.GeneralSecurityException

import yads.c26
import yads.c73
import yads.cf
import yads.cu4
import yads.di
import yads.dr0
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

/**
 * Holds two captured values and runs one of several small callbacks, chosen by [kind].
 */
class ReminderBridgeHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : yads.e6_2, c26, dr0, pe5, pb3, ob3, or2, MethodChannel.MethodCallHandler, a3.h_2 {

    /**
     * Kind 4 treats `second` as an `IntArray`; every other kind treats it as a `String`, and both
     * forward `index`, `input` and `indices` unchanged to `gr0.a`.
     */
    override fun a(index: Int, input: ik5?, indices: IntArray?): List<*>? = when (kind) {
        4 -> gr0.a(first as yq0?, second as IntArray?, index, input, indices)
        else -> gr0.a(first as yq0?, second as String?, index, input, indices)
    }

    /**
     * Ignores `kind` and always forwards both captured values with the bitmap, so `first` must be
     * a `pr2` and `second` a `ur2` (or null) whenever this is called.
     */
    fun b(bitmap: Bitmap?) {
        ur2.a(first as pr2?, second as ur2?, bitmap)
    }

    /**
     * Every branch follows the same Binder pattern: take a request context from `source.b()`,
     * write the interface token, the context, the request and a `w2.a_2` callback that wraps
     * `future`, call `transact`, then check the reply. The branches differ only in the request
     * type, the integer given to the callback and the transaction code. Any failure of `transact`
     * or `readException` leaves this method as an exception, so the future is only completed when
     * the remote side invokes the callback.
     */
    @Throws(RemoteException::class)
    override fun c(service: IInterface, future: com.google.common.util.concurrent.j) {
        when (kind) {
            // Kind 24 wraps the proto input with `f3.e_2`, tags the callback with 5 and sends
            // transaction code 17.
            24 -> {
                val source = first as w2.d_2
                val input = second as androidx.health.platform.client.proto.q2_2
                val output = service as h3.a_2
                val requestContext = source.b()
                val request = f3.e_2(input)
                val callback = w2.a_2(future, 5)
                // One parcel carries the request and the other receives the reply; both come from
                // the shared `Parcel` pool and must go back to it.
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    // The remote stub checks this descriptor before reading any arguments, so it
                    // must be written first and must match the service's interface name exactly.
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.l0(data, requestContext)
                    ab.h_2.l0(data, request)
                    data.writeStrongInterface(callback)
                    // Flags 0 makes this a two-way call: the thread blocks until the service has
                    // written its reply into `reply`.
                    output.a.transact(17, data, reply, 0)
                    // Rethrows any exception the service wrote into the reply, so a remote failure
                    // is raised here rather than silently ignored.
                    reply.readException()
                } finally {
                    // The `finally` block returns both parcels to the pool even when `transact` or
                    // `readException` throws, which prevents pool leaks on failed calls.
                    reply.recycle()
                    data.recycle()
                }
            }
            // Kind 25 sends the nullable input as it is, with no wrapping, using callback tag 1
            // and transaction code 11.
            25 -> {
                val source = first as w2.d_2
                val input = second as f3.c_2?
                val output = service as h3.a_2
                val requestContext = source.b()
                val callback = w2.a_2(future, 1)
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.l0(data, requestContext)
                    ab.h_2.l0(data, input)
                    data.writeStrongInterface(callback)
                    output.a.transact(11, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            26 -> {
                val source = first as w2.d_2
                val input = second as Set<*>
                val output = service as h3.a_2
                val requestContext = source.b()
                // Each element of the set must be an `androidx.health.platform.client.proto.y1_2`;
                // any other element makes the cast throw before a parcel is obtained. The value
                // from `v8.o_2.p0(input, 10)` is used only as the list's initial capacity.
                val permissions = ArrayList<Permission>(v8.o_2.p0(input, 10))
                for (permission in input) {
                    permissions.add(Permission(permission as androidx.health.platform.client.proto.y1_2))
                }
                val permissionList = v8.n_2.d1(permissions)
                val callback = w2.a_2(future, 3)
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.l0(data, requestContext)
                    // The count is written before the elements so the receiver knows how many
                    // entries to read. An empty set writes 0 and no entries. Kind 26 uses callback
                    // tag 3 and transaction code 23.
                    val size = permissionList.size
                    data.writeInt(size)
                    for (i in 0 until size) {
                        ab.h_2.l0(data, permissionList[i] as Parcelable?)
                    }
                    data.writeStrongInterface(callback)
                    output.a.transact(23, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            // Kind 27 sends the nullable input directly, with callback tag 8 and transaction code
            // 16.
            27 -> {
                val source = first as w2.d_2
                val input = second as f3.f_2?
                val output = service as h3.a_2
                val requestContext = source.b()
                val callback = w2.a_2(future, 8)
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.l0(data, requestContext)
                    ab.h_2.l0(data, input)
                    data.writeStrongInterface(callback)
                    output.a.transact(16, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            // Kind 28 wraps the proto input with `f3.d_2`, tags the callback with 4 and sends
            // transaction code 18.
            28 -> {
                val source = first as w2.d_2
                val input = second as androidx.health.platform.client.proto.o2
                val output = service as h3.a_2
                val requestContext = source.b()
                val request = f3.d_2(input)
                val callback = w2.a_2(future, 4)
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.l0(data, requestContext)
                    ab.h_2.l0(data, request)
                    data.writeStrongInterface(callback)
                    output.a.transact(18, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
            else -> {
                // Any kind not listed above wraps its input with `f3.a_2` and uses callback tag 0
                // and transaction code 15, so a wrong `kind` ends up here and fails at one of the
                // casts.
                val source = first as w2.d_2
                val input = second as androidx.health.platform.client.proto.e2_2
                val output = service as h3.a_2
                val requestContext = source.b()
                val request = f3.a_2(input)
                val callback = w2.a_2(future, 0)
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
                    ab.h_2.l0(data, requestContext)
                    ab.h_2.l0(data, request)
                    data.writeStrongInterface(callback)
                    output.a.transact(15, data, reply, 0)
                    reply.readException()
                } finally {
                    reply.recycle()
                    data.recycle()
                }
            }
        }
    }

    /**
     * Can throw `GeneralSecurityException`. It passes `f.a()` and the value read from `second` to
     * `first`'s `a` and returns that result unchanged.
     */
    @Throws(GeneralSecurityException::class)
    fun d(f: z6.f_2): Any? = (first as i7.a0_2).a(f.a(), (second as i7.b0_2).a())

    /**
     * Kinds 9 to 16 choose the type `second` is cast to; any other kind casts it as a `List`. In
     * every case the callback argument must be an `ef` or null.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            9 -> rn0.a(first as cf?, second as fq3?, p1 as ef?)
            10 -> rn0.a(first as cf?, second as zi3?, p1 as ef?)
            11 -> rn0.a(first as cf?, second as ze4?, p1 as ef?)
            12 -> rn0.a(first as cf?, second as gf4?, p1 as ef?)
            13 -> rn0.a(first as cf?, second as ms0?, p1 as ef?)
            14 -> rn0.a(first as cf?, second as pf0?, p1 as ef?)
            15 -> rn0.a(first as cf?, second as o06?, p1 as ef?)
            16 -> rn0.a(first as cf?, second as ul5?, p1 as ef?)
            else -> rn0.a(first as cf?, second as List<*>?, p1 as ef?)
        }
    }

    /**
     * Kinds 0, 1 and 2 pass a `yads.c6_2` together with a value of the same type as the target;
     * kind 6 pairs `hy3` with `iy3`; every other kind pairs `qq1` with `uv`.
     */
    override fun a() {
        when (kind) {
            0 -> c73.a(first as yads.c6_2?, second as c73?)
            1 -> cu4.a(first as yads.c6_2?, second as cu4?)
            2 -> di.a(first as yads.c6_2?, second as di?)
            6 -> hy3.a(first as hy3?, second as iy3?)
            else -> qq1.a(first as qq1?, second as uv?)
        }
    }

    /**
     * Ignores `kind`: `first` must always be an `rn0`, and `value` must be an `ef` or null.
     */
    override fun a(value: Any?, yb: yb2?) {
        (first as rn0).a(second as jf4?, value as ef?, yb)
    }
}
