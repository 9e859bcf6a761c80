/*
 * Every call answers at once except the card read, which waits in the main looper until cardRead
 * idles it.
 */
package examples

import android.os.Looper
import com.dorterel.RNTerminalModule
import com.dorterel.RNTerminalPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import galvovia.RNStarPrntPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * Does the React Native host's part: makes both packages' modules, calls the terminal module as JavaScript
 * would, and prints each event that JavaScript receives.
 * Run: mvn -q test -Dtest=TerminalBridgeExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class TerminalBridgeExample {
  @Test
  fun run() {
    // An emulator, so discovery finds the simulated readers.
    ShadowBuild.setFingerprint("generic/sdk_gphone64")
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    context.registerJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data -> println("JS <- $name $data") })
    // Both packages share the context. The terminal module is then picked out by type, and
    // single() requires exactly one.
    val modules = RNStarPrntPackage().createNativeModules(context) + RNTerminalPackage().createNativeModules(context)
    println("Modules: ${modules.map { it.getName() }}")
    val terminal = modules.filterIsInstance<RNTerminalModule>().single()
    val cardRead = { shadowOf(Looper.getMainLooper()).idle() }

    terminal.initialize()
    terminal.setAccount(Arguments.makeNativeMap(mapOf("locationId" to "tml_example", "connectedAccountId" to "acct_example")))
    terminal.discoverReaders()
    terminal.connectReader("SIM-0001")
    // The connection waits for a token, so the token is set last.
    terminal.setConnectionToken(Arguments.makeNativeMap(mapOf("secret" to "pst_test_example")))
    println("-- pay")
    // pi_100_secret_abc gives intent pi_100, which is charged as ch_100 once the card is read.
    terminal.startPayment("pi_100_secret_abc")
    cardRead()
    println("-- pay, then cancel before the card is read")
    terminal.startPayment("pi_101_secret_def")
    // This cancels while the read of pi_101's card is still queued, so cardRead then has nothing
    // to run.
    terminal.cancelPayment()
    cardRead()
    println("-- install the reader's update")
    // SIM-0001 is on 1.0.0, below the latest 1.1.0, so the install reports progress 0, 0.5 and 1.
    terminal.installUpdate()
  }
}
