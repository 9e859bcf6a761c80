// Stand-in for the card-reader payment terminal SDK's models (com.stripe.stripeterminal.external.models),
// which aren't served: the readers, intents, charges, statuses and errors that its simulated reader
// (see Terminal.kt) works with.
package com.stripe.stripeterminal.external.models

data class Reader(val serialNumber: String?, val label: String?, var softwareVersion: String?, val batteryLevel: Float)

class ReaderSoftwareUpdate(val version: String)

class DiscoveryConfiguration(val isSimulated: Boolean)

class BluetoothConnectionConfiguration(val locationId: String)

class PaymentIntent(val id: String) {
  var status = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD
  val charges = ArrayList<Charge>()
}

/**
 * Only four of the SDK's payment intent statuses; the real enum also has PROCESSING and SUCCEEDED.
 */
enum class PaymentIntentStatus { REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, REQUIRES_CAPTURE, CANCELED }

class Charge(val id: String, val status: String)

enum class BatteryStatus { CRITICAL, LOW, NOMINAL }
enum class ConnectionStatus { NOT_CONNECTED, CONNECTING, CONNECTED }
enum class PaymentStatus { READY, WAITING_FOR_INPUT, PROCESSING }
enum class ReaderEvent { CARD_INSERTED }
enum class ReaderDisplayMessage { INSERT_CARD, REMOVE_CARD }

/** Only a type here: the simulated reader shows messages and asks for no input. */
class ReaderInputOptions

class TerminalException(val errorCode: TerminalErrorCode, val errorMessage: String) : Exception(errorMessage) {
  /**
   * Only a handful of the SDK's error codes; the real enum lists many more.
   */
  enum class TerminalErrorCode {
    NOT_CONNECTED_TO_READER, INVALID_CLIENT_SECRET, INVALID_REQUIRED_PARAMETER,
    CONNECTION_TOKEN_PROVIDER_ERROR, CANCEL_FAILED, UNEXPECTED_SDK_ERROR
  }
}

class ConnectionTokenException(message: String) : Exception(message)
