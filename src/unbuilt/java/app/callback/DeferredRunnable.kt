/*
 * A Runnable that casts its two captured values according to kind and performs one call with them,
 * returning nothing. Most kinds forward to a static or instance helper. The inline kinds add a
 * lifecycle observer, send a stored permission token over a binder callback, notify listeners,
 * pass work ids to a recipient, or send a list as a Flutter success reply. Exceptions other than
 * the RemoteException caught in kind 17 reach whatever thread runs the task.
 */
package app.callback

import android.content.Context
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.work.impl.WorkDatabase

import es.antonborri.home_widget.HomeWidgetBackgroundService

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

import x4.i0_2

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

// Runnable whose [kind] selects which call runs with the two captured values.
class DeferredRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {
    override fun run() {
        val receiver = first
        val argument = second
        // Kinds from 29 upward, and negative kinds, fall to the JavaScriptChannel branch.
        when (kind) {
            0 -> ny3.a(receiver as ny3, argument as oy3)
            1 -> ny3.a(receiver as ny3, argument as w4)
            2 -> ol4.a(receiver as ol4, argument as x5)
            3 -> ol4.a(receiver as ol4, argument as pt4)
            4 -> ol4.a(receiver as l7_2, argument as ol4)
            5 -> oz2.a(receiver as oz2, argument as za0)
            6 -> oz2.a(receiver as oz2, argument as dv5)
            7 -> (receiver as s54).a(argument as q54)
            8 -> sf0.a(receiver as sf0, argument as String)
            9 -> (receiver as sn).b(argument as String)
            10 -> te1.a(receiver as te1, argument as hp)
            11 -> (receiver as tk4).b(argument as r15)
            12 -> v03.a(receiver as v03, argument as String)
            13 -> v03.a(receiver as v03, argument as xa0)
            14 -> x16.a(receiver as ViewGroup, argument as View)
            15 -> (receiver as z32).a(argument as d42)
            16 -> {
                val owner = receiver as d.m_2
                val handler = argument as d.w_2
                // The observer is built from the handler and the owner, and is added only when
                // this task runs.
                owner.getLifecycle().addObserver(d.e_2(handler, owner, 0))
            }
            17 -> {
                val tokenManager = receiver as d3.b_2
                val callback = argument as d3.d_2
                try {
                    // A missing token is replaced with an empty string, so the callback always
                    // gets a string.
                    var token = tokenManager.a.getSharedPreferences("PermissionTokenManager.healthdata", Context.MODE_PRIVATE).getString("token", null)
                    if (token == null) {
                        token = ""
                    }
                    // The parcel holds the interface token and then the string. Transact code 1
                    // with FLAG_ONEWAY sends no reply parcel, so the reply argument is null.
                    // The finally block recycles the parcel even when transact throws.
                    val parcel = Parcel.obtain()
                    try {
                        parcel.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback")
                        parcel.writeString(token)
                        callback.a.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
                    } finally {
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    Log.e("b", "HealthDataSdkService#getPermissionToken failed: ${e.message}")
                }
            }
            18 -> {
                val source = argument as d5.f_2
                // Every listener gets the same source.e value, in list order.
                for (listener in receiver as List<c5.a_2>) {
                    listener.a(source.e)
                }
            }
            19 -> HomeWidgetBackgroundService.a(receiver as HomeWidgetBackgroundService, argument as List<*>)
            // The UUID is passed in its standard string form.
            20 -> g5.i_2.a(receiver as y4.s_2, (argument as UUID).toString())
            21 -> {
                val workDatabase = receiver as WorkDatabase
                val recipient = argument as y4.s_2
                val dao = workDatabase.w()
                // The result of i0_2.Z over the dao's a is treated as a list of ids. Each id is
                // passed to the recipient in order, and an empty list does nothing.
                val list = i0_2.Z(dao.a, true, false, ElementFormatter(8)) as List<String>
                for (id in list) {
                    g5.i_2.a(recipient, id)
                }
            }
            22 -> {
                val reply = receiver as h8.b_2
                val items = argument as ArrayList<Any>
                // The whole list goes out as a single success reply, and a Flutter result accepts
                // only one reply.
                reply.d.success(items)
            }
            23 -> M9.a(receiver as sg, argument as Ag)
            24 -> M9.a(receiver as M9, argument as sg)
            25 -> O0.a(receiver as O0, argument as PluginErrorDetails)
            26 -> Pa.a(receiver as sg, argument as Pa)
            27 -> Ub.a(receiver as Ub, argument as Y)
            28 -> qd.a(receiver as qd, argument as List<*>)
            else -> JavaScriptChannel.a(receiver as JavaScriptChannel, argument as String)
        }
    }
}
