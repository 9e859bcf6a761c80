// Stand-in for the card-reader payment terminal SDK's entry point, com.stripe.stripeterminal.Terminal (a
// device and its payment service, not served here). It drives a simulated reader that does the work from
// its input: discovery finds the simulated readers, connecting asks the ConnectionTokenProvider for a token
// (once per terminal) and completes when the provider answers, a client secret gives an intent (kept per id,
// so a cancelled intent stays cancelled), processing charges it, cancelling cancels it; bad input fails with
// a TerminalException. Calls answer synchronously on the caller's thread, except two that wait on something
// outside: connecting waits for the token, and a collection waits for the card, which the simulated reader
// reads on a later turn of the main looper (under Robolectric: idle the main looper), so that its
// Cancelable can cancel it before then. A discovery runs until a reader connects or it is cancelled.
// initTerminal makes a new terminal each time.
package com.stripe.stripeterminal

import android.content.Context
import android.os.Handler
import com.stripe.stripeterminal.external.callable.*
import com.stripe.stripeterminal.external.models.*
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode

class Terminal private constructor(
  context: Context,
  private val tokenProvider: ConnectionTokenProvider,
  private val listener: TerminalListener
) {
  private val mainThread = Handler(context.mainLooper)
  private val simulatedReaders = listOf(
    Reader("SIM-0001", "Simulated reader", "1.0.0", 0.8f),
    Reader("SIM-0002", null, LATEST_VERSION, 0.1f)
  )
  private val intents = HashMap<String, PaymentIntent>()
  private var token: String? = null
  private var discovery: Callback? = null
  private var reader: Reader? = null
  private var readerListener: BluetoothReaderListener? = null
  private var update: ReaderSoftwareUpdate? = null

  fun discoverReaders(config: DiscoveryConfiguration, listener: DiscoveryListener, callback: Callback): Cancelable {
    // There is no radio here: a Bluetooth scan finds nothing and runs until cancelled.
    if (config.isSimulated) listener.onUpdateDiscoveredReaders(simulatedReaders)
    discovery = callback
    return Task({ discovery === callback }) { discovery = null }
  }

  fun connectBluetoothReader(
    reader: Reader, config: BluetoothConnectionConfiguration, listener: BluetoothReaderListener, callback: ReaderCallback
  ) {
    if (reader !in simulatedReaders) return callback.onFailure(error(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, "Reader ${reader.serialNumber} was not discovered"))
    if (config.locationId.isBlank()) return callback.onFailure(error(TerminalErrorCode.INVALID_REQUIRED_PARAMETER, "A location is required to connect"))
    this.listener.onConnectionStatusChange(ConnectionStatus.CONNECTING)
    withToken({
      this.listener.onConnectionStatusChange(ConnectionStatus.NOT_CONNECTED)
      callback.onFailure(it)
    }) {
      this.reader = reader
      readerListener = listener
      discovery?.onSuccess()
      discovery = null
      this.listener.onConnectionStatusChange(ConnectionStatus.CONNECTED)
      this.listener.onPaymentStatusChange(PaymentStatus.READY)
      callback.onSuccess(reader)
      val battery = when { reader.batteryLevel < 0.05f -> BatteryStatus.CRITICAL; reader.batteryLevel < 0.2f -> BatteryStatus.LOW; else -> BatteryStatus.NOMINAL }
      listener.onBatteryLevelUpdate(reader.batteryLevel, battery, false)
      if (battery != BatteryStatus.NOMINAL) listener.onReportLowBatteryWarning()
      if (reader.softwareVersion != LATEST_VERSION) update = ReaderSoftwareUpdate(LATEST_VERSION).also(listener::onReportAvailableUpdate)
    }
  }

  fun installAvailableUpdate() {
    // Without a connected reader there is no listener to report to.
    val listener = readerListener ?: return
    val available = update ?: return listener.onFinishInstallingUpdate(null, error(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "No update is available"))
    listener.onStartInstallingUpdate(available)
    // Fixed steps here; the SDK reports the reader's actual install progress.
    for (progress in listOf(0f, 0.5f, 1f)) listener.onReportReaderSoftwareUpdateProgress(progress)
    reader?.softwareVersion = available.version
    update = null
    listener.onFinishInstallingUpdate(available, null)
  }

  /** A client secret is "pi_<id>_secret_<secret>"; the intent's id is its part before "_secret_". */
  fun retrievePaymentIntent(clientSecret: String, callback: PaymentIntentCallback) {
    if (reader == null) return callback.onFailure(error(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"))
    val id = CLIENT_SECRET.matchEntire(clientSecret)?.groupValues?.get(1)
      ?: return callback.onFailure(error(TerminalErrorCode.INVALID_CLIENT_SECRET, "Malformed client secret"))
    // Any well-formed secret yields an intent here. The SDK fetches the intent from the payment
    // service and fails for one that doesn't exist.
    callback.onSuccess(intents.getOrPut(id) { PaymentIntent(id) })
  }

  fun collectPaymentMethod(intent: PaymentIntent, callback: PaymentIntentCallback): Cancelable {
    val readerListener = readerListener
      ?: return done.also { callback.onFailure(error(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected")) }
    if (intent.status != PaymentIntentStatus.REQUIRES_PAYMENT_METHOD)
      return done.also { callback.onFailure(error(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "Payment intent ${intent.id} is ${intent.status}")) }
    listener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT)
    readerListener.onRequestReaderDisplayMessage(ReaderDisplayMessage.INSERT_CARD)
    var pending = true
    val readCard = Runnable {
      pending = false
      readerListener.onReportReaderEvent(ReaderEvent.CARD_INSERTED)
      intent.status = PaymentIntentStatus.REQUIRES_CONFIRMATION
      callback.onSuccess(intent)
    }
    mainThread.post(readCard)
    return Task({ pending }) {
      pending = false
      mainThread.removeCallbacks(readCard)
      listener.onPaymentStatusChange(PaymentStatus.READY)
    }
  }

  fun processPayment(intent: PaymentIntent, callback: PaymentIntentCallback) {
    if (reader == null) return callback.onFailure(error(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected"))
    if (intent.status != PaymentIntentStatus.REQUIRES_CONFIRMATION)
      return callback.onFailure(error(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "Payment intent ${intent.id} has no collected payment method"))
    listener.onPaymentStatusChange(PaymentStatus.PROCESSING)
    // Here the charge is derived from the intent id and always succeeds (pi_1 gives ch_1); the
    // SDK's charges come from the payment service.
    intent.charges += Charge("ch_" + intent.id.removePrefix("pi_"), "succeeded")
    intent.status = PaymentIntentStatus.REQUIRES_CAPTURE
    listener.onPaymentStatusChange(PaymentStatus.READY)
    readerListener?.onRequestReaderDisplayMessage(ReaderDisplayMessage.REMOVE_CARD)
    callback.onSuccess(intent)
  }

  fun cancelPaymentIntent(intent: PaymentIntent, callback: PaymentIntentCallback) {
    if (intent.status == PaymentIntentStatus.CANCELED)
      return callback.onFailure(error(TerminalErrorCode.UNEXPECTED_SDK_ERROR, "Payment intent ${intent.id} is already canceled"))
    intent.status = PaymentIntentStatus.CANCELED
    callback.onSuccess(intent)
  }

  private fun withToken(fail: (TerminalException) -> Unit, then: () -> Unit) {
    if (token != null) return then()
    tokenProvider.fetchConnectionToken(object : ConnectionTokenCallback {
      override fun onSuccess(token: String) {
        if (token.isBlank()) throw ConnectionTokenException("The connection token is blank")
        this@Terminal.token = token
        then()
      }
      override fun onFailure(e: ConnectionTokenException) =
        fail(error(TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR, e.message ?: "No connection token"))
    })
  }

  private class Task(val isPending: () -> Boolean, val stop: () -> Unit) : Cancelable {
    override fun cancel(callback: Callback) {
      if (!isPending()) return callback.onFailure(error(TerminalErrorCode.CANCEL_FAILED, "Nothing is left to cancel"))
      stop()
      callback.onSuccess()
    }
  }

  companion object {
    private const val LATEST_VERSION = "1.1.0"
    private val CLIENT_SECRET = Regex("(pi_[A-Za-z0-9]+)_secret_[A-Za-z0-9]+")
    private val done: Cancelable = Task({ false }) {}
    private var instance: Terminal? = null

    private fun error(code: TerminalErrorCode, message: String) = TerminalException(code, message)

    @JvmStatic
    fun initTerminal(context: Context, tokenProvider: ConnectionTokenProvider, listener: TerminalListener) {
      instance = Terminal(context, tokenProvider, listener)
    }

    @JvmStatic
    fun getInstance() = instance ?: throw IllegalStateException("initTerminal has not been called")
  }
}
