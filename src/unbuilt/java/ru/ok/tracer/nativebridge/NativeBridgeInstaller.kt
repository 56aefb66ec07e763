/*
 * Loads tracernative on first access, then hands a bridge object to native code.
 */
package ru.ok.tracer.nativebridge

object NativeBridgeInstaller {

    init {
        System.loadLibrary("tracernative")
    }

    fun installBridge(bridge: NativeBridge) {
        nativeInstallBridge(bridge)
    }

    @JvmStatic
    private external fun nativeInstallBridge(bridge: NativeBridge)
}
