/*
 * Packs four unrelated suspend actions into one function object, chosen by mode and fed by four
 * untyped slots whose meaning each constructor fixes. Mode 0 walks a list and returns the argument
 * only when the list is empty. Mode 1 pages through a client and emits each response's payload
 * into the collector it is given. Mode 2 launches two tasks on the scope and then forwards the
 * model's flow. Any other mode attaches the caller's Job to the recomposer, runs the work in a
 * child scope, and undoes the attachment in a finally block.
 */
package app.coroutine

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class PageCollector private constructor(
    private val mode: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : suspend (Any?) -> Any? {

    /**
     * Fills only the first two slots, which are the only ones modes 0 and 1 read.
     */
    constructor(first: Any?, second: Any?, mode: Int) : this(mode, first, second, null, null)

    /**
     * The context and collector go into the first two slots, the model into the third and the
     * settings into the fourth.
     */
    constructor(model: n1.n_2, settings: l1.g_2, context: Context, collector: FlowCollector<*>) :
        this(2, context, collector, model, settings)

    /**
     * Slot order differs from the parameter order: runner and frameClock go first and second, and
     * recomposer goes fourth.
     */
    constructor(recomposer: u.z0_2, runner: u.y0_2, frameClock: u.f0_2) :
        this(3, runner, frameClock, null, recomposer)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(argument: Any?): Any? {
        return when (mode) {
            0 -> {
                // An empty list skips the loop, so the argument is returned unchanged.
                for (migration in first as List<*>) {
                    // The element type has no instances: a non-null element fails its cast,
                    // a null one fails on the first call made on it.
                    if (migration != null) throw ClassCastException()
                    throw NullPointerException()
                }
                argument
            }
            1 -> {
                val collector = argument as FlowCollector<Any?>
                var request = first as r2.d_2
                val client = second as x1.b_2
                // Reads page after page until the response carries no next-page token.
                while (true) {
                    val response = client.b(request) as s2.c_2
                    collector.emit(response.a)
                    val pageToken = response.b
                    // The next request copies the first five fields and swaps in the new token. It
                    // is built even on the last page, before the null check ends the loop.
                    request = r2.d_2(request.a, request.b, request.c, request.d, request.e, pageToken)
                    if (pageToken == null) break
                }
                Unit
            }
            2 -> {
                val scope = argument as CoroutineScope
                val model = third as n1.n_2
                scope.launch(block = BackgroundTask(fourth as l1.g_2, model, null, 8))
                scope.launch(block = ScopedTask(model, first as Context, scope, null, 4))
                // Collecting suspends until model.k completes, so the two launched tasks run
                // alongside it. The caller's collector is wrapped twice in ForwardingCollector.
                model.k.collect(ForwardingCollector(ForwardingCollector(second as FlowCollector<*>, 1), 2))
            }
            else -> {
                val context = (argument as CoroutineScope).coroutineContext
                // The exact Job is kept so that the finally block detaches only this same job.
                val job = context[Job]
                    ?: throw IllegalStateException("Current context doesn't contain Job in it: $context")
                val recomposer = fourth as u.z0_2
                // Under the recomposer.c lock, this throws the stored close cause, rejects a
                // ShuttingDown or earlier state, and rejects a second attachment before it
                // attaches the job.
                synchronized(recomposer.c) {
                    val closeCause = recomposer.e
                    if (closeCause != null) {
                        throw closeCause
                    }
                    if ((recomposer.u_3.value as u.w0_2) <= u.w0_2.ShuttingDown) {
                        throw IllegalStateException("Recomposer shut down")
                    }
                    if (recomposer.d != null) {
                        throw IllegalStateException("Recomposer already running")
                    }
                    recomposer.d = job
                    recomposer.f()
                }
                val applyObserver = cb.j0_2(recomposer, 12)
                c0.n_2.d(c0.n_2.a)
                // Replaces h with a new collection under the lock instead of mutating the old one.
                synchronized(c0.n_2.c) {
                    c0.n_2.h = (c0.n_2.h as Collection<Any?>) + applyObserver
                }
                val handle = a3.c_2(applyObserver, 1)
                val info = recomposer.x
                // Adds this recomposer's info to the shared running set, retrying until the swap succeeds.
                do {
                    val running = u.z0_2.y
                    val current = running.value as x.a_2
                    var updated = current as z.b_2
                    val end = a0.b_2.a
                    val links = updated.f
                    // If info is already present, updated stays equal to current and the loop
                    // exits without a swap.
                    if (!links.containsKey(info)) {
                        if (updated.isEmpty()) {
                            updated = z.b_2(info, info, links.a(info, z.a_2(end, end)))
                        } else {
                            // The old last entry keeps its first link and points its second link
                            // at info. Info then becomes the new last entry, linked back to it and
                            // forward to end.
                            val last = updated.e
                            val lastLinks = links.get(last)!! as z.a_2
                            updated = z.b_2(
                                updated.d,
                                info,
                                links.a(last, z.a_2(lastLinks.a, info)).a(info, z.a_2(last, end))
                            )
                        }
                    }
                } while (current !== updated && !running.compareAndSet(current, updated))
                try {
                    val list = u.z0_2.a(recomposer)
                    val size = (list as Collection<*>).size
                    for (i in 0 until size) {
                        (list[i] as u.r).p()
                    }
                    coroutineScope(ScopedTask(first as u.y0_2, second as u.f0_2, null, 11))
                } finally {
                    // Cleanup runs even on failure. It disposes the handle, clears the job only if
                    // it is still the attached one, and then removes info.
                    handle.d()
                    synchronized(recomposer.c) {
                        if (recomposer.d === job) {
                            recomposer.d = null
                        }
                        recomposer.f()
                    }
                    u.e0.b(recomposer.x)
                }
                Unit
            }
        }
    }
}
