// Stand-in for the Tracer crash SDK (not served): the logger delegate that an app hands to the SDK,
// with the members the app implements. The SDK drops messages below minLogPriority.
package ru.ok.tracer.utils

interface TracerLoggerDelegate {
    val minLogPriority: Int

    fun println(priority: Int, message: String, throwable: Throwable?)
}
