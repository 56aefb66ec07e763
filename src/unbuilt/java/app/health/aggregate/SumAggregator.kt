/*
 * Sums a weighted value over f1_2 records for one time range and reports it, together with the a_2
 * keys of the records seen, as a y1.j.
 */
package app.health.aggregate

import p2.f1_2
import p2.n1_2
import q2.a_2

// Override the functions in the Bucket interface
class SumAggregator(val timeRange: RecurrenceRule) : Bucket {
    var weightedSum = 0.0
    /**
     * Insertion-ordered, so keys come back in the order records first arrived, and a repeated key
     * is kept once.
     */
    val seenKeys = LinkedHashSet<a_2>()

    /**
     * With no records accumulated, the second map is empty rather than holding a zero sum.
     */
    override fun result(): y1.j {
        val seen = this.seenKeys
        return y1.j(
            emptyMap(),
            if (seen.isEmpty()) emptyMap() else mapOf(f1_2.I0.a() to this.weightedSum),
            seen,
        )
    }

    override fun accumulate(record: n1_2) {
        // Any record that is not an f1_2 throws ClassCastException here, and a null L throws
        // NullPointerException on the next line.
        val dTimeRecord = (record as f1_2)
        // Each record adds L.b() times ab.h_2.c0 for that record and the range; for example, 2.0
        // times 0.5 adds 1.0.
        this.weightedSum +=
            dTimeRecord.L!!.b() *
                ab.h_2.c0(dTimeRecord, this.timeRange)
        this.seenKeys.add(
            record.e.c,
        )
    }
}
