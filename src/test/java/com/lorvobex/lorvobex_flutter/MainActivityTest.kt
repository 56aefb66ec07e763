/*
 * Drives the main activity's root-detection and integrity-token method channels under Robolectric
 * through the Dart helper. Each test checks the reply's value, error code or not-implemented flag.
 */
package com.lorvobex.lorvobex_flutter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Dart.start()

    @Test
    fun probeReportsRootSignals() {
        // With test-keys build tags, the probe must report the build_test_keys signal and mark the
        // device compromised.
        ShadowBuild.setTags("test-keys")
        val reply = Dart.call(activity, "lorvobex/root_detection", "probe")
        val answer = reply.value as Map<*, *>
        assertTrue((answer["signals"] as List<*>).contains("build_test_keys"))
        assertEquals(true, answer["compromised"])
    }

    @Test
    fun probeWithReleaseKeysHasNoBuildSignalAndOtherMethodsAreNotImplemented() {
        ShadowBuild.setTags("release-keys")
        val answer = Dart.call(activity, "lorvobex/root_detection", "probe").value as Map<*, *>
        val signals = answer["signals"] as List<*>
        assertTrue(!signals.contains("build_test_keys"))
        // Other signals may still appear with release keys, so compromised is only required to
        // match whether the signal list is non-empty.
        assertEquals(signals.isNotEmpty(), answer["compromised"])
        assertTrue(Dart.call(activity, "lorvobex/root_detection", "scan").notImplemented)
    }

    @Test
    fun integrityTokenAnswersNullForANonce() {
        val reply = Dart.call(activity, "lorvobex/integrity_token", "requestIntegrityToken", mapOf("nonce" to "n-1"))
        // A non-blank nonce must be answered without an error code, and the value comes back null.
        assertTrue(reply.isAnswered)
        assertNull(reply.errorCode)
        assertNull(reply.value)
    }

    @Test
    fun integrityTokenRefusesMissingOrBlankNonceAndOtherMethods() {
        // A null argument map, a map without nonce and a whitespace-only nonce must each fail with
        // INVALID_ARGS.
        for (arguments in listOf(null, emptyMap<String, Any>(), mapOf("nonce" to "  "))) {
            assertEquals("INVALID_ARGS", Dart.call(activity, "lorvobex/integrity_token", "requestIntegrityToken", arguments).errorCode)
        }
        assertTrue(Dart.call(activity, "lorvobex/integrity_token", "token").notImplemented)
    }
}
