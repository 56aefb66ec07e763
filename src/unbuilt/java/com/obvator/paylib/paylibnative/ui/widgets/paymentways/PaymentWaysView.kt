/*
 * Shows the available payment methods as a scrolling list. bind() connects the list to a
 * PaymentWaysController and collects two of its flows in the caller's scope. The pages flow
 * replaces the adapter's list, and the scrollPosition flow scrolls to that item. Adapter callbacks
 * go through PaymentWaysDelegate, which returns the controller's payment-way objects and the same
 * scope. onStart only reaches the controller after bind().
 */
package com.obvator.paylib.paylibnative.ui.widgets.paymentways

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvobex.R
import com.obvator.paylib.paylibnative.ui.widgets.bistro.BistroPaymentWay
import com.obvator.paylib.paylibnative.ui.widgets.card.CardPaymentWay
import com.obvator.paylib.paylibnative.ui.widgets.mobile.MobilePaymentWay
import com.obvator.paylib.paylibnative.ui.widgets.paymentways.adapter.PaymentWaysAdapter
import com.obvator.paylib.paylibnative.ui.widgets.paymentways.adapter.SpacingItemDecoration
import com.obvator.paylib.paylibnative.ui.widgets.sbolpay.SberPayWay
import com.obvator.paylib.paylibnative.ui.widgets.tbank.TBankWay
import com.obvator.paylib.paylibnative.ui.widgets.webpay.WebPayWay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
internal class PaymentWaysView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attributeSet, defStyleAttr), DefaultLifecycleObserver {
    private val adapter = PaymentWaysAdapter()

    private var controller: PaymentWaysController? = null

    init {
        setupAdapter()
    }

    /**
     * The two collectors run until the given scope is cancelled. Every call also adds one more
     * SpacingItemDecoration.
     */
    fun bind(controller: PaymentWaysController, scope: CoroutineScope) {
        this.controller = controller
        adapter.setCallbacks(PaymentWaysDelegate(controller, scope))
        // Extra space above the list.
        val spacingTopHeight = context
            .resources
            .getDimensionPixelSize(R.dimen.paylib_design_spacer_6x)
        // Gap between neighbouring items.
        val spacingBetweenItems = context
            .resources
            .getDimensionPixelSize(R.dimen.paylib_design_spacer_2x)
        addItemDecoration(
            SpacingItemDecoration(
                spacingTopHeight,
                spacingBetweenItems,
            ),
        )
        scope.launch {
            controller.pages.collect {
                adapter.submitList(it)
            }
        }
        scope.launch {
            controller.scrollPosition.collect {
                ensureItemVisible(it)
            }
        }
    }

    private fun setupAdapter() {
        setAdapter(adapter)
    }

    fun ensureItemVisible(position: Int) {
        // This cast fails unless a LinearLayoutManager has been set on the view.
        val layoutManager = this.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        // Returns when the position already lies inside the range of fully visible items. For
        // example, with first=2 and last=5, position 4 returns and position 7 scrolls. If no item
        // is fully visible, both finders return -1, so any position of 0 or more scrolls.
        if (!(lastVisibleItemPosition < position || firstVisibleItemPosition > position)
        ) {
            return
        }
        // Posting runs the scroll in a later main-thread message rather than during the current
        // call.
        Handler(Looper.getMainLooper()).post(
            Runnable {
                smoothScrollToPosition(position)
            },
        )
    }

    /**
     * Only has an effect if the view is registered as an observer of a lifecycle and bind() has
     * set a controller.
     */
    override fun onStart(owner: LifecycleOwner) {
        this.controller?.onStart()
    }

    /**
     * Passes the controller's payment-way objects and the coroutine scope to the adapter.
     */
    internal class PaymentWaysDelegate(
        private val controller: PaymentWaysController,
        private val scope: CoroutineScope,
    ) : PaymentWaysAdapter.PaymentWaysAdapterCallbacks {
        override fun scope(): CoroutineScope {
            return this.scope
        }

        override fun webPayWay(): WebPayWay {
            return this.controller.webPayWay
        }

        override fun tBankWay(): TBankWay {
            return this.controller.tBankWay
        }

        override fun cardPaymentWay(): CardPaymentWay {
            return this.controller.cardPaymentWay
        }

        override fun bistroPaymentWay(): BistroPaymentWay {
            return this.controller.bistroPaymentWay
        }

        override fun mobilePaymentWay(): MobilePaymentWay {
            return this.controller.mobilePaymentWay
        }

        override fun sberPayWay(): SberPayWay {
            return this.controller.sberPayWay
        }
    }
}
