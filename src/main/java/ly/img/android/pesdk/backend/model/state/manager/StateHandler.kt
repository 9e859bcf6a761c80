/*
 * Keeps one shared instance per state class inside a context. Code holding any context derived
 * from that one can walk back to it.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper

/**
 * A context that holds one instance of each state class; views made in it find it through
 * [findInViewContext].
 */
class StateHandler(context: Context) : ContextWrapper(context) {

  companion object {
    @JvmStatic
    fun findInViewContext(context: Context): StateHandler {
      // Peels ContextWrapper layers one at a time.
      var current: Context? = context
      while (current != null) {
        if (current is StateHandler) return current
        // A context that is not a wrapper ends the walk. For example, an Activity not built on a
        // StateHandler reaches its base context, gets null here and throws.
        current = (current as? ContextWrapper)?.baseContext
      }
      throw IllegalStateException("No StateHandler in context $context")
    }
  }

  private val stateModels = HashMap<Class<*>, Any>()

  /**
   * Returns the instance of type, made with its no-arg constructor on first request.
   */
  @Synchronized
  fun <T : Any> getStateModel(type: Class<T>): T {
    // Synchronized, so two first requests create one instance. A class without a no-arg
    // constructor throws here.
    return type.cast(stateModels.getOrPut(type) { type.getDeclaredConstructor().newInstance() })
  }
}
