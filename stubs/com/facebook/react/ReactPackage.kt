// Stand-in for React Native's com.facebook.react.ReactPackage (react-android's bridge needs its JNI
// library, which can't run on the JVM): what a package hands the React Native host.
package com.facebook.react

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
  /**
   * React Native's returns ViewManagers; this one's list is untyped.
   */
  fun createViewManagers(reactContext: ReactApplicationContext): List<*>
}
