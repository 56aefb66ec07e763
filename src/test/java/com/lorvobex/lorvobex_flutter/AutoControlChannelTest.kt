/*
 * Tests the auto_control channel: a policy's lifecycle through configure, schedule, wake and
 * revoke, and the queue of samples that AutoControlStore.recordSample fills. Samples are queued
 * only while a policy is set. Duplicates collapse into one, and the rest can be listed, inspected,
 * acknowledged and wiped. record runs on AutoControlStore.executor and waits for it, so each
 * sample is stored before the next channel call.
 */
package com.lorvobex.lorvobex_flutter

import app.reminder.AutoControlStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoControlChannelTest {
    private val activity = Dart.start()
    /**
     * Policy fields: a binding id, the nearest deadline in epoch milliseconds, and an epoch
     * number.
     */
    private val policy = mapOf("bindingId" to "b1", "nearestAt" to 1_800_000_000_000L, "policyEpoch" to 3)

    private fun call(method: String, arguments: Any? = null) = Dart.call(activity, "lorvobex.flutter/auto_control", method, arguments)
    private fun record(sender: String?, at: Long, sensor: String?) =
        AutoControlStore.executor.submit { AutoControlStore.recordSample(activity, sender, 110.0, at, "millisecond", sensor) }.get()

    @Test
    fun configureScheduleWakeAndRevokeAPolicy() {
        // configure answers null; schedule then answers the policy's nearestAt, and wake answers
        // true.
        assertEquals(null, call("configure", policy).value)
        assertEquals(1_800_000_000_000L, call("schedule").value)
        assertEquals(true, call("wake").value)
        assertEquals(3, AutoControlStore.getPolicy(activity)!!.optInt("policyEpoch"))
        assertEquals(true, call("revoke").value)
        // After revoke there is no policy, so schedule answers null and wake and a second revoke
        // answer false.
        assertEquals(listOf(null, false, false), listOf(call("schedule").value, call("wake").value, call("revoke").value))
    }

    @Test
    fun samplesAreQueuedOnlyForAPolicyInspectedAndAcknowledged() {
        // Recorded before any policy exists, so it never shows up as pending.
        record("tk.glucodata", 1_000, "s1")
        assertEquals(emptyList<Any>(), (call("pending").value as Map<*, *>)["samples"])
        call("configure", policy)
        record("tk.glucodata", 2_000, "s1")
        record("tk.glucodata", 2_000, "s1")
        // A sample with no sender gets the id "unverified@1500"; the duplicate at 2000 collapses
        // into one entry.
        record(null, 1_500, null)
        val ids = (call("pending").value as Map<*, *>)["samples"].let { (it as List<*>).map { (it as Map<*, *>)["id"] } }
        // Ids are "<sender>@<time>" and listed in time order, so 1500 comes before 2000.
        assertEquals(listOf("unverified@1500", "tk.glucodata@2000"), ids)
        assertEquals(ids, call("beginInspection").value)
        // acknowledge answers how many ids it matched: one, since "nope" is unknown.
        assertEquals(1, call("acknowledge", listOf("tk.glucodata@2000", "nope")).value)
        val provenance = mapOf("senderPackage" to "tk.glucodata", "sensorId" to "s1", "verifiedSender" to true, "measuredAt" to 2_000L)
        assertEquals(provenance, call("inspect", "tk.glucodata@2000").value)
        // Only a verified sender's sample can be inspected; the unverified one is refused.
        assertEquals("INVALID_ARGS", call("inspect", "unverified@1500").errorCode)
        assertEquals(listOf("unverified@1500"), ((call("pending").value as Map<*, *>)["samples"] as List<*>).map { (it as Map<*, *>)["id"] })
        call("wipe")
        // wipe clears the queue and the stored policy.
        assertEquals(mapOf("samples" to emptyList<Any>(), "sourceStatus" to null), call("pending").value)
        assertEquals(null, AutoControlStore.getPolicy(activity))
    }

    @Test
    fun badArgumentsAndOtherMethodsAreRefused() {
        for (arguments in listOf(null, listOf(1))) {
            assertEquals("INVALID_ARGS", call("configure", arguments).errorCode)
        }
        for (arguments in listOf(null, "id", listOf(1))) assertEquals("INVALID_ARGS", call("acknowledge", arguments).errorCode)
        for (arguments in listOf(null, 7, "none")) assertEquals("INVALID_ARGS", call("inspect", arguments).errorCode)
        // These methods are not implemented on this channel.
        for (method in listOf("qaRecord", "complete", "record")) assertTrue(call(method, true).notImplemented)
    }
}
