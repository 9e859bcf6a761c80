/*
 * Relays Stripe Terminal connection-token requests to the JS side: fetchConnectionToken stores the
 * SDK callback and emits an event, and setToken later answers that callback with the map's secret.
 */
package com.dorterel

import com.facebook.react.bridge.ReadableMap
import com.dorterel.emitters.TokenEmitter
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.models.ConnectionTokenException

object APIClient: ConnectionTokenProvider {
  lateinit var locationId: String
  lateinit var accountId: String

  private lateinit var secretCallback: ConnectionTokenCallback

  /**
   * Call only after fetchConnectionToken, since reading the unset lateinit callback throws; a null
   * map or a missing "secret" does nothing.
   */
  fun setToken(map: ReadableMap?) {
    map?.getString("secret")?.let {
      try {
        secretCallback.onSuccess(it)
      } catch (e: ConnectionTokenException) {
        secretCallback.onFailure(e)
      }
    }
  }

  fun setAccount(map: ReadableMap?) {
    map?.getString("locationId")?.also {
      locationId = it
    }
    map?.getString("connectedAccountId")?.also {
      accountId = it
    }
  }

  override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
    secretCallback = callback
    TokenEmitter.didCallForToken()
  }
}
