/*
 * Captures the current OpenTelemetry span as a W3C traceparent value without a compile-time
 * dependency on that API. The companion's init resolves the needed methods by reflection once. If
 * any lookup fails, the available flag stays false and captureContext returns null. captureContext
 * walks from Span.current() to its SpanContext and builds an instance only for a valid context.
 * toString renders the header form.
 */
package ru.ok.tracer.opentelemetry.util

import java.lang.reflect.Method

data class TraceParent(
    val traceId: String,
    val spanId: String,
    val traceFlags: String,
) {
    /**
     * Version 00 comes first, then the fields in order; e.g. traceId abc, spanId def, flags 01
     * give 00-abc-def-01.
     */
    override fun toString(): String = "00-$traceId-$spanId-$traceFlags"

    companion object {
        private lateinit var getSpanContext: Method
        private lateinit var isValid: Method
        private lateinit var getTraceId: Method
        private lateinit var getSpanId: Method
        private lateinit var current: Method
        private lateinit var getTraceFlags: Method
        private lateinit var asHex: Method

        /**
         * Set true only when every lookup in init succeeds; captureContext clears it after a later
         * failure, turning capture off from then on.
         */
        private var available = false

        // The OpenTelemetry API is looked up by reflection; capturing is disabled when it is absent.
        init {
            try {
                val clazzSpan = Class.forName("io.opentelemetry.api.trace.Span")
                current = clazzSpan.getDeclaredMethod("current")
                getSpanContext = clazzSpan.getDeclaredMethod("getSpanContext")

                val clazzSpanContext = Class.forName("io.opentelemetry.api.trace.SpanContext")
                isValid = clazzSpanContext.getDeclaredMethod("isValid")
                getTraceId = clazzSpanContext.getDeclaredMethod("getTraceId")
                getSpanId = clazzSpanContext.getDeclaredMethod("getSpanId")
                getTraceFlags = clazzSpanContext.getDeclaredMethod("getTraceFlags")

                val clazzTraceFlags = Class.forName("io.opentelemetry.api.trace.TraceFlags")
                asHex = clazzTraceFlags.getDeclaredMethod("asHex")

                available = true
            } catch (e: Exception) {
                available = false
            }
        }

        private fun invoke(receiver: Any?, method: Method, vararg args: Any?): Any? =
            method.invoke(receiver, *args)

        private fun invokeStatic(method: Method, vararg args: Any?): Any? =
            method.invoke(null, *args)

        fun captureContext(): TraceParent? {
            if (!available) return null
            return try {
                // Span.current() is static, so it is invoked with a null receiver.
                val span = invokeStatic(current)
                val spanContext = invoke(span, getSpanContext)
                val valid = invoke(spanContext, isValid) as Boolean
                if (valid) {
                    val traceId = invoke(spanContext, getTraceId) as String
                    val spanId = invoke(spanContext, getSpanId) as String
                    // getTraceFlags returns a TraceFlags object, which asHex turns into a hex
                    // string.
                    val traceFlags = invoke(spanContext, getTraceFlags)
                    val traceFlagsHex = invoke(traceFlags, asHex) as String
                    TraceParent(traceId, spanId, traceFlagsHex)
                } else {
                    null
                }
            } catch (e: Exception) {
                // Later calls return null without retrying reflection.
                available = false
                null
            }
        }
    }
}
