/*
 * Turns payment-flow state changes into JavaScript events: step switches, reader display messages,
 * cancellation progress and capture results. Each method picks the event body by the subtype of
 * the TransactionStatus or CancelStatus it receives. For failed steps it nests a code/message
 * error map under "error". All events go through one EventEmitter set by setEmitter and are
 * dropped while it is null.
 */
package com.dorterel.emitters

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.dorterel.model.CancelStatus
import com.dorterel.model.EventName
import com.dorterel.model.LocalErrors
import com.dorterel.model.TransactionStatus
import com.dorterel.protocol.EmitterManager
import com.dorterel.protocol.EventEmitter

object PaymentEmitter : EmitterManager {
    private var emitter: EventEmitter? = null

    fun onSwitchPaymentStep(newStatus: TransactionStatus) {
        // Only Step and Failed produce a body. Any other TransactionStatus, DisplayMessage
        // included, yields null, and no event is sent.
        val eventBody = when (newStatus) {
            is TransactionStatus.Step -> Arguments.makeNativeMap(
                mapOf(
                    "step" to newStatus.step.stringName
                )
            )

            is TransactionStatus.Failed -> Arguments.makeNativeMap(
                mapOf(
                    "step" to newStatus.step.stringName,
                    "error" to buildError(newStatus.errorCode, newStatus.errorMessage)
                )
            )

            else -> null
        }
        eventBody?.let { emitter?.sendEvent(EventName.onSwitchPaymentStep, it) }
    }

    fun onChangeReaderMessage(newStatus: TransactionStatus) {
        // Statuses other than DisplayMessage are ignored here, so callers can pass every status to
        // both this method and onSwitchPaymentStep.
        if (newStatus is TransactionStatus.DisplayMessage) {
            // "options" is null when the status has no options; otherwise it holds their
            // toString() text.
            emitter?.sendEvent(
                EventName.onChangeReaderMessage,
                Arguments.makeNativeMap(
                    mapOf(
                        "readerMessage" to newStatus.message.name,
                        "options" to newStatus.options?.toString()
                    )
                )
            )
        }
    }

    fun onCancelStatusChanged(newStatus: CancelStatus) {
        // There is no else branch, so this when expression compiles only while Step and Failed
        // cover every CancelStatus. Adding a subtype forces a change here.
        val eventBody = when (newStatus) {
            is CancelStatus.Step -> Arguments.makeNativeMap(
                mapOf(
                    "step" to newStatus.step.stringName
                )
            )

            is CancelStatus.Failed -> Arguments.makeNativeMap(
                mapOf(
                    "step" to newStatus.step.stringName,
                    "error" to buildError(newStatus.errorCode, newStatus.errorMessage)
                )
            )
        }
        emitter?.sendEvent(EventName.onCancelPayment, eventBody)
    }

    fun onCapture(paymentIntentToken: String, chargesDtoArray: NativeArray) {
        emitter?.sendEvent(
            EventName.onCapturePayment,
            Arguments.makeNativeMap(
                mapOf(
                    "paymentIntentToken" to paymentIntentToken,
                    "paymentIntentCharges" to chargesDtoArray
                )
            )
        )
    }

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
