/*
 * The steps of the payment flow, each with its text name.
 */
package com.dorterel.model

enum class PaymentStep(val stringName: String) {
  RetrievePayment("retrievePayment"),
  CollectPaymentMethod("collectPaymentMethod"),
  ProcessPayment("processPayment"),
  CancelPayment("cancelPayment")
}
