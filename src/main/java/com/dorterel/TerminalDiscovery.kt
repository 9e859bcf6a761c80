/*
 * Finds and connects card readers and keeps the state that links these calls: the latest
 * discovered list, the running discovery task and the connected reader. discoverReaders fills the
 * list that connectReader later searches by serial number, and cancelDiscovery stops the task that
 * discoverReaders started. Every outcome is reported through DiscoveryEmitter.
 */
package com.dorterel

import com.dorterel.emitters.DiscoveryEmitter
import com.dorterel.model.LocalErrors
import com.dorterel.utils.Converters
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.models.BluetoothConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException

object TerminalDiscovery {
  /**
   * Set here only by a successful connect. The object keeps it across calls until someone resets
   * it.
   */
  var connectedReader: Reader? = null
  /**
   * Replaced whole on each discovery update, so a reader missing from the latest update can no
   * longer be connected.
   */
  private var discoveredReaders: List<Reader> = emptyList()
  private var discoveryTask: Cancelable? = null

  /**
   * Emulators discover simulated readers; devices scan over Bluetooth, which must be on.
   */
  fun discoverReaders() {
    if (!isBluetoothEnabled()) {
      DiscoveryEmitter.onDiscoveryFailed(LocalErrors.BLUETOOTH_DISABLED, "Bluetooth is off")
      return
    }
    DiscoveryEmitter.onPerformDiscovery()
    // Each call overwrites discoveryTask, so cancelDiscovery stops only the most recent discovery.
    discoveryTask = Terminal.getInstance().discoverReaders(DiscoveryConfiguration(isEmulator()), object : DiscoveryListener {
      override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
        discoveredReaders = readers
        DiscoveryEmitter.onUpdateDiscoveredReaders(readers)
      }
    }, object : Callback {
      // Completion sends no event; JavaScript hears only of updates and failures.
      override fun onSuccess() {}
      override fun onFailure(e: TerminalException) {
        DiscoveryEmitter.onDiscoveryFailed(Converters.fromStripeToLocalError(e.errorCode), e.errorMessage)
      }
    })
  }

  fun cancelDiscovery() {
    // If no discovery was ever started, discoveryTask is null and no event is sent.
    discoveryTask?.cancel(object : Callback {
      override fun onSuccess() = DiscoveryEmitter.onDiscoveryCanceled()
      override fun onFailure(e: TerminalException) =
        DiscoveryEmitter.onDiscoveryCanceledWithError(Converters.fromStripeToLocalError(e.errorCode), e.errorMessage)
    })
  }

  /**
   * Connects the discovered reader with this serial number at APIClient's location.
   */
  fun connectReader(serialNumber: String) {
    // An unknown serial, or one requested before any discovery update, fails without calling the
    // terminal.
    val reader = discoveredReaders.firstOrNull { it.serialNumber == serialNumber }
    if (reader == null) {
      DiscoveryEmitter.onReaderConnectionFailed(LocalErrors.INVALID_REQUIRED_PARAMETER, "No reader $serialNumber was discovered")
      return
    }
    // locationId is read at call time, so setAccount must have run before connecting.
    val config = BluetoothConnectionConfiguration(APIClient.locationId)
    // Passing TerminalEventListener here routes this reader's update, battery and display reports
    // to the emitters.
    Terminal.getInstance().connectBluetoothReader(reader, config, TerminalEventListener, object : ReaderCallback {
      override fun onSuccess(reader: Reader) {
        connectedReader = reader
        DiscoveryEmitter.onReaderConnected()
      }
      override fun onFailure(e: TerminalException) {
        DiscoveryEmitter.onReaderConnectionFailed(Converters.fromStripeToLocalError(e.errorCode), e.errorMessage)
      }
    })
  }
}
