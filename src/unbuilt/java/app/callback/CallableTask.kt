/*
 * A Callable that runs one of two computations chosen by kind. Kind 0 forwards the display, the
 * point and the jx4 to jx4.a. Any other kind reads the entries tied to an id from the work
 * database, appends them to the shared results list, then calls w().c(id) and returns its result.
 */
package app.callback

import android.graphics.Point
import android.view.Display

import androidx.work.impl.WorkDatabase

import java.util.ArrayList
import java.util.concurrent.Callable

import x4.i0_2

import yads.jx4

// Callable whose [kind] selects which captured computation runs.
class CallableTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        0 -> jx4.a(first as Display, second as Point, third as jx4)
        else -> {
            val owner = first as y4.c_2
            val results = second as ArrayList<Any>
            val id = third as String
            val database: WorkDatabase = owner.e
            val dao = database.x()
            val list = i0_2.Z(dao.a, true, false, f5.b_2(id, 18)) as List<Any>
            // The entries are added to the caller's list before c(id) runs, so they are collected
            // even though c is then called with the same id.
            results.addAll(list)
            database.w().c(id)
        }
    }
}
