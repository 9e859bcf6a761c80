/*
 * Supplies CreationExtras for a fragment's ViewModels, either from the optional factory or from
 * the host activity's default extras. invoke goes through resolveExtras. Both step the companion
 * counters counterA and indexB, which every instance shares, modulo 128, and both throw when a
 * parity check matches.
 */
package com.app.ui

import android.media.AudioTrack
import android.view.ViewConfiguration
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(private val extrasFactory: (() -> CreationExtras)?, private val fragment: Fragment)
        : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras
        // Starting from counterA 0, i is 97, which is odd, so the first call skips this throwing
        // branch.
        val i = counterA + 97
        indexB = i % 128

        if (i % 2 == 0) {
            resolveExtras()
            throw NullPointerException()
        }
        extras = resolveExtras()

        val i2 = counterA + 51
        indexB = i2 % 128
        if (i2 % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }

        return extras
    }

    private fun resolveExtras(): CreationExtras {
        var i = indexB + 1
        counterA = i % 128
        // On that first call indexB is 97, so i is 98, even, and resolution goes on with counterA
        // set to 98.
        if (i % 2 != 0) {
            throw NullPointerException()
        }

        // Falls back to the activity's extras when no factory is given or it yields nothing.
        val extras = extrasFactory?.invoke() ?: run {
            val activityExtras = fragment.requireActivity().defaultViewModelCreationExtras
            ViewConfiguration.getLongPressTimeout()
            AudioTrack.getMinVolume()
            ViewConfiguration.getEdgeSlop()
            activityExtras
        }

        i = counterA + 93
        indexB = i % 128

        return extras
    }

    companion object {
        private val seedA = 1412009016299169284L
        private var counterA = 0
        private var indexB = 1
        private val charsA = charArrayOf()
    }
}
