/*
 * Gives every bridge test a freshly initialised terminal, with all five emitters recording into
 * js. connect repeats the calls a JavaScript caller makes to reach a connected reader.
 */
package com.dorterel

import com.dorterel.emitters.DiscoveryEmitter
import com.dorterel.emitters.GeneralEmitter
import com.dorterel.emitters.PaymentEmitter
import com.dorterel.emitters.TokenEmitter
import com.dorterel.emitters.UpdateEmitter
import com.dorterel.model.EventName
import com.dorterel.protocol.EventEmitter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.stripe.stripeterminal.Terminal
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

/**
 * A fresh terminal on an emulator (so discovery finds the simulated readers), with the emitters sending
 * to js, which records what JavaScript would get.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BridgeTest {
  class RecordingEmitter : EventEmitter {
    val events = mutableListOf<Pair<EventName, Map<String, Any?>>>()
    override fun sendEvent(eventName: EventName, params: WritableMap) {
      // toHashMap copies the params when they are sent, so later changes to the map don't alter
      // the record.
      events += eventName to params.toHashMap()
    }
    fun bodies(eventName: EventName) = events.filter { it.first == eventName }.map { it.second }
  }

  private val emitters = listOf(GeneralEmitter, DiscoveryEmitter, PaymentEmitter, TokenEmitter, UpdateEmitter)
  val js = RecordingEmitter()

  @Before
  fun startBridge() {
    ShadowBuild.setFingerprint("generic/sdk_gphone64")
    // TerminalDiscovery is an object, so without this reset a reader connected in one test would
    // remain for the next.
    TerminalDiscovery.connectedReader = null
    Terminal.initTerminal(RuntimeEnvironment.getApplication(), APIClient, TerminalEventListener)
    emitters.forEach { it.setEmitter(js) }
  }

  @After
  fun detach() = emitters.forEach { it.setEmitter(null) }

  fun connect(serialNumber: String, secret: String = "pst_test_1") {
    // The location must be set first because connectReader reads APIClient.locationId. Discovery
    // must also run before connectReader, which looks the serial up in the discovered list.
    APIClient.setAccount(Arguments.makeNativeMap(mapOf("locationId" to "tml_1")))
    TerminalDiscovery.discoverReaders()
    TerminalDiscovery.connectReader(serialNumber)
    APIClient.setToken(Arguments.makeNativeMap(mapOf("secret" to secret)))
  }
}
