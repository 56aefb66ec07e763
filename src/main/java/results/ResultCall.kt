/*
 * The error reply of a diary call (MainThreadTask kind 17), run on the UI thread; kind 1 is the
 * only kind the code builds.
 */
package results

import io.flutter.plugin.common.MethodChannel

class ResultCall(val result: MethodChannel.Result, val kind: Int) : Runnable {
    override fun run() {
        result.error("CGM_DIARY_STORE", "Ошибка дневника", null)
    }
}
