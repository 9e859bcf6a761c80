/*
 * Pairs a listener with the Config it was registered on. Both are held weakly, so the shared
 * listener list keeps neither alive, and an entry counts as dead once either is collected.
 */
package com.garlanex.config

import java.lang.ref.WeakReference

internal class OnConfigUpdateListenerItem(listener: OnConfigUpdateListener,
                       config: Config) {
    val listenerRef: WeakReference<OnConfigUpdateListener> = WeakReference(listener)
    val configRef: WeakReference<Config> = WeakReference(config)

    fun isDead(): Boolean {
        return listenerRef.get() == null || configRef.get() == null
    }

    fun isEqual(listener: OnConfigUpdateListener, config: Config): Boolean {
        return listenerRef.get() == listener && configRef.get() == config
    }
}
