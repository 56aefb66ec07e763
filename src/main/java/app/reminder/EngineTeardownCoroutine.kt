/*
 * Releases a background Flutter engine: cancels the pending result, detaches both channel
 * handlers, then destroys the engine. Each null Ref is skipped.
 */
package app.reminder

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred

suspend fun EngineTeardownCoroutine(
    engineHandle: CompletableDeferred<*>,
    syncChannel: Ref.ObjectRef<MethodChannel?>,
    legacyChannel: Ref.ObjectRef<MethodChannel?>,
    engine: Ref.ObjectRef<FlutterEngine?>,
) {
    // Cancelling first wakes any coroutine still awaiting the deferred before the engine is gone.
    engineHandle.cancel(null)
    syncChannel.element?.setMethodCallHandler(null)
    legacyChannel.element?.setMethodCallHandler(null)
    engine.element?.destroy()
}
