/*
 * Supplies the host activity's ViewModelStore, so ViewModels requested through it are scoped to
 * the activity rather than to the fragment. invoke delegates to store, and both step the shared
 * counters counterJ and counterL modulo 128.
 */
package com.app.ui

import android.text.TextUtils
import android.view.KeyEvent
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        var i = counterJ + 17
        counterL = i % 128
        val vModel = store()

        i = counterJ + 121
        counterL = i % 128
        return vModel
    }

    private fun store(): ViewModelStore {
        val vModelStore: ViewModelStore
        var i = counterL + 55
        counterJ = i % 128
        val i2: Int
        val l: Long
        // Both branches return the same store, and the parity only picks the arguments for the
        // platform calls. From the initial counters, i is 18 + 55 = 73, so the first call takes
        // the else branch.
        if (i % 2 == 0) {
            vModelStore = fragment.requireActivity().viewModelStore
            i2 = 1
            KeyEvent.getDeadChar(1, 1)
            l = 1L
        } else {
            vModelStore = fragment.requireActivity().viewModelStore
            i2 = 0
            KeyEvent.getDeadChar(0, 0)
            l = 0L
        }
        ExpandableListView.getPackedPositionType(l)
        TextUtils.indexOf("", "", i2)
        i = counterL + 25
        counterJ = i % 128
        return vModelStore
    }

    companion object {
        private var counterJ = 1
        private var counterK = 104
        private var counterL = 0
    }
}
