/*
 * Sorts records into fixed-length buckets on a grid anchored at the start of the range, then turns
 * each bucket into a result. Call accept once per record, then build; the buckets map holds the
 * state between them, keyed by bucket start. Only buckets that some record overlapped appear in
 * the output.
 */
package app.health.aggregate

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import metrics.DurationAggregationResult
import records.InstantaneousRecord
import records.IntervalRecord
import records.Record
import util.overlaps

/**
 * Generates time-bucketed aggregates.
 *
 * Note that the [source] time range doesn't need to be aligned with [interval] buckets.
 */
class BucketAggregator(
    val source: RecurrenceRule,
    val interval: Duration,
    val bucketFactory: (TimeRange) -> Bucket,
) : Aggregator {

    /**
     * A LocalRange start is read at the largest offset and its end at the smallest, so the instant
     * range covers those local times in any zone.
     */
    val range: TimeRange = when (source) {
        is TimeRange -> source
        is LocalRange -> TimeRange(
            source.startTime.toInstant(ZoneOffset.MAX),
            source.endTime.toInstant(ZoneOffset.MIN),
        )
    }

    val buckets: MutableMap<Instant, BucketAccumulator> = mutableMapOf()

    override fun accept(record: Record) {
        if (!record.overlaps(source)) return

        val alignedRecordStart = when (record) {
            is InstantaneousRecord -> alignToBucket(record.time)
            is IntervalRecord -> alignToBucket(record.startTime)
            else -> error("Unsupported value for aggregation: $record")
        }
        // Clamped because a record may start before the range, which would align it to a grid slot
        // before the first bucket.
        var bucketStart = maxOf(range.startTime, alignedRecordStart)
        val lastBucketStart = when (record) {
            is InstantaneousRecord -> bucketStart
            is IntervalRecord -> alignToBucket(record.endTime)
            else -> error("Unsupported value for aggregation: $record")
        }
        // Example: 1h interval, range 00:00–03:30, record 00:30–02:10 gives buckets 00:00, 01:00
        // and 02:00.
        while (bucketStart <= lastBucketStart && bucketStart < range.endTime) {
            val bucketRange = TimeRange(
                bucketStart,
                minOf(bucketStart + interval, range.endTime),
            )
            // Aligned bounds can name a bucket the record doesn't actually overlap; such buckets
            // get no accumulator.
            if (record.overlaps(bucketRange)) {
                // Accumulators are created lazily, so a bucket exists only once a record has
                // overlapped it.
                buckets.getOrPut(bucketStart) {
                    BucketAccumulator(
                        bucketFactory(bucketRange),
                        bucketStart,
                    )
                }.add(record)
            }
            bucketStart += interval
        }
    }

    override fun build(): List<DurationGroupResult> {
        return buckets.values.map { accumulator ->
            val start = accumulator.startTime
            // Same cut at the range end as in accept.
            val end = minOf(start + interval, range.endTime)
            // Without a stored offset, the system default zone's offset at the first-seen time, or
            // at the current time, is used.
            DurationGroupResult(
                range = DurationAggregationResult(
                    accumulator.bucket.toAggregationResult(),
                    start,
                    end,
                    accumulator.zoneOffset
                        ?: ZoneId.systemDefault().rules.getOffset(accumulator.firstSeenAt ?: Instant.now()),
                    false,
                ),
                firstSeenAt = accumulator.firstSeenAt ?: Instant.MAX,
            )
        }
    }

    /** Moves [instant] onto the bucket grid that starts at the beginning of [range]. */
    fun alignToBucket(instant: Instant): Instant {
        val left = range.startTime
        val duration = Duration.between(left, instant)
        // Whole intervals elapsed, truncated: 2h30m divided by 1h is 2, so the result is start
        // plus 2h.
        val bucketOffset = duration.dividedBy(interval)
        return left + interval.multipliedBy(bucketOffset)
    }
}
