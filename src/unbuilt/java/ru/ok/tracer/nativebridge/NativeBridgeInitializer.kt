/*
 * Startup step that hands NativeBridgeImpl to native code, ordered to run after
 * CrashReportInitializer.
 */
package ru.ok.tracer.nativebridge

import android.content.Context
import ru.ok.tracer.crash.report.CrashReportInitializer
import ru.ok.tracer.startup.Initializer

class NativeBridgeInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // runCatching swallows any throwable, so a native load failure doesn't abort startup.
        runCatching {
            NativeBridgeInstaller.installBridge(NativeBridgeImpl)
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(CrashReportInitializer::class.java)
    }
}
