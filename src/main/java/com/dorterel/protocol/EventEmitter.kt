/*
 * The single sink that all emitters hand their events to; the module and the test recorder
 * implement it.
 */
package com.dorterel.protocol

import com.dorterel.model.EventName
import com.facebook.react.bridge.WritableMap

/**
 * Receives each event for JavaScript, which listens for it under its EventName.
 */
interface EventEmitter {
  fun sendEvent(eventName: EventName, params: WritableMap)
}
