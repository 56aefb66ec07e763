/*
 * Holds value, kind, first and second, and on invoke uses kind to pick how the single argument is
 * handled. Kinds 0 and 1 forward the captured fields and the argument to jz0.a and pm1.a and
 * return that result. Kinds 2 and 3 build a message from a node's canonical class name, value, and
 * either a text or a Bundle's marshalled bytes, then pass it with arg.d to n_2. Every other kind
 * walks the metadata of second and removes the instances whose stored token differs from value.
 * Every kind other than 0 and 1 returns Unit.
 */
package app.dispatch

import android.os.Bundle
import android.os.Parcel
import n1.n0
import org.json.JSONArray
import p1.a_2
import p1.e_2
import p1.i_2
import p1.n_2
import s.q
import u.r
import u.u0_2
import yads.dv0
import yads.jz0
import yads.pm1
import yads.tm1

class DispatchFunction(val value: Int, val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    /**
     * Builds kind 0. The other kinds rely on casts in invoke, which throw ClassCastException when
     * first, second or arg have other types.
     */
    constructor(value: Int, first: dv0, second: String) : this(value, 0, first, second)

    override fun invoke(arg: Any?): Any? {
        when (this.kind) {
            0 -> {
                return jz0.a(this.value, first as dv0, second as String, arg as JSONArray)
            }
            1 -> {
                return pm1.a(first as ArrayList<*>, this.value, second as tm1, arg as String)
            }
            2 -> {
                val node = first as n0
                val text = second as String
                arg as a_2

                val builder = e_2.u()
                val name = node::class.java.canonicalName

                // Each field call on builder is preceded by builder.c(), in the order name, value,
                // text. Kind 3 repeats this pattern.
                builder.c()
                e_2.n(builder.d as e_2, name)

                builder.c()
                e_2.o(builder.d as e_2, this.value)

                builder.c()
                e_2.p(builder.d as e_2, text)

                val message = builder.a() as e_2
                // arg.c() is called before the built message is passed along with arg.d.
                arg.c()

                n_2.q(arg.d as n_2, message)


                return Unit
            }

            3 -> {
                val node = first as n0
                val bundle = second as Bundle
                arg as a_2

                val builder = i_2.u()
                val name = node::class.java.canonicalName

                builder.c()
                i_2.n(builder.d as i_2, name)

                builder.c()
                i_2.o(builder.d as i_2, this.value)

                // The Bundle is written into a pooled Parcel with flags 0. Its bytes are taken out
                // with marshall before the Parcel is recycled, so the bytes outlive it.
                val parcel = Parcel.obtain()
                bundle.writeToParcel(parcel, 0)
                val bytes = parcel.marshall()
                parcel.recycle()

                // The whole array is wrapped, from offset 0 to its full length.
                val byteString = androidx.glance.appwidget.protobuf.i_2.d(bytes, 0, bytes.size)
                builder.c()
                i_2.p(builder.d as i_2, byteString)
                val message = builder.a() as i_2
                arg.c()

                n_2.o(arg.d as n_2, message)

                return Unit
            }

            else -> {
                // A null arg is accepted here, but the `is r` check below then fails, so nothing
                // is removed.
                val composition = arg as r?

                val scope = this.first as u0_2
                val instances = this.second as q

                // Runs only when scope.e matches this value and scope.f equals the captured
                // instances.
                if (scope.e == this.value && instances == scope.f && composition is r) {
                    // Walks the map's metadata groups and drops every instance whose token differs from this one
                    val metadata = instances.a
                    // With fewer than two metadata words, lastGroup is negative and no group is
                    // visited; for example, a size of 3 visits groups 0 and 1.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // A group whose word gives exactly this constant under the mask test
                            // is skipped without scanning its slots.
                            if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // When group < lastGroup the difference is negative, its inverse
                                // is non-negative and ushr 31 gives 0, so 8 slots are scanned. On
                                // the last group the difference is 0, its inverse is -1 and ushr
                                // 31 gives 1, so 7 slots are scanned.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // Only slots whose current low byte is below 128 are visited;
                                    // the shift at the end of each slot moves the next slot's byte
                                    // into place.
                                    if ((word and 0xffL) < 128L) {
                                        // For example, group 2 slot 3 gives index 19.
                                        val index = (group shl 3) + slot
                                        val instance = instances.b[index]
                                        val remove = instances.c[index] != this.value
                                        if (remove) {
                                            i6.a_2.e0(composition.g, instance, scope)
                                        }

                                        if (remove) {
                                            // The count in e goes down once for each removed
                                            // instance.
                                            instances.e--
                                            val meta = instances.a
                                            val capacity = instances.d
                                            val shift = (index and 7) shl 3
                                            // marks the slot as deleted in both metadata copies
                                            val cleared = (meta[index shr 3] and (255L shl shift).inv()) or (254L shl shift)
                                            meta[index shr 3] = cleared
                                            // For example, capacity 15 and index 3 give ((3-7) and
                                            // 15) + 7 = 19, so the same cleared word is also
                                            // written at word 19 shr 3 = 2.
                                            meta[(((index - 7) and capacity) + (capacity and 7)) shr 3] = cleared
                                            instances.b[index] = null
                                        }
                                    }
                                    word = word shr 8
                                }

                                // Only the last group scans fewer than 8 slots, so this ends the
                                // walk after it.
                                if (slotCount != 8) {
                                    break
                                }
                            }

                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                }
            }

            }
        // Kinds 2 and above fall through to here, whether or not anything was removed.
        return Unit
    }
}
