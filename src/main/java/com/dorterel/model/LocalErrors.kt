/*
 * The error kinds the bridge reports to JavaScript.
 */
package com.dorterel.model

/**
 * The errors sent to JavaScript, under "code". NO_PAYMENT_INTENT and BLUETOOTH_DISABLED arise only in the
 * bridge; the others are also the terminal's error codes of the same name.
 */
enum class LocalErrors {
  NOT_CONNECTED_TO_READER,
  NO_PAYMENT_INTENT,
  BLUETOOTH_DISABLED,
  INVALID_CLIENT_SECRET,
  INVALID_REQUIRED_PARAMETER,
  CONNECTION_TOKEN_PROVIDER_ERROR,
  CANCEL_FAILED,
  UNEXPECTED_SDK_ERROR;

  /**
   * For example, BLUETOOTH_DISABLED gives "bluetooth_disabled". Converters matches constants by
   * name, so renaming one also breaks that match.
   */
  val errorCode: String get() = name.lowercase()
}
