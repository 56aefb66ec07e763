/*
 * Picks one of many two-argument bodies by the kind fixed at construction. Each argument is cast
 * to the type its branch expects, so a mismatched or null argument throws ClassCastException or
 * NullPointerException. Most branches are fold steps: they take an accumulator and one element and
 * return the next accumulator, whether joining elements into a comma-separated string, counting
 * them, splitting them between two collections, merging keyed elements or saving per-element state
 * into arrays. Every kind above 20 reaches the last branch.
 */
package app.dispatch

import yads.cg1
import yads.g50
import yads.gg1
import yads.i50
import yads.l22
import yads.l50
import yads.pe2
import yads.r50
import yads.w50

/**
 * Two-argument function dispatched by kind
 */
class CombinedFunction2 : Function2<Any?, Any?, Any?> {
    val kind: Int

    /**
     * The marker byte is never read; it only gives this constructor its own signature.
     */
    constructor(marker: Byte, kind: Int) {
        this.kind = kind
    }

    // The arguments take no part in the dispatch; the kind is always 7
    constructor(value: Int) {
        this.kind = 7
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> cg1.a(p1 as gg1, p2 as Function1<*, *>)
            1 -> i50.a(p1 as g50, p2 as Double)
            2 -> l50.a(p1 as g50, p2 as Double)
            3 -> pe2.a(p1 as l22, p2 as l22)
            4 -> r50.a(p1 as g50, p2 as Double)
            5 -> w50.a(p1 as g50, p2 as Double)
            6 -> {
                val acc = p1 as String
                val element = p2 as l1.i_2
                // A separator goes only between items: acc "" with element e gives "e", then acc
                // "e" with f gives "e, f".
                if (acc.length == 0) element.toString() else acc + ", " + element
            }
            7 -> {
                val m = p1 as u.m_2
                p2 as Int
                i.a_2.b(m, u.b_2.h(1))
                Unit
            }
            8 -> {
                val count = p1 as Int
                // Only m1.b_2 elements are counted; any other element returns the count unchanged.
                if ((p2 as l1.i_2) is m1.b_2) count + 1 else count
            }
            9 -> {
                val acc = p1 as n1.z_2
                val element = p2 as l1.i_2
                // Elements of the three listed types go into acc.a and all others into acc.b. A
                // new n1.z_2 is built each time, and the untouched side is carried over.
                if (element !is s1.g_2 && element !is s1.e_2 && element !is n1.v_2) {
                    val updated = acc.b.d(element)
                    n1.z_2(acc.a, updated)
                } else {
                    val updated = acc.a.d(element)
                    n1.z_2(updated, acc.b)
                }
            }
            10 -> {
                (p1 as n1.x_2).c = (p2 as f0.b_2).a
                Unit
            }
            11 -> {
                (p1 as n1.x_2).d = p2 as n1.n1_2
                Unit
            }
            12 -> {
                // Returns the accumulator as is; the cast of p2 only checks its type.
                val b = p1 as Boolean
                p2 as y8.f_2
                b
            }
            13 -> (p1 as y8.h_2).plus(p2 as y8.f_2)
            14 -> (p1 as y8.h_2).plus(p2 as y8.f_2)
            15 -> p1 == p2
            16 -> {
                val count = p1 as Int
                p2 as y8.f_2
                count + 1
            }
            17 -> {
                val acc = p1 as String
                val element = p2 as y8.f_2
                if (acc.length == 0) element.toString() else acc + ", " + element
            }
            18 -> {
                val acc = p1 as y8.h_2
                val element = p2 as y8.f_2
                var result: y8.h_2 = element
                // Any entry with the element's key is dropped first, so the element replaces an
                // older one with the same key. If nothing else remains, the element alone is the
                // result.
                val removed = acc.minusKey(element.key)
                val empty = y8.i_2.c
                if (removed !== empty) {
                    val interceptorKey = y8.d_2.c
                    // When an entry exists under y8.d_2.c, it is taken out and placed outermost in
                    // the new y8.b_2 chain, wrapping either the element alone or the element
                    // joined with the rest.
                    val interceptor = removed.get(interceptorKey) as y8.e_2?
                    if (interceptor == null) {
                        result = y8.b_2(element, removed)
                    } else {
                        val left = removed.minusKey(interceptorKey)
                        if (left === empty) {
                            result = y8.b_2(interceptor, result)
                        } else {
                            result = y8.b_2(interceptor, y8.b_2(element, left))
                        }
                    }
                }
                result
            }
            19 -> {
                var acc = p1
                val element = p2 as y8.f_2
                if (element is t9.b2_2) {
                    // A non-Int accumulator counts as 1. Example: acc 0 with a t9.b2_2 element
                    // yields that element; the next t9.b2_2 finds a non-Int, so acc becomes 2,
                    // then 3.
                    val count = (acc as? Int) ?: 1
                    acc = if (count == 0) element else count + 1
                }
                acc
            }
            20 -> {
                var found = p1 as t9.b2_2?
                val element = p2 as y8.f_2
                // Keeps the first t9.b2_2 seen; once one is found, later elements leave it
                // unchanged.
                if (found == null) {
                    found = if (element is t9.b2_2) element else null
                }
                found
            }
            else -> {
                val state = p1 as z9.y_2
                val element = p2 as y8.f_2
                // For each t9.b2_2, updateThreadContext receives state.a. Its return value goes
                // into state.b and the element into state.c, both at index state.d, which then
                // advances by one, so the arrays need room for every such element.
                if (element is t9.b2_2) {
                    val oldValue = element.updateThreadContext(state.a)
                    val values = state.b
                    val index = state.d
                    values[index] = oldValue
                    val elements = state.c
                    state.d = index + 1
                    elements[index] = element
                }
                state
            }
        }
    }
}
