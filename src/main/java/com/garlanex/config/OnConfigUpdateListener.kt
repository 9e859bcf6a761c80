/*
 * Callback that runs when the shared config has changed.
 */
package com.garlanex.config

interface OnConfigUpdateListener {
  fun onConfigUpdate()
}
