/*
 * Lets an object hold a StateHandler and resolve state models from it lazily.
 */
package ly.img.android.pesdk.backend.model.state.manager

interface StateHandlerBindable {
  /**
   * Must be set before any stateHandlerResolve delegate is first read. Changing it later doesn't
   * affect values already resolved.
   */
  var stateHandler: StateHandler
}

/**
 * Resolves the state of type T through [StateHandlerBindable.stateHandler] on first access.
 */
inline fun <reified T : Any> StateHandlerBindable.stateHandlerResolve(): Lazy<T> =
  lazy { stateHandler.getStateModel(T::class.java) }
