/*
 * Drives a card payment through Stripe Terminal as a chain of callbacks: retrieve the intent,
 * collect a payment method, process it, then report the charges. A step status is emitted as each
 * stage starts, and a failure status if it fails. The current intent and the cancelable collect
 * task are kept in shared object state, so cancelPayment can stop collection first and then cancel
 * the intent. A small builder turns two lambdas into a PaymentIntentCallback for each SDK call.
 */
package com.dorterel

import com.dorterel.emitters.PaymentEmitter
import com.dorterel.model.CancelPaymentStatus
import com.dorterel.model.CancelStatus
import com.dorterel.model.LocalErrors
import com.dorterel.model.PaymentStep
import com.dorterel.model.TransactionStatus
import com.dorterel.utils.Converters
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException

object PaymentFlow {
  /**
   * Set by collectPaymentMethod; both fields are cleared only after a successful
   * cancelPaymentIntent.
   */
  private var collectingTask: Cancelable? = null
  private var paymentIntent: PaymentIntent? = null

  /**
   * Fails fast with NOT_CONNECTED_TO_READER when no reader is connected, before any SDK call.
   */
  fun startPaymentFlow(paymentIntentToken: String) {
    if (TerminalDiscovery.connectedReader == null) {
      onSwitchPaymentStep(TransactionStatus.Failed(PaymentStep.RetrievePayment, LocalErrors.NOT_CONNECTED_TO_READER))
      return
    }
    onSwitchPaymentStep(TransactionStatus.Step(PaymentStep.RetrievePayment))
    // Each SDK failure maps the Stripe error code to a local error and keeps the SDK message.
    Terminal.getInstance().retrievePaymentIntent(paymentIntentToken, createCallback {
      onSuccess = { collectPaymentMethod(it) }
      onFailure = {
        onSwitchPaymentStep(
          TransactionStatus.Failed(PaymentStep.RetrievePayment, Converters.fromStripeToLocalError(it.errorCode), it.errorMessage)
        )
      }
    })
  }

  fun collectPaymentMethod(paymentIntent: PaymentIntent) {
    onSwitchPaymentStep(TransactionStatus.Step(PaymentStep.CollectPaymentMethod))
    // Stored before collecting so cancelPayment can find the intent even while collection is
    // pending.
    PaymentFlow.paymentIntent = paymentIntent
    collectingTask = Terminal.getInstance().collectPaymentMethod(paymentIntent, createCallback {
      onSuccess = { processPayment(it) }
      onFailure = {
        onSwitchPaymentStep(
          TransactionStatus.Failed(PaymentStep.CollectPaymentMethod, Converters.fromStripeToLocalError(it.errorCode), it.errorMessage)
        )
      }
    })
  }

  fun processPayment(intent: PaymentIntent) {
    onSwitchPaymentStep(TransactionStatus.Step(PaymentStep.ProcessPayment))
    Terminal.getInstance().processPayment(intent, createCallback {
      // A successful process reports the charges through onCapture instead of emitting another
      // step status.
      onSuccess = { captureCallback(it) }
      onFailure = {
        onSwitchPaymentStep(
          TransactionStatus.Failed(PaymentStep.ProcessPayment, Converters.fromStripeToLocalError(it.errorCode), it.errorMessage)
        )
      }
    })
  }

  fun captureCallback(intent: PaymentIntent) {
    val charges = Converters.fromChargesToChargesDto(intent.charges)
    PaymentEmitter.onCapture(intent.id, charges)
  }

  /**
   * Emits the CancelPayment step first; with no stored intent nothing further is emitted. If a
   * collect task exists it is canceled before the intent, because cancelPaymentIntent then runs
   * only from that cancel's success callback.
   */
  @Throws(TerminalException::class)
  fun cancelPayment() {
    onSwitchPaymentStep(TransactionStatus.Step(PaymentStep.CancelPayment))
    if (paymentIntent != null) {
      val task = collectingTask
      if (task == null)
        cancelPaymentIntent()
      else
        task.cancel(object: Callback {
          override fun onSuccess() {
            cancelPaymentIntent()
          }
          override fun onFailure(e: TerminalException) {
            PaymentEmitter.onCancelStatusChanged(
              CancelStatus.Failed(CancelPaymentStatus.CancelPaymentIntent, Converters.fromStripeToLocalError(e.errorCode), e.errorMessage)
            )
          }
        })
    }
  }

  /**
   * Clears both stored fields and emits the CancelPaymentIntent step only on SDK success; a
   * missing intent is reported as NO_PAYMENT_INTENT.
   */
  fun cancelPaymentIntent() {
    val intent = paymentIntent
    if (intent != null)
      Terminal.getInstance().cancelPaymentIntent(intent, createCallback {
        onSuccess = {
          collectingTask = null
          paymentIntent = null
          PaymentEmitter.onCancelStatusChanged(CancelStatus.Step(CancelPaymentStatus.CancelPaymentIntent))
        }
        onFailure = {
          PaymentEmitter.onCancelStatusChanged(
            CancelStatus.Failed(CancelPaymentStatus.CancelPaymentIntent, Converters.fromStripeToLocalError(it.errorCode), it.errorMessage)
          )
        }
      })
    else
      PaymentEmitter.onCancelStatusChanged(
        CancelStatus.Failed(CancelPaymentStatus.CancelPaymentIntent, LocalErrors.NO_PAYMENT_INTENT)
      )
  }


  fun onSwitchPaymentStep(status: TransactionStatus) {
    PaymentEmitter.onSwitchPaymentStep(status)
  }

  /**
   * Both lambdas must be assigned inside the block, since build's callbacks read the lateinit
   * properties and an unset one throws when the SDK calls it.
   */
  private fun createCallback(function: CallbackBuilder.() -> Unit): PaymentIntentCallback {
    return CallbackBuilder().apply(function).build()
  }

  class CallbackBuilder {
    lateinit var onSuccess: (intent: PaymentIntent) -> Unit
    lateinit var onFailure: (exception: TerminalException) -> Unit

    fun build(): PaymentIntentCallback {
      return object : PaymentIntentCallback {
        override fun onSuccess(intent: PaymentIntent) { onSuccess.invoke(intent) }
        override fun onFailure(e: TerminalException) { onFailure.invoke(e) }
      }
    }
  }

}
