/*
 * Holds three i_2 values labelled as the average, minimum and maximum metrics.
 */
package app.health.aggregate

import y1.i_2

data class AggregateMetricsInfo(val averageMetric: i_2, val minMetric: i_2, val maxMetric: i_2)
