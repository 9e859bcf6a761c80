/*
 * Top-level helpers that test Build and Bluetooth state and build an empty event map.
 */
package com.dorterel

import android.bluetooth.BluetoothAdapter
import android.os.Build
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

fun isEmulator(): Boolean {
  // True when any Build field matches an emulator marker; the bare "sdk" product check already
  // covers the more specific sdk entries below it.
  return ((Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) ||
    Build.FINGERPRINT.startsWith("generic") ||
    Build.FINGERPRINT.startsWith("unknown") ||
    Build.HARDWARE.contains("goldfish") ||
    Build.HARDWARE.contains("ranchu") ||
    Build.MODEL.contains("google_sdk") ||
    Build.MODEL.contains("Emulator") ||
    Build.MODEL.contains("Android SDK built for x86") ||
    Build.MANUFACTURER.contains("Genymotion") ||
    (Build.PRODUCT.contains("sdk_google")) ||
    Build.PRODUCT.contains("google_sdk") ||
    Build.PRODUCT.contains("sdk") ||
    Build.PRODUCT.contains("sdk_x86") ||
    Build.PRODUCT.contains("vbox86p") ||
    Build.PRODUCT.contains("emulator") ||
    Build.PRODUCT.contains("simulator")
}

fun isBluetoothEnabled(): Boolean {
  // An emulator counts as enabled; a device with no adapter gives false.
  return BluetoothAdapter.getDefaultAdapter()?.isEnabled == true || isEmulator()
}

fun emptyEventBody(): WritableMap = Arguments.makeNativeMap(mapOf())

/**
 * O_MR1 is API level 27.
 */
fun isAndroidVersionSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
