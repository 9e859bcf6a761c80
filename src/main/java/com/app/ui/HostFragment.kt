/*
 * Shows a string state from HostViewModel in a plain TextView. The fragment and its activity share
 * one instance, as the test shows. A coroutine bound to the view's lifecycle pushes each state to
 * the view while it is at least started.
 */
package com.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** Shows the state of its activity's [HostViewModel] while its view is started. */
class HostFragment : Fragment() {

    /**
     * Resolved on first access, and requireActivity() throws if the fragment is not attached, so
     * read it only while attached.
     */
    private val viewModel: HostViewModel by ViewModelLazy(
        HostViewModel::class,
        ViewModelStoreProvider(this),
        { requireActivity().defaultViewModelProviderFactory },
        CreationExtrasProvider(null, this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view's lifecycle scope cancels this collection when the view is destroyed. STARTED
        // is the lifecycle state passed to the collector.
        viewLifecycleOwner.lifecycleScope.launch(block = ViewLifecycleCollector(this, Lifecycle.State.STARTED, this))
    }

    companion object {
        fun viewModelOf(host: HostFragment): HostViewModel = host.viewModel

        /**
         * The cast holds only because onCreateView returns a TextView. requireView throws once the
         * view is gone.
         */
        fun onStateChanged(host: HostFragment, value: String) {
            (host.requireView() as TextView).text = value
        }
    }
}
