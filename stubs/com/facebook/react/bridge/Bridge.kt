// Stand-in for React Native's bridge, com.facebook.react.bridge (react-android's native maps load a JNI
// library, which can't run on the JVM): native modules, their context (which reaches JavaScript's modules),
// and the maps and arrays that cross to JavaScript. These hold only what the bridge carries (null, booleans,
// numbers as doubles, strings, nested maps and arrays) and refuse anything else with IllegalArgumentException,
// as the bridge does.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

interface NativeModule {
  fun getName(): String
}

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  private val jsModules = HashMap<Class<*>, Any>()

  /** Stub only: JavaScript's side of a module, which the bridge would otherwise reach. */
  fun <T : Any> registerJSModule(type: Class<T>, module: T) {
    jsModules[type] = module
  }

  fun <T : Any> getJSModule(type: Class<T>): T =
    type.cast(jsModules[type] ?: throw IllegalStateException("JavaScript has no ${type.simpleName}"))
}

/** Marks a native module's method that JavaScript can call. */
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule

/**
 * React Native's ReadableMap also has hasKey and typed getters such as getInt; this one has only
 * these two.
 */
interface ReadableMap {
  /** Null when the key is missing or holds null. */
  fun getString(name: String): String?
  /** A copy, with nested maps and arrays as HashMaps and ArrayLists. */
  fun toHashMap(): HashMap<String, Any?>
}

/**
 * React Native's WritableMap adds put methods; this one adds none, so a map stays as it was made.
 */
interface WritableMap : ReadableMap

class WritableNativeMap(private val values: Map<String, Any?>) : WritableMap {
  override fun getString(name: String) = values[name] as String?
  override fun toHashMap() = HashMap(values.mapValues { plain(it.value) })
  override fun toString() = values.toString()
}

class NativeArray(private val values: List<Any?>) {
  fun toArrayList() = ArrayList(values.map(::plain))
  override fun toString() = values.toString()
}

private fun plain(value: Any?): Any? = when (value) {
  is WritableNativeMap -> value.toHashMap()
  is NativeArray -> value.toArrayList()
  else -> value
}

object Arguments {
  fun makeNativeMap(map: Map<String, Any?>) = WritableNativeMap(map.mapValues { bridged(it.value) })
  fun makeNativeArray(list: List<*>) = NativeArray(list.map(::bridged))

  @Suppress("UNCHECKED_CAST")
  private fun bridged(value: Any?): Any? = when (value) {
    null, is Boolean, is String, is WritableNativeMap, is NativeArray -> value
    is Number -> value.toDouble()
    is Map<*, *> -> makeNativeMap(value as Map<String, Any?>)
    is List<*> -> makeNativeArray(value)
    else -> throw IllegalArgumentException("Could not convert ${value.javaClass.name}")
  }
}
