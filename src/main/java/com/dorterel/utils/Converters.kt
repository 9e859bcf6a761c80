/*
 * Turns terminal models into the bridge's own errors and into React Native maps and arrays that
 * can be sent to JavaScript.
 */
package com.dorterel.utils

import com.dorterel.model.LocalErrors
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.stripe.stripeterminal.external.models.Charge
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode

/**
 * Errors are matched by constant name over every LocalErrors entry: a terminal code named
 * CANCEL_FAILED becomes CANCEL_FAILED, and a code with no match becomes UNEXPECTED_SDK_ERROR.
 */
object Converters {
  /**
   * A terminal error code becomes the local error of the same name, and any other the unexpected one.
   */
  fun fromStripeToLocalError(errorCode: TerminalErrorCode): LocalErrors =
    LocalErrors.entries.firstOrNull { it.name == errorCode.name } ?: LocalErrors.UNEXPECTED_SDK_ERROR

  /**
   * Keeps only the id and status of each charge, in list order; an empty list gives an empty
   * array.
   */
  fun fromChargesToChargesDto(charges: List<Charge>): NativeArray =
    Arguments.makeNativeArray(charges.map { Arguments.makeNativeMap(mapOf("id" to it.id, "status" to it.status)) })

  /**
   * Fills what the reader doesn't know with "N/A", so the JS side always gets strings.
   */
  fun fromReaderToReaderWithDefaults(reader: Reader): Reader = reader.copy(
    serialNumber = reader.serialNumber ?: "N/A",
    label = reader.label ?: "N/A",
    softwareVersion = reader.softwareVersion ?: "N/A"
  )

  /**
   * Fields are taken as they are, so a null stays null. Pass the reader through
   * fromReaderToReaderWithDefaults first when JavaScript needs strings.
   */
  fun fromReaderToNativeMap(reader: Reader): WritableNativeMap = Arguments.makeNativeMap(
    mapOf(
      "serialNumber" to reader.serialNumber,
      "label" to reader.label,
      "softwareVersion" to reader.softwareVersion
    )
  )

  /**
   * Only the update's version is sent.
   */
  fun fromReaderSoftwareUpdateToNativeMap(update: ReaderSoftwareUpdate): WritableNativeMap =
    Arguments.makeNativeMap(mapOf("version" to update.version))
}
