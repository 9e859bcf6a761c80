/*
 * Reports terminal-level state from the reader SDK to JavaScript through one stored EventEmitter:
 * initialization, reader events, battery, unexpected disconnects, and connection and payment
 * status. Status values are sent as their name strings rather than as objects, so listeners
 * compare plain strings. A null emitter makes every method send nothing. onConnectionStatusChange
 * is the only method that also writes a log line, and it logs whether or not an emitter is set.
 */
package com.dorterel.emitters

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.dorterel.model.EventName
import com.dorterel.protocol.EmitterManager
import com.dorterel.protocol.EventEmitter
import com.stripe.stripeterminal.external.models.BatteryStatus
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderEvent

object GeneralEmitter: EmitterManager {
    private var emitter: EventEmitter? = null

    fun onInitialized() {
        emitter?.sendEvent(EventName.onInitialized,  Arguments.makeNativeMap(mapOf()))
    }

    fun onReportReaderEvent(event: ReaderEvent) {
        emitter?.sendEvent(
            EventName.onReportReaderEvent,
            Arguments.makeNativeMap(
                mapOf(
                    "readerEvent" to event.name
                )
            )
        )
    }

    fun onReportLowBatteryWarning() {
        emitter?.sendEvent(
            EventName.onReportLowBatteryWarning,
            Arguments.makeNativeMap(mapOf())
        )
    }

    /**
     * The level is passed on unchanged as a Float; this code does not scale or bound it.
     */
    fun onBatteryLevelUpdate(level: Float, status: BatteryStatus, isCharging: Boolean) {
        emitter?.sendEvent(
            EventName.onReportBatteryLevel,
            Arguments.makeNativeMap(
                mapOf(
                    "batteryLevel" to level,
                    "status" to status.name,
                    "isCharging" to isCharging
                )
            )
        )
    }

    /**
     * Only the serial number is sent, so listeners can identify the lost reader by that value
     * alone.
     */
    fun onUnexpectedReaderDisconnect(reader: Reader) {
        emitter?.sendEvent(
            EventName.onUnexpectedReaderDisconnect,
            Arguments.makeNativeMap(
                mapOf(
                    "serialNumber" to reader.serialNumber
                )
            )
        )
    }

    fun onConnectionStatusChange(status: ConnectionStatus) {
        // The log line uses toString(), while the event body uses name. The two can differ if the
        // type overrides toString.
        Log.i("ConnectionStatusChange", status.toString())
        emitter?.sendEvent(
            EventName.onConnectionStatusChange,
            Arguments.makeNativeMap(
                mapOf(
                    "connectionStatus" to status.name
                )
            )
        )
    }

    fun onPaymentStatusChange(status: PaymentStatus) {
        emitter?.sendEvent(
            EventName.onPaymentStatusChange,
            Arguments.makeNativeMap(
                mapOf(
                    "paymentStatus" to status.name
                )
            )
        )
    }

    fun getEmitter(): EventEmitter? = emitter

    override fun setEmitter(newEmitter: EventEmitter?) {
        emitter = newEmitter
    }
}
