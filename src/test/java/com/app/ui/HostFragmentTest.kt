/*
 * Checks that HostFragment shows its activity's HostViewModel state, and only while started.
 */
package com.app.ui

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostFragmentTest {

    @Test
    fun showsSharedStateWhileStarted() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        val shared = ViewModelProvider(activity)[HostViewModel::class.java]
        shared.setState("ready")

        val fragment = HostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling the main looper lets the launched collector run before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = fragment.requireView() as TextView
        assertEquals("ready", view.text.toString())

        shared.setState("paid")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("paid", view.text.toString())

        // While stopped, the view keeps "paid". Once the activity starts again, the latest state,
        // "hidden", appears.
        controller.pause().stop()
        shared.setState("hidden")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("paid", view.text.toString())

        controller.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hidden", view.text.toString())
    }
}
