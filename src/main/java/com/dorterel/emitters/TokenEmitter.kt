/*
 * Signals JavaScript through the onCallForToken event, with an empty map body, each time
 * didCallForToken runs. If setEmitter has not supplied an emitter, the signal is dropped and not
 * retried.
 */
package com.dorterel.emitters

import com.facebook.react.bridge.Arguments
import com.dorterel.model.EventName
import com.dorterel.protocol.EmitterManager
import com.dorterel.protocol.EventEmitter

object TokenEmitter: EmitterManager {
    private var emitter: EventEmitter? = null

    fun didCallForToken() {
        emitter?.sendEvent(
            EventName.onCallForToken,
            Arguments.makeNativeMap(mapOf())
        )
    }

    fun getEmitter(): EventEmitter? = emitter

    override fun setEmitter(newEmitter: EventEmitter?) {
        emitter = newEmitter
    }
}
