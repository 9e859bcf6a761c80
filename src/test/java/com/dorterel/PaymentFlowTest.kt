/*
 * Runs PaymentFlow against the simulated terminal and checks the step, capture and cancel events
 * it sends. A payment completes only after the main looper is idled, because the simulated reader
 * reads the card on a later turn.
 */
package com.dorterel

import android.os.Looper
import com.dorterel.model.EventName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PaymentFlowTest : BridgeTest() {
  private fun steps() = js.bodies(EventName.onSwitchPaymentStep)

  @Test
  fun paymentFromClientSecretEndsInCaptureWithItsCharges() {
    connect("SIM-0001")
    PaymentFlow.startPaymentFlow("pi_1_secret_a")
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("retrievePayment", "collectPaymentMethod", "processPayment"), steps().map { it["step"] })
    // pi_1_secret_a gives intent pi_1. Its one charge, ch_1, is that id with pi_ swapped for ch_.
    val charges = listOf(mapOf("id" to "ch_1", "status" to "succeeded"))
    assertEquals(listOf(mapOf("paymentIntentToken" to "pi_1", "paymentIntentCharges" to charges)), js.bodies(EventName.onCapturePayment))
  }

  @Test
  fun withoutConnectedReaderFailsAtRetrievePayment() {
    PaymentFlow.startPaymentFlow("pi_1_secret_a")
    val error = mapOf("code" to "not_connected_to_reader", "message" to "N/A")
    assertEquals(listOf(mapOf("step" to "retrievePayment", "error" to error)), steps())
  }

  @Test
  fun failingStepReportsItsStepAndError() {
    connect("SIM-0001")
    // pi_1 lacks the _secret_ part, so the terminal rejects it before any collection starts.
    PaymentFlow.startPaymentFlow("pi_1")
    val error = mapOf("code" to "invalid_client_secret", "message" to "Malformed client secret")
    assertEquals(mapOf("step" to "retrievePayment", "error" to error), steps().last())
  }

  @Test
  fun cancellingDuringCollectionCancelsCollectionThenIntent() {
    connect("SIM-0001")
    PaymentFlow.startPaymentFlow("pi_2_secret_b")
    // Cancelling before the idle, while the card read is still queued, means the read never runs.
    PaymentFlow.cancelPayment()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf("retrievePayment", "collectPaymentMethod", "cancelPayment"), steps().map { it["step"] })
    assertEquals(listOf(mapOf("step" to "cancelPaymentIntent")), js.bodies(EventName.onCancelPayment))
    // The cancelled intent can't be paid any more.
    PaymentFlow.startPaymentFlow("pi_2_secret_b")
    assertEquals("unexpected_sdk_error", (steps().last()["error"] as Map<*, *>)["code"])
    assertEquals("collectPaymentMethod", steps().last()["step"])
  }
}
