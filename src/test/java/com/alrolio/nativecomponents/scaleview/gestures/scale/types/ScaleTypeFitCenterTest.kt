/*
 * Checks ScaleTypeFitCenter's matrices through Fresco's getTransform, reading only the scale and
 * the translation. Each type is transformed once before any gesture, and the later zoom, limits
 * and pans are checked against that first fit.
 */
package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import android.graphics.Matrix
import android.graphics.Rect
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScaleTypeFitCenterTest {
    private val square = Rect(0, 0, 1000, 1000)

    /** Runs Fresco's transform and returns scale, translation x and translation y. */
    private fun transform(type: SaneScaleType, parent: Rect, w: Int, h: Int, m: Matrix = Matrix()): List<Float> {
        val v = FloatArray(9)
        // Focus is fixed at the centre, and a single scale value is read.
        type.getTransform(m, parent, w, h, 0.5f, 0.5f).getValues(v)
        return listOf(v[Matrix.MSCALE_X], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y])
    }

    @Test
    fun firstTransformFitsCentreThenPinchClampsAndTranslatePans() {
        val type = ScaleTypeFitCenter(null)
        val m = Matrix()
        // Fitting 500×500 into 1000×2000 gives scale min(1000/500, 2000/500) = 2. The 1000×1000
        // result sits 0 across and (2000−1000)/2 = 500 down, and each offset carries an extra 0.5.
        assertEquals(listOf(2f, 0.5f, 500.5f), transform(type, Rect(0, 0, 1000, 2000), 500, 500, m))

        type.onScaleBegin(500f, 1000f)
        type.setScale(10f, 500f, 1000f)
        assertEquals(12f, type.getScale())
        type.setScale(0.01f, 500f, 1000f)
        // Both extremes reach a limit: a factor of 10 ends at 12, and 0.01 ends at 1.5.
        assertEquals(1.5f, type.getScale())

        val panned = ScaleTypeFitCenter(null)
        transform(panned, Rect(0, 0, 1000, 2000), 500, 500, m)
        // Negative deltas move the image right and down: 0.5 + 100 = 100.5 and 500.5 + 50 = 550.5,
        // with the scale unchanged.
        panned.translate(-100f, -50f)
        assertTrue(panned.isScrollingRight && panned.isScrollingDown)
        assertEquals(listOf(2f, 100.5f, 550.5f), transform(panned, Rect(0, 0, 1000, 2000), 500, 500, m))
    }

    @Test
    fun zoomedTypeDoublesAndAlignedTypeSnapsGapToEdge() {
        val type = ScaleTypeFitCenter(null)
        transform(type, square, 1000, 2000)
        val zoomed = type.getZoomedScaleType()
        assertEquals(0.5f, zoomed.initialScale)
        assertTrue(zoomed.isScaled())
        val m = Matrix()
        // The 1000×2000 image fits at 0.5, but the zoomed type draws it at 2 as 2000×4000,
        // centred: (1000−2000)/2 + 0.5 = −499.5 and (1000−4000)/2 + 0.5 = −1499.5.
        assertEquals(listOf(2f, -499.5f, -1499.5f), transform(zoomed, square, 1000, 2000, m))

        zoomed.translate(-600f, -1600f)
        assertEquals(listOf(2f, 100.5f, 100.5f), transform(zoomed, square, 1000, 2000, m))
        // The pan leaves a 100-unit gap inside the parent's left and top edges.
        assertTrue(zoomed.isNotAligned())
        val aligned = zoomed.getAlignedScaleType()
        // Aligning closes that gap and puts the image's top-left corner back at (0.5, 0.5).
        assertEquals(listOf(2f, 0.5f, 0.5f), transform(aligned, square, 1000, 2000, m))
        assertFalse(aligned.isNotAligned())
    }

    @Test
    fun pinchLimitsFollowEachViewsOwnImage() {
        val first = ScaleTypeFitCenter(null)
        transform(first, Rect(0, 0, 1000, 2000), 500, 500)
        // Another instance fitting a different image in between must not change the first
        // instance's limit.
        transform(ScaleTypeFitCenter(null), square, 1000, 2000)
        first.onScaleBegin(500f, 1000f)
        first.setScale(10f, 500f, 1000f)
        assertEquals(12f, first.getScale())
    }

    @Test
    fun narrowTallImageStaysCentredWhenAligned() {
        val type = ScaleTypeFitCenter(null)
        transform(type, square, 250, 1000)
        val zoomed = type.getZoomedScaleType()
        val m = Matrix()
        // At fit scale 1 zoomed to 2, the image is 500 wide, narrower than the 1000 parent, so x
        // stays centred at 250.5.
        assertEquals(listOf(2f, 250.5f, -499.5f), transform(zoomed, square, 250, 1000, m))
        zoomed.translate(0f, -600f)
        assertEquals(listOf(2f, 250.5f, 100.5f), transform(zoomed, square, 250, 1000, m))
        // Only y snaps to the edge; x stays centred because the image doesn't fill the width.
        assertEquals(listOf(2f, 250.5f, 0.5f), transform(zoomed.getAlignedScaleType(), square, 250, 1000, m))
    }

    @Test
    fun dismissingTypeMovesChildPastTheEdge() {
        val type = ScaleTypeFitCenter(null)
        transform(type, square, 1000, 2000)
        // The fitted image is 500×1000. Down puts its top at the parent's bottom (1000.5), and Up
        // puts its bottom at the parent's top (−999.5).
        assertEquals(1000.5f, transform(type.setDismissing(ScrollDirection.Down), square, 1000, 2000)[2])
        assertEquals(-999.5f, transform(type.setDismissing(ScrollDirection.Up), square, 1000, 2000)[2])
    }
}
