/*
 * Pairs a k_2 grouped aggregation result with an Instant held as its minimum time.
 */
package app.health.aggregate

import java.time.Instant
import y1.k_2

data class AggregationResultGroupedByDurationWithMinTime(val aggregationResultGroupedByDuration: k_2, val minTime: Instant)
