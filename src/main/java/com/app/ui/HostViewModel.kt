/*
 * Holds one string state, empty at first, for observers to collect.
 */
package com.app.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** State shared by an activity and its [HostFragment]s. */
class HostViewModel : ViewModel() {
    private val state = MutableStateFlow("")

    fun stateFlow(): StateFlow<String> = state

    /**
     * StateFlow skips a value equal to the current one, so nothing is emitted for it.
     */
    fun setState(value: String) {
        state.value = value
    }
}
