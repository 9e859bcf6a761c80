/*
 * Tests CanvasDecoderDrawable through Box, a subclass that counts calculateSize calls and exposes
 * assets. The size is computed once and kept. assets resolves to the AssetConfig of the
 * StateHandler found in the context, whether given directly or through a wrapper.
 */
package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CanvasDecoderDrawableTest {
  private val app: Context = RuntimeEnvironment.getApplication()

  private class Box(context: Context?) : CanvasDecoderDrawable(context) {
    var sizes = 0
    override fun calculateSize() = ImageSize(4, 3).also { sizes++ }
    override fun draw(canvas: Canvas) = canvas.drawRGB(255, 0, 0)
    fun assetConfig() = assets
  }

  @Test
  fun drawsSizesOnceAndResolvesAssetsFromItsContext() {
    val handler = StateHandler(app)
    val box = Box(ContextWrapper(handler))
    // Size is read three times here and below, yet calculateSize runs only once.
    box.draw(Canvas(Bitmap.createBitmap(box.size.width, box.size.height, Bitmap.Config.ARGB_8888)))
    assertEquals(ImageSize(4, 3), box.size)
    assertEquals(1, box.sizes)
    assertSame(handler.getStateModel(AssetConfig::class.java), box.assetConfig())
    // A Box given the handler directly gets the same AssetConfig instance, so there is one per
    // handler.
    assertSame(box.assetConfig(), Box(handler).assetConfig())
  }

  @Test
  fun isCreatedWithoutStateHandler() {
    val box = Box(app)
    assertEquals(ImageSize(4, 3), box.size)
    // Without a StateHandler in the context, size still works but assets is left uninitialized.
    assertThrows(UninitializedPropertyAccessException::class.java) { box.assetConfig() }
    assertThrows(IllegalStateException::class.java) { StateHandler.findInViewContext(app) }
  }
}
