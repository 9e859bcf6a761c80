/*
 * Anything that sends events through an EventEmitter it is given. Passing null detaches it, as
 * BridgeTest does after each test.
 */
package com.dorterel.protocol

interface EmitterManager {
  fun setEmitter(newEmitter: EventEmitter?)
}
