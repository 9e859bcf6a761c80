/*
 * Lets a React Native host register the terminal bridge: one RNTerminalModule per React context,
 * and no view managers.
 */
package com.dorterel

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * What the React Native host registers for the terminal: its module, and no views.
 */
class RNTerminalPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(RNTerminalModule(reactContext))

  /**
   * An empty list: the bridge adds no native views.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<*> = emptyList<Any>()
}
