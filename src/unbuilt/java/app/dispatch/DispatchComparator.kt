/*
 * Orders two values by a comparison chosen by the kind passed in, casting both operands to the
 * type that branch expects, so a wrong type throws ClassCastException. Most kinds forward to a
 * static comparison. Kinds 18 to 20 and 22 compare one field, kind 21 compares byte arrays
 * directly, and any kind above 22 compares Translator instances by class name.
 */
package app.dispatch

import org.apache.tika.language.detect.LanguageDetector
import org.apache.tika.language.translate.Translator
import org.apache.tika.utils.CompareUtils
import yads.a55
import yads.cr0
import yads.dy1
import yads.e85
import yads.f85
import yads.fr0
import yads.gr0
import yads.gy1
import yads.hc2
import yads.lu
import yads.m66
import yads.mu
import yads.n66
import yads.nu
import yads.q93
import yads.r00
import yads.u66
import yads.vq0

/**
 * Comparator dispatcher
 *
 * Picks the comparison by kind
 *
 */
class DispatchComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            0 -> f85.a(o1 as e85, o2 as e85)
            1 -> f85.b(o1 as e85, o2 as e85)
            2 -> fr0.a(o1 as fr0, o2 as fr0)
            3 -> fr0.b(o1 as fr0, o2 as fr0)
            4 -> vq0.a(o1 as List<String>, o2 as List<String>)
            5 -> fr0.a(o1 as List<Boolean>, o2 as List<Boolean>)
            6 -> gr0.a(o1 as Int, o2 as Int)
            7 -> gr0.b(o1 as Int, o2 as Int)
            8 -> cr0.a(o1 as List<Byte>, o2 as List<Byte>)
            9 -> gy1.a(o1 as dy1, o2 as dy1)
            10 -> lu.a(o1 as hc2, o2 as hc2)
            11 -> n66.a(o1 as n66, o2 as n66)
            12 -> nu.a(o1 as mu, o2 as mu)
            13 -> q93.a(o1 as a55, o2 as a55)
            14 -> r00.a(o1 as r00, o2 as r00)
            15 -> u66.a(o1 as m66, o2 as m66)
            16 -> CompareUtils.compareClassName(o1 as LanguageDetector, o2 as LanguageDetector)
            // Both values are passed without a cast, so this kind accepts any objects.
            17 -> CompareUtils.compareClassName(o1, o2)
            18 -> (o1 as p2.o0_2).a.compareTo((o2 as p2.o0_2).a)
            19 -> (o1 as p2.z_2).a.compareTo((o2 as p2.z_2).a)
            20 -> (o1 as p2.v1_2).a.compareTo((o2 as p2.v1_2).a)
            21 -> {
                o1 as ByteArray
                o2 as ByteArray
                // Length decides first, so a shorter array sorts before a longer one whatever its
                // bytes: [9] against [1, 1] gives 1 - 2 = -1.
                if (o1.size == o2.size) {
                    // Bytes are signed and subtracted as Int, so -128 sorts before 0 and each
                    // difference stays between -255 and 255.
                    o1.indices.forEach { i ->
                        val cmp = o1[i] - o2[i]
                        // This return inside the inline forEach leaves compare itself with the
                        // first nonzero difference.
                        if (cmp != 0) return cmp
                    }
                    0
                } else o1.size - o2.size
            }
            22 -> (o1 as u.x_2).b.compareTo((o2 as u.x_2).b)
            else -> CompareUtils.compareClassName(o1 as Translator, o2 as Translator)
        }
    }
}
