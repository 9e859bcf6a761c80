/*
 * Bridges JavaScript to the card terminal. Each @ReactMethod hands its call to APIClient,
 * TerminalDiscovery, PaymentFlow or the terminal instance, and results come back as events.
 * Building the module registers it with all five emitters, whose events pass through sendEvent to
 * the device event emitter. initialize must succeed before the other flows, because they use
 * Terminal.getInstance().
 */
package com.dorterel

import com.dorterel.emitters.DiscoveryEmitter
import com.dorterel.emitters.GeneralEmitter
import com.dorterel.emitters.PaymentEmitter
import com.dorterel.emitters.TokenEmitter
import com.dorterel.emitters.UpdateEmitter
import com.dorterel.model.EventName
import com.dorterel.protocol.EventEmitter
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.stripe.stripeterminal.Terminal

/**
 * The terminal's React Native module: JavaScript starts the flows through its methods and gets every
 * emitter's events, under their EventName, from the device event emitter.
 */
class RNTerminalModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), EventEmitter {
  /**
   * Registering here means every emitter can send as soon as the module exists, before any method
   * is called.
   */
  init {
    listOf(GeneralEmitter, DiscoveryEmitter, PaymentEmitter, TokenEmitter, UpdateEmitter).forEach { it.setEmitter(this) }
  }

  /**
   * JavaScript reaches this module's methods under this name.
   */
  override fun getName() = "RNTerminal"

  /**
   * Events go out under the constant's name, so renaming an EventName constant changes what
   * JavaScript must listen for.
   */
  override fun sendEvent(eventName: EventName, params: WritableMap) {
    reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName.name, params)
  }

  /**
   * The terminal needs Android 8.1 or later; on older versions JavaScript gets no onInitialized.
   */
  @ReactMethod
  fun initialize() {
    if (!isAndroidVersionSupported()) return
    // onInitialized follows initTerminal, so JavaScript can take that event as the signal that the
    // other methods may be called.
    Terminal.initTerminal(reactApplicationContext, APIClient, TerminalEventListener)
    GeneralEmitter.onInitialized()
  }

  @ReactMethod
  fun setConnectionToken(map: ReadableMap?) = APIClient.setToken(map)

  @ReactMethod
  fun setAccount(map: ReadableMap?) = APIClient.setAccount(map)

  @ReactMethod
  fun discoverReaders() = TerminalDiscovery.discoverReaders()

  @ReactMethod
  fun cancelDiscovery() = TerminalDiscovery.cancelDiscovery()

  @ReactMethod
  fun connectReader(serialNumber: String) = TerminalDiscovery.connectReader(serialNumber)

  @ReactMethod
  fun startPayment(paymentIntentToken: String) = PaymentFlow.startPaymentFlow(paymentIntentToken)

  @ReactMethod
  fun cancelPayment() = PaymentFlow.cancelPayment()

  @ReactMethod
  fun installUpdate() = Terminal.getInstance().installAvailableUpdate()
}
