/*
 * Declares a TBank payment-way provider with a state flow, two initialization calls and a
 * suspending wait until ready.
 */
package com.obvator.paylib.paylibnative.ui.widgets.tbank

import com.obvator.paylib.paylibnative.ui.widgets.paymentways.PaymentWayProvider
import kotlinx.coroutines.flow.Flow

internal interface TBankProvider : PaymentWayProvider {
    val stateFlow: Flow<*>

    fun initialize()

    fun init(force: Boolean = false)

    suspend fun awaitReady(): Any?
}
