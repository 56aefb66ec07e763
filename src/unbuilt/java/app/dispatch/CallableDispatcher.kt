/*
 * Runs one of two bodies on call(), chosen by kind. Kind 0 hands its three captured values to
 * jx4.a. Any other kind queries an EventRegistry's WorkDatabase for one work id.
 */
package app.dispatch

import android.graphics.Point
import android.view.Display

import androidx.work.impl.WorkDatabase

import java.util.ArrayList
import java.util.concurrent.Callable

import roomutil.DatabaseRunner
import work.EventRegistry
import workdao.IdQuery

import yads.jx4

/** Callable whose body is chosen by [kind]. */
class CallableDispatcher(val target: Any?, val list: Any?, val id: Any?, val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        when (kind) {
            0 -> return jx4.a(target as Display?, list as Point?, id as jx4?)
            else -> {
                val registry = target as EventRegistry
                val ids = list as ArrayList<Any?>
                val workId = id as String
                val database: WorkDatabase = registry.database
                val queries = database.x()
                // IdQuery results are appended to the caller's list as a side effect. The value
                // returned is separate and comes from database.w().c(workId).
                ids.addAll(DatabaseRunner.performQuery(queries.database, true, false, IdQuery(workId, 18)) as List<*>)
                return database.w().c(workId)
            }
        }
    }
}
