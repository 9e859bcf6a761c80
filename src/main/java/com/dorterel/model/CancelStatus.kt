/*
 * Reports how a payment cancel is going, as a step reached or a failure.
 */
package com.dorterel.model

/**
 * Exactly Step and Failed: PaymentEmitter.onCancelStatusChanged has no else branch.
 */
sealed class CancelStatus {
  class Step(val step: CancelPaymentStatus) : CancelStatus()
  /**
   * A failure keeps the step it failed at; the message may be null.
   */
  class Failed(val step: CancelPaymentStatus, val errorCode: LocalErrors, val errorMessage: String? = null) : CancelStatus()
}
