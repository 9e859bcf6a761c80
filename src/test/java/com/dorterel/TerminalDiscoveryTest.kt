/*
 * Checks TerminalDiscovery's events against the simulated terminal: readers found and one
 * connected, a blank token refused, and an on-device scan that needs Bluetooth and cancels once.
 */
package com.dorterel

import android.bluetooth.BluetoothAdapter
import com.dorterel.model.EventName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

class TerminalDiscoveryTest : BridgeTest() {
  @Test
  fun discoveryReportsItsReadersAndConnectingOneSetsConnectedReader() {
    connect("SIM-0002")
    // SIM-0002 has no label in the terminal, so it is expected here as N/A.
    val readers = listOf(
      mapOf("serialNumber" to "SIM-0001", "label" to "Simulated reader", "softwareVersion" to "1.0.0"),
      mapOf("serialNumber" to "SIM-0002", "label" to "N/A", "softwareVersion" to "1.1.0")
    )
    assertEquals(listOf(mapOf("readers" to readers)), js.bodies(EventName.onReaderDiscovered))
    assertEquals(1, js.bodies(EventName.onReaderConnected).size)
    assertEquals("SIM-0002", TerminalDiscovery.connectedReader?.serialNumber)
  }

  @Test
  fun tokenRequestReachesJavaScriptAndSetTokenAnswersTerminal() {
    // A blank secret makes the terminal's token callback throw The connection token is blank. That
    // comes back as a connection failure, with no reader connected.
    connect("SIM-0001", secret = " ")
    assertEquals(listOf(mapOf<String, Any?>()), js.bodies(EventName.onCallForToken))
    val error = mapOf("code" to "connection_token_provider_error", "message" to "The connection token is blank")
    assertEquals(listOf(error), js.bodies(EventName.onConnectionFailed))
    assertNull(TerminalDiscovery.connectedReader)
  }

  @Test
  fun onDeviceDiscoveryNeedsBluetoothAndItsScanCancelsOnce() {
    // Under this fingerprint, discovery is an on-device Bluetooth scan, which fails first because
    // the adapter starts off.
    ShadowBuild.setFingerprint("robolectric")
    TerminalDiscovery.discoverReaders()
    assertEquals("bluetooth_disabled", js.bodies(EventName.onDiscoveryFailed).single()["code"])
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    TerminalDiscovery.discoverReaders()
    TerminalDiscovery.cancelDiscovery()
    // The first cancel stops the pending scan. The second finds it already cleared, so it fails
    // with cancel_failed.
    TerminalDiscovery.cancelDiscovery()
    assertEquals(listOf(mapOf<String, Any?>()), js.bodies(EventName.onDiscoveryCanceled))
    assertEquals("cancel_failed", js.bodies(EventName.onDiscoveryCancelWithError).single()["code"])
  }
}
