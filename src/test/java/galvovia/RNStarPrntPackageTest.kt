/*
 * Checks what RNStarPrntPackage hands a React Native host: one native module named RNStarPrnt and
 * an empty list of view managers.
 */
package galvovia

import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RNStarPrntPackageTest {
  @Test
  fun hostGetsThePrinterModuleAndNoViewManagers() {
    val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    val host = RNStarPrntPackage()
    assertEquals(listOf("RNStarPrnt"), host.createNativeModules(context).map { it.getName() })
    assertEquals(emptyList<Any>(), host.createViewManagers(context))
  }
}
