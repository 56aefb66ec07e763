/*
 * Maps each series record type (heart rate, speed and steps cadence) to its average, maximum and
 * minimum aggregate metrics, for lookup by record class.
 */
package app.health.aggregate

import kotlin.reflect.KClass
import records.HeartRateRecord
import records.Record
import records.SpeedRecord
import records.StepsCadenceRecord

object SeriesAggregationMetrics {
    val byRecordType: Map<KClass<out Record>, AggregateMetricsInfo<out Any>> = mapOf(
        HeartRateRecord::class to AggregateMetricsInfo(HeartRateRecord.AVERAGE, HeartRateRecord.MAXIMUM, HeartRateRecord.MINIMUM),
        SpeedRecord::class to AggregateMetricsInfo(SpeedRecord.AVERAGE, SpeedRecord.MAXIMUM, SpeedRecord.MINIMUM),
        StepsCadenceRecord::class to AggregateMetricsInfo(StepsCadenceRecord.AVERAGE, StepsCadenceRecord.MAXIMUM, StepsCadenceRecord.MINIMUM),
    )
}
