/*
 * What a running payment reports: a step reached, a step that failed with an error, or a reader
 * message with optional input options.
 */
package com.dorterel.model

import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderInputOptions

sealed class TransactionStatus {
  class Step(val step: PaymentStep) : TransactionStatus()
  class Failed(val step: PaymentStep, val errorCode: LocalErrors, val errorMessage: String? = null) : TransactionStatus()
  /**
   * TerminalEventListener creates these without options.
   */
  class DisplayMessage(val message: ReaderDisplayMessage, val options: ReaderInputOptions? = null) : TransactionStatus()
}
