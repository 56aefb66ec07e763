/*
 * Forwards lifecycle events for target. Kind 0 passes the owner and event to wo4.a. Any other kind
 * casts target to y3.e_2 and sets its f to true on ON_START and false on ON_STOP, ignoring every
 * other event.
 */
package app.dispatch

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import yads.wo4

/**
 * Lifecycle observer bound to [target]. Behavior depends on [kind]; see
 * [onStateChanged].
 */
class LifecycleDispatcher(
    val target: Any?,
    val kind: Int,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> wo4.a(target as wo4, source, event)
            else -> {
                val session = target as y3.e_2
                when (event) {
                    Lifecycle.Event.ON_START -> session.f = true
                    Lifecycle.Event.ON_STOP -> session.f = false
                    else -> Unit
                }
            }
        }
    }
}
