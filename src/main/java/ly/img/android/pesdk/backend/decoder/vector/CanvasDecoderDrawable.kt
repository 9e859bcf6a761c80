package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.model.state.manager.stateHandlerResolve

/**
 * A drawable that can be draw on a [Canvas]
 */
abstract class CanvasDecoderDrawable(val context: Context? = null) : StateHandlerBindable {
  /**
   * Stays unset when no context is given or the lookup fails; reading it then throws
   * UninitializedPropertyAccessException, so it must be assigned before first use.
   */
  override lateinit var stateHandler : StateHandler

  init {
    context?.let {
      // A failed lookup is only printed, so construction still succeeds without a state handler.
      try {
        stateHandler = StateHandler.findInViewContext(context)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * Draws the current state of the drawable on a canvas
   */
  abstract fun draw(canvas: Canvas)

  /**
   * Lazy computed assets for a convienent access
   */
  protected val assets: AssetConfig by stateHandlerResolve()

  /**
   * Returns the non scaled intrinsic dimension of a sticker as a ImageSize instance
   */
  abstract fun calculateSize(): ImageSize

  /**
   * Lazy getter for the intrinsic dimension of a sticker.
   * It uses [CanvasDecoderDrawable.calculateSize] to calculate the size once.
   */
  val size: ImageSize by lazy { calculateSize() }
}
