/*
 * Receives every report from the terminal and from the connected reader in one object, which is
 * given both to initTerminal and to connectBluetoothReader. Each report goes to one emitter:
 * connection, payment status, reader events and battery go to GeneralEmitter, software updates to
 * UpdateEmitter, and reader prompts to PaymentEmitter. It holds no state and converts only errors
 * and display messages.
 */
package com.dorterel

import com.dorterel.emitters.GeneralEmitter
import com.dorterel.emitters.PaymentEmitter
import com.dorterel.emitters.UpdateEmitter
import com.dorterel.model.TransactionStatus
import com.dorterel.utils.Converters
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.BatteryStatus
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Listens to the terminal and to its connected reader, and forwards each report to the emitters.
 */
object TerminalEventListener : TerminalListener, BluetoothReaderListener {
  override fun onUnexpectedReaderDisconnect(reader: Reader) = GeneralEmitter.onUnexpectedReaderDisconnect(reader)

  override fun onConnectionStatusChange(status: ConnectionStatus) = GeneralEmitter.onConnectionStatusChange(status)

  override fun onPaymentStatusChange(status: PaymentStatus) = GeneralEmitter.onPaymentStatusChange(status)

  override fun onReportReaderEvent(event: ReaderEvent) = GeneralEmitter.onReportReaderEvent(event)

  override fun onReportLowBatteryWarning() = GeneralEmitter.onReportLowBatteryWarning()

  /**
   * Level, status and charging flag are passed on unchanged.
   */
  override fun onBatteryLevelUpdate(batteryLevel: Float, batteryStatus: BatteryStatus, isCharging: Boolean) =
    GeneralEmitter.onBatteryLevelUpdate(batteryLevel, batteryStatus, isCharging)

  override fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) = UpdateEmitter.onReportAvailableUpdate(update)

  override fun onStartInstallingUpdate(update: ReaderSoftwareUpdate) = UpdateEmitter.onStartInstallingUpdate(update)

  override fun onReportReaderSoftwareUpdateProgress(progress: Float) = UpdateEmitter.onReportReaderSoftwareUpdateProgress(progress)

  /**
   * A null exception means the install succeeded. The update object is not forwarded in either
   * case. On failure, the terminal's code becomes a LocalErrors value; for example, a code without
   * a matching name becomes UNEXPECTED_SDK_ERROR.
   */
  override fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException?) {
    if (e == null)
      UpdateEmitter.onReportReaderSoftwareUpdateFinished()
    else
      UpdateEmitter.onReportReaderSoftwareUpdateFailed(Converters.fromStripeToLocalError(e.errorCode), e.errorMessage)
  }

  /**
   * The prompt is wrapped as a DisplayMessage with no input options, so PaymentEmitter receives it
   * as a TransactionStatus, like payment steps and failures.
   */
  override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) =
    PaymentEmitter.onChangeReaderMessage(TransactionStatus.DisplayMessage(message))
}
