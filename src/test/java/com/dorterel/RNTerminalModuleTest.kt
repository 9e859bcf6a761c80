/*
 * Calls RNTerminalModule as JavaScript would and checks the event bodies that reach a recording
 * device event emitter. The @Before builds the module through RNTerminalPackage and connects the
 * simulated reader SIM-0001, so each test starts from a connected reader.
 */
package com.dorterel

import android.os.Looper
import com.dorterel.model.EventName
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Through the package's module, with JavaScript's device event emitter recording into js.
 */
class RNTerminalModuleTest : BridgeTest() {
  private lateinit var module: RNTerminalModule

  @Before
  fun connectSimulatedReader() {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    context.registerJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data ->
      js.events += EventName.valueOf(name) to (data as ReadableMap).toHashMap()
    })
    module = RNTerminalPackage().createNativeModules(context).single() as RNTerminalModule
    module.initialize()
    module.setAccount(Arguments.makeNativeMap(mapOf("locationId" to "tml_1")))
    module.discoverReaders()
    module.connectReader("SIM-0001")
    // The connection waits for a token, so the token comes last. The battery report checked below
    // arrives only once the connection succeeds.
    module.setConnectionToken(Arguments.makeNativeMap(mapOf("secret" to "pst_test_1")))
  }

  @Test
  fun paymentReachesJavaScriptAsItsStepsAndCapture() {
    module.startPayment("pi_3_secret_c")
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("retrievePayment", "collectPaymentMethod", "processPayment"), js.bodies(EventName.onSwitchPaymentStep).map { it["step"] })
    assertEquals(listOf("pi_3"), js.bodies(EventName.onCapturePayment).map { it["paymentIntentToken"] })
  }

  @Test
  fun batteryLevelUnexpectedDisconnectAndUpdateProgressReachJavaScript() {
    // Bridged numbers become doubles, and 0.8f widens to 0.800000011920929 rather than 0.8.
    val battery = mapOf("batteryLevel" to 0.8f.toDouble(), "status" to "NOMINAL", "isCharging" to false)
    assertEquals(listOf(battery), js.bodies(EventName.onReportBatteryLevel))
    // SIM-0001 runs 1.0.0, below the latest 1.1.0, so an update is offered and installs in steps
    // 0, 0.5 and 1.
    module.installUpdate()
    assertEquals(listOf(0.0, 0.5, 1.0), js.bodies(EventName.onReportReaderSoftwareUpdateProgress).map { it["progress"] })
    TerminalEventListener.onUnexpectedReaderDisconnect(TerminalDiscovery.connectedReader!!)
    assertEquals(listOf(mapOf("serialNumber" to "SIM-0001")), js.bodies(EventName.onUnexpectedReaderDisconnect))
  }
}
