// Stand-in for the card-reader payment terminal SDK's callbacks and listeners
// (com.stripe.stripeterminal.external.callable), which aren't served. The listeners' reports are optional.
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.*

interface Callback {
  fun onSuccess()
  fun onFailure(e: TerminalException)
}

interface PaymentIntentCallback {
  fun onSuccess(intent: PaymentIntent)
  fun onFailure(e: TerminalException)
}

interface ReaderCallback {
  fun onSuccess(reader: Reader)
  fun onFailure(e: TerminalException)
}

/** A pending operation. Once cancelled, its own callback is never called; the cancel's callback tells the outcome. */
interface Cancelable {
  fun cancel(callback: Callback)
}

interface ConnectionTokenCallback {
  /** Throws ConnectionTokenException for a token the terminal can't use. */
  fun onSuccess(token: String)
  fun onFailure(e: ConnectionTokenException)
}

interface ConnectionTokenProvider {
  fun fetchConnectionToken(callback: ConnectionTokenCallback)
}

interface DiscoveryListener {
  fun onUpdateDiscoveredReaders(readers: List<Reader>)
}

interface TerminalListener {
  /**
   * Has an empty default here, so implementers may leave it out; in the SDK this method is
   * abstract and every TerminalListener must implement it.
   */
  fun onUnexpectedReaderDisconnect(reader: Reader) {}
  fun onConnectionStatusChange(status: ConnectionStatus) {}
  fun onPaymentStatusChange(status: PaymentStatus) {}
}

interface BluetoothReaderListener {
  fun onReportReaderEvent(event: ReaderEvent) {}
  fun onReportLowBatteryWarning() {}
  fun onBatteryLevelUpdate(batteryLevel: Float, batteryStatus: BatteryStatus, isCharging: Boolean) {}
  fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) {}
  fun onStartInstallingUpdate(update: ReaderSoftwareUpdate) {}
  fun onReportReaderSoftwareUpdateProgress(progress: Float) {}
  fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException?) {}
  fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) {}
}
