/*
 * Feeds each value from the host view model's state flow into the host's onStateChanged. invoke
 * steps the shared counters counterF and counterG modulo 128 and records two parities before
 * suspending in runSuspend. It tests those parities only after runSuspend returns.
 */
package com.app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class ViewLifecycleCollector(
    private val fragment: Fragment,
    private val state: Lifecycle.State,
    private val host: HostFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var i = counterF + 55
        counterG = i % 128
        val outerCheck = i % 2
        i = counterG + 43
        counterF = i % 128
        val innerCheck = i % 2
        i = counterF + 121
        counterG = i % 128

        runSuspend(scope)

        if (innerCheck == 0) {
            throw ArithmeticException("/ by zero")
        }
        if (outerCheck != 0) {
            throw NullPointerException()
        }
    }

    // Collects the host's state flow while the view lifecycle is at least in [state].
    private suspend fun runSuspend(scope: CoroutineScope) {
        val i = counterG + 37
        counterF = i % 128

        val lifecycle = fragment.viewLifecycleOwner.lifecycle

        // repeatOnLifecycle starts the block each time the view lifecycle reaches state and
        // cancels it when the lifecycle drops below. It returns only once the lifecycle is
        // destroyed, so the code after it waits until then.
        lifecycle.repeatOnLifecycle(
            state = state
        ) {
            HostFragment.viewModelOf(host).stateFlow().collect { value -> HostFragment.onStateChanged(host, value) }
        }

        val i3 = counterG + 83
        counterF = i3 % 128
    }

    companion object {
        private var counterF = 1
        private var counterG = 0
    }
}
