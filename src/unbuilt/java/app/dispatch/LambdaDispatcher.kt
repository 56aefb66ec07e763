/*
 * Packs many small callbacks into one one-argument function class. kind selects a body, and target
 * is the single captured value, cast on each call to what that body needs. Most kinds forward
 * target and the argument to a static a method. The remaining kinds complete or cancel target,
 * store a database, shut down a Recomposer, or render collection elements and map entries as text.
 */
package app.dispatch

import android.graphics.Bitmap
import collections.SelfCollection
import collections.SelfMap
import completion.CompletionSource
import completion.CompletionTarget
import coroutines.CancellationFactory
import coroutines.Continuation
import coroutines.FailureHandler
import database.DatabaseHolder
import runtime.Recomposer
import runtime.RecomposerRunner
import runtime.RecomposerState
import storage.sqlite.SupportDatabase
import yads.e54
import yads.f6_2
import yads.md2
import yads.np3
import yads.nr5
import yads.qv3
import yads.ri4
import yads.tl0
import yads.tv
import yads.ur5
import yads.v12
import yads.wm3
import yads.ww2
import yads.x34
import yads.x52
import yads.xk5
import yads.y11
import yads.yw4
import yads.zc4

/** One-argument function whose body is chosen by [kind]. */
class LambdaDispatcher(val target: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * source is not stored; only the completion target is kept, with kind 10.
     */
    constructor(completion: CompletionTarget?, source: CompletionSource?) : this(completion, 10)
    override fun invoke(p1: Any?): Any? {
        // Any kind above 19, and any negative kind, reaches the final else branch.
        return when (kind) {
            0 -> tl0.a(target as tl0?, p1 as Int)
            1 -> ur5.a(target as ur5?, p1 as nr5?)
            2 -> v12.a(target as v12?, p1 as tv?)
            3 -> wm3.a(target as wm3?, p1 as np3?)
            4 -> ww2.a(target as ww2?, p1 as ri4?)
            5 -> x34.a(target as x34?, p1 as qv3?)
            6 -> x52.a(target as x52?, p1 as nr5?)
            7 -> xk5.a(target as xk5?, p1 as e54?)
            // The target is cast to yw4 even though the call is y11.a.
            8 -> y11.a(target as yw4?, p1 as Bitmap?)
            9 -> zc4.a(target as Set<*>?, p1 as f6_2?)
            10 -> {
                val completion = target as CompletionTarget
                completion.complete(null)
                Unit
            }
            11 -> {
                val callback = target as ActionCallback
                // Returns whatever the callback returns, unlike neighbouring branches that return
                // Unit.
                callback.invoke()
            }
            12 -> {
                val holder = target as DatabaseHolder
                // A null argument is stored as is, clearing holder.db.
                val db = p1 as SupportDatabase?
                holder.db = db
                Unit
            }
            13 -> {
                val handler = target as FailureHandler
                handler.cancel(null)
                Unit
            }
            14 -> {
                (target as RecomposerRunner).handle(p1)
                Unit
            }
            15 -> {
                // Shuts the Recomposer down when its effect job ends. cause is null on normal
                // completion.
                val recomposer = target as Recomposer
                val cause = p1 as Throwable?
                val cancellation = CancellationFactory.create("Recomposer effect job completed", cause)
                var continuation: Continuation? = null
                // All state reads and writes happen under stateLock, so the state flow, runnerJob
                // and workContinuation change together.
                synchronized(recomposer.stateLock) {
                    val job = recomposer.runnerJob
                    if (job != null) {
                        recomposer.stateFlow.update(null, RecomposerState.ShuttingDown)
                        // When the recomposer is not running, the job is cancelled and there is
                        // nothing to resume. When it is running, the pending continuation is taken
                        // instead.
                        if (!recomposer.isRunning) {
                            job.cancel(cancellation)
                            continuation = null
                        } else {
                            continuation = recomposer.workContinuation
                            if (continuation == null) {
                                continuation = null
                            }
                        }
                        // Cleared so that the same continuation is never resumed twice.
                        recomposer.workContinuation = null
                        job.onCompletion(com.yandex.mobile.ads.flutter.appopenad.c_2(recomposer, cause, 18))
                    } else {
                        continuation = null
                        recomposer.closeCause = cancellation
                        recomposer.stateFlow.update(null, RecomposerState.ShutDown)
                    }
                }
                // Resumption happens after leaving the lock, so the continuation's code does not
                // run while stateLock is held.
                if (continuation != null) {
                    (continuation as Continuation).resumeWith(Result.success(Unit))
                }
                Unit
            }
            16 -> com.monetization.ads.mediation.appopenad.b_2.a(target as md2?, p1 as np3?)
            17 -> com.monetization.ads.mediation.appopenad.b_2.a(
                target as com.monetization.ads.mediation.appopenad.b_2?,
                p1 as np3?
            )
            // A collection that contains itself prints that element as "(this Collection)" rather
            // than recursing. Other elements, including null, use toString.
            18 -> if (p1 === (target as SelfCollection?)) "(this Collection)" else p1.toString()
            // Renders one map entry as key=value, with either side replaced by "(this Map)" when
            // it is the map itself. For example, an entry with key 1 whose value is the map gives
            // "1=(this Map)", and a null key prints as "null".
            19 -> {
                val selfMap = target as SelfMap?
                val entry = p1 as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                builder.append(if (key === selfMap) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                builder.append(if (value !== selfMap) value.toString() else "(this Map)").toString()
            }
            else -> com.monetization.ads.mediation.interstitial.c_2.a(
                target as com.monetization.ads.mediation.interstitial.c_2?,
                p1 as np3?
            )
        }
    }
}
