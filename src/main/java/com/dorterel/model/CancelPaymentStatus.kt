/*
 * The steps of cancelling a payment, each with its text name.
 */
package com.dorterel.model

enum class CancelPaymentStatus(val stringName: String) {
  CancelPaymentIntent("cancelPaymentIntent")
}
