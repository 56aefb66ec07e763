/*
 * Pairs a target object with a kind; invoke casts the target and both arguments for that kind, so
 * a wrong type throws ClassCastException. Kinds 0 to 8 forward to static calls with the target
 * first. Kinds 10 and 11 search a character sequence from a start index and return the match
 * position and length, or null. Kind 12 records changed values under a lock and may resume a
 * continuation afterwards, and every kind above 12 checks and counts keyed elements for a
 * collector.
 */
package app.dispatch

import android.net.Uri
import android.view.View
import yads.az2
import yads.cd1
import yads.dx2
import yads.gt5
import yads.hx2
import yads.jw2
import yads.l22
import yads.o12
import yads.pe2
import yads.pg1
import yads.px2
import yads.r12
import yads.x8_2
import yads.xf1

/**
 * Two-argument function dispatched by kind
 */
class TargetFunction2(val target: Any, val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * The Long marker is never read, and kind 9 ignores the target, using only the arguments.
     */
    constructor(marker: Long, target: Function2<*, *, *>) : this(target, 9)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                cd1.a(target as o12, p1 as Exception, p2 as Function0<*>)
            }
            1 -> {
                dx2.a(target as dx2, p1 as gt5, p2 as az2)
            }
            2 -> {
                hx2.a(target as hx2, p1 as String, p2 as x8_2)
            }
            3 -> {
                jw2.a(target as jw2, p1 as String, p2 as x8_2)
            }
            4 -> {
                pe2.a(target as pe2, p1 as l22, p2 as l22)
            }
            5 -> {
                pg1.a(target as u8.m_2, p1 as Uri, p2 as View)
            }
            6 -> {
                px2.a(target as px2, p1 as String, p2 as x8_2)
            }
            7 -> {
                r12.a(target as r12, p1 as List<*>, p2 as List<*>)
            }
            8 -> {
                xf1.a(target as xf1, p1 as Uri, p2 as View)
            }
            9 -> {
                val m = p1 as u.m_2
                val flags = p2 as Int
                // Infix and binds tighter than !=, so this tests the low two bits of flags: flags
                // 6 gives 2 and goes on to check m.q(), while flags 3 gives 3 and throws.
                if (flags and 3 != 2 || !m.q()) {
                    throw NullPointerException()
                }
                m.F()

                Unit
            }
            10 -> {
                // Finds the first index at or after p2 that holds any character of the target,
                // case-sensitively. A match is always one character long, so the result is
                // Pair(index, 1), or null when nothing matches.
                target as CharArray
                (p1 as CharSequence).indexOfAny(target, p2 as Int, false)
                    .takeIf { it >= 0 }?.let { Pair(it, 1) }
            }
            11 -> {
                target as List<String>

                p1 as CharSequence
                p2 as Int

                // A single string uses plain indexOf, with no scan over the list.
                val indices = if (target.size == 1) {
                    val single = target.single()
                    p1.indexOf(single, p2, false).takeIf { it >= 0 }?.let { Pair(it, single) }
                } else {
                    // A negative start is clamped to 0.
                    val indexOfFirst = p2.coerceAtLeast(0)
                    val lastIndex = p1.length

                    var result: Pair<Int, String>? = null
                    if (p1 is String) {
                        // Positions run up to and including the length, and at each position the
                        // first list entry that matches wins. So ["ab", "abc"] on "abcd" gives
                        // index 0 with "ab", even though "abc" also matches there. Both loops do
                        // the same search for String and for other sequences.
                        for (i in indexOfFirst..lastIndex) {
                            val matchingString =
                                target.find { item -> item.regionMatches(0, p1, i, item.length, false) }
                            if (matchingString != null) {
                                result = Pair(i, matchingString)
                                break
                            }
                        }
                    } else {
                        for (i in indexOfFirst..lastIndex) {
                            val matchingString = target.find { item ->
                                item.regionMatches(0, p1, i, item.length, false)
                            }
                            if (matchingString != null) {
                                result = Pair(i, matchingString)
                                break
                            }
                        }
                    }
                    result
                }

                // Returns the match index with the matched string's length, e.g. Pair(0, 2) in the
                // case above.
                indices?.let { Pair(it.first, it.second.length) }
            }
            12 -> {
                target as u.z0_2
                val changed = p1 as Set<*>
                p2 as c0.f_2

                // The work runs under the lock on target.c, and nothing is recorded unless the
                // state is at least Idle. Otherwise the block yields null; the value from
                // target.f() leaves the block and is resumed only after the lock is released.
                val unregisterApplyObserver = synchronized(target.c) {
                    if ((target.u_3.value as u.w0_2) >= u.w0_2.Idle) {
                        val compositionInvalidations = target.h
                        if (changed is w.d_2) {
                            val scatterSet = changed.c
                            val elements = scatterSet.b
                            val metadata = scatterSet.a
                            // Metadata words 0 through size-2 are scanned, with eight slots per
                            // word.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var i = 0
                                while (true) {
                                    var slot = metadata[i]
                                    if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                                        var j = 0
                                        // For earlier words, i - lastIndex is negative, its
                                        // inverse is non-negative and the shift gives 0, so size
                                        // is 8. On the last word the inverse is -1, which shifts
                                        // to 1, so size is 7 and the loop stops after that word.
                                        val size = 8 - (i - lastIndex).inv().ushr(31)
                                        while (j < size) {
                                            // Reads only the elements whose byte has its top bit clear
                                            if ((slot and 0xFFL) < 128L) {
                                                // Slot j of word i maps to element i*8 + j; for
                                                // example, word 2 slot 3 reads elements[19].
                                                val element = elements[(i shl 3) + j]
                                                // A u.n0 element is recorded only when the low bit
                                                // of its c value is set, while any other element is
                                                // always recorded. The plain loop below applies the
                                                // same rule.
                                                if (element !is u.n0 || (element.c.get() and 1) != 0) {
                                                    compositionInvalidations.a(element)
                                                }
                                            }
                                            // Moves the next slot's byte into the low eight bits.
                                            slot = slot shr 8
                                            j++
                                        }
                                        if (size != 8) break
                                    }
                                    if (i == lastIndex) {
                                        break
                                    } else {
                                        i++
                                    }
                                }
                            }
                        } else {
                            for (element in changed) {
                                if (element is u.n0 && (element.c.get() and 1) == 0) {
                                    continue
                                }
                                compositionInvalidations.a(element)
                            }
                        }
                        target.f()
                    }
                    else null
                }
                // Because resumeWith is called outside synchronized, the continuation never runs
                // while target.c is held.
                if (unregisterApplyObserver != null) {
                    (unregisterApplyObserver as t9.k_2).resumeWith(Unit)
                }
                Unit
            }
            else -> {
                val collector = target as x9.u_2
                var count = p1 as Int
                val element = p2 as y8.f_2
                // Reads what the collector holds under the same key, so the emitted element can be
                // compared with it.
                val key = element.key
                val current = collector.n.get(key)
                if (key === t9.d1_2.c) {
                    val expectedJob = current as t9.e1_2?
                    var job = element as t9.e1_2?
                    // Walks up the z9.r chain to the parent
                    while (true) {
                        if (job == null) {
                            break
                        }
                        // The walk stops at the collector's own job or at the first job that is
                        // not a z9.r, and the check below requires the two to match. An emission
                        // from another job's chain therefore throws.
                        if (job === expectedJob || job !is z9.r) {
                            break
                        }
                        val handle = t9.q1_2.d.get(job) as t9.n_2?
                        job = handle?.parent
                    }
                    if (job !== expectedJob) {
                        throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + job + ", expected child of " + expectedJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                            .toString())
                    }
                    // The count grows only when the collector holds a job under this key.
                    if (expectedJob != null) {
                        count++
                    }
                } else if (element !== current) {
                    // An element that differs from the collector's entry under its key sets the
                    // count to Int.MIN_VALUE, while a matching one adds one.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                count
            }
        }
    }
}
