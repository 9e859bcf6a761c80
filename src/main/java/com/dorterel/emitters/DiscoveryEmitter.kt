/*
 * Forwards reader discovery and connection outcomes to JavaScript as named events through one
 * stored EventEmitter, which setEmitter installs and can clear with null. Each method builds a
 * React Native map body and calls sendEvent. While no emitter is set, the ?. call drops the event
 * and nothing is queued, so calls made before setEmitter are lost. The three failure methods share
 * buildError, so their bodies have the same code and message shape.
 */
package com.dorterel.emitters

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableNativeMap
import com.dorterel.emptyEventBody
import com.dorterel.model.EventName
import com.dorterel.model.LocalErrors
import com.dorterel.protocol.EmitterManager
import com.dorterel.protocol.EventEmitter
import com.dorterel.utils.Converters
import com.stripe.stripeterminal.external.models.Reader

object DiscoveryEmitter: EmitterManager {
    private var emitter: EventEmitter? = null

    fun onPerformDiscovery() {
        emitter?.sendEvent(
            EventName.onPerformDiscovery,
            Arguments.makeNativeMap(mapOf())
        )
    }

    /**
     * Each reader goes through fromReaderToReaderWithDefaults and is then converted to a native
     * map. An empty list still sends the event, with an empty "readers" array.
     */
    fun onUpdateDiscoveredReaders(readers: List<Reader>) {
        val readersNativeArray = Arguments.makeNativeArray(
            readers.map {
                Converters.fromReaderToNativeMap(
                    Converters.fromReaderToReaderWithDefaults(
                        it
                    )
                )
            }
        )
        val params = Arguments.makeNativeMap(
            mapOf(
                "readers" to readersNativeArray
            )
        )
        emitter?.sendEvent(EventName.onReaderDiscovered, params)
    }

    fun onReaderConnected() {
        emitter?.sendEvent(EventName.onReaderConnected, emptyEventBody())
    }

    fun onDiscoveryCanceled() {
        emitter?.sendEvent(EventName.onDiscoveryCanceled, emptyEventBody())
    }

    fun onReaderConnectionFailed(errorCode: LocalErrors, message: String?) {
        emitter?.sendEvent(
            EventName.onConnectionFailed,
            buildError(errorCode, message)
        )
    }

    fun onDiscoveryFailed(errorCode: LocalErrors, message: String?) {
        emitter?.sendEvent(
            EventName.onDiscoveryFailed,
            buildError(errorCode, message)
        )
    }

    fun onDiscoveryCanceledWithError(errorCode: LocalErrors, message: String?) {
        emitter?.sendEvent(
            EventName.onDiscoveryCancelWithError,
            buildError(errorCode, message)
        )
    }

    /**
     * A null message becomes "N/A", so listeners always get a string under "message".
     */
    private fun buildError(errorCode: LocalErrors, message: String?): WritableNativeMap =
        Arguments.makeNativeMap(
            mapOf(
                "code" to errorCode.errorCode,
                "message" to (message ?: "N/A")
            )
        )

    fun getEmitter(): EventEmitter? = emitter

    override fun setEmitter(newEmitter: EventEmitter?) {
        emitter = newEmitter
    }
}
