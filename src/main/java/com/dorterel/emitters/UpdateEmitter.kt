/*
 * Relays reader software update activity to JavaScript: an available update, installation start,
 * numeric progress, completion and failure. Both events that describe an update wrap the
 * Converters map under the same "readerSoftwareUpdate" key, so listeners can read them alike.
 * Events go through one EventEmitter set by setEmitter and are dropped while it is null.
 */
package com.dorterel.emitters

import com.facebook.react.bridge.Arguments
import com.dorterel.model.EventName
import com.dorterel.model.LocalErrors
import com.dorterel.protocol.EmitterManager
import com.dorterel.protocol.EventEmitter
import com.dorterel.utils.Converters
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate

object UpdateEmitter: EmitterManager {
    private var emitter: EventEmitter? = null

    fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) {
        emitter?.sendEvent(
            EventName.onReportAvailableUpdate,
            Arguments.makeNativeMap(
                mapOf(
                    "readerSoftwareUpdate" to Converters.fromReaderSoftwareUpdateToNativeMap(update)
                )
            )
        )
    }

    fun onStartInstallingUpdate(update: ReaderSoftwareUpdate) {
        emitter?.sendEvent(
            EventName.onReportReaderSoftwareUpdateStarted,
            Arguments.makeNativeMap(
                mapOf(
                    "readerSoftwareUpdate" to Converters.fromReaderSoftwareUpdateToNativeMap(update)
                )
            )
        )
    }

    /**
     * The progress Float is forwarded as given; no range is enforced here.
     */
    fun onReportReaderSoftwareUpdateProgress(progress: Float) {
        emitter?.sendEvent(
            EventName.onReportReaderSoftwareUpdateProgress,
            Arguments.makeNativeMap(
                mapOf(
                    "progress" to progress
                )
            )
        )
    }

    fun onReportReaderSoftwareUpdateFinished() {
        emitter?.sendEvent(
            EventName.onReportReaderSoftwareUpdateFinished,
            Arguments.makeNativeMap(mapOf())
        )
    }

    /**
     * The failure body is built inline with the same code/message shape as buildError in the other
     * emitters, and a null message is replaced by "N/A".
     */
    fun onReportReaderSoftwareUpdateFailed(errorCode: LocalErrors, message: String?) {
        emitter?.sendEvent(
            EventName.onReportReaderSoftwareUpdateFailed,
            Arguments.makeNativeMap(
                mapOf(
                    "code" to errorCode.errorCode,
                    "message" to (message ?: "N/A")
                )
            )
        )
    }

    fun getEmitter(): EventEmitter? = emitter

    /**
     * Passing null detaches the emitter, after which every method in this object sends nothing.
     */
    override fun setEmitter(newEmitter: EventEmitter?) {
        emitter = newEmitter
    }
}
