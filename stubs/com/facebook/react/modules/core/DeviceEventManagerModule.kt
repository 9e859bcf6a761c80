// Stand-in for React Native's device event emitter, com.facebook.react.modules.core.DeviceEventManagerModule
// (react-android's bridge needs its JNI library, which can't run on the JVM): a JavaScript module, which a
// ReactApplicationContext hands out through getJSModule.
package com.facebook.react.modules.core

/**
 * Empty here; React Native's is a native module.
 */
class DeviceEventManagerModule private constructor() {
  /** JavaScript's emitter of device events: its listeners get each event by name, with its body. */
  fun interface RCTDeviceEventEmitter {
    fun emit(eventName: String, data: Any?)
  }
}
