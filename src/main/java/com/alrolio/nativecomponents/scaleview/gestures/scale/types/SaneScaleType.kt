/*
 * Declares the zoom, pan and dismiss state that a Fresco scale type must keep between calls to
 * getTransform. A gesture handler starts a pinch with onScaleBegin, sends factors through setScale
 * and pans through translate. getZoomedScaleType, getAlignedScaleType and setDismissing each
 * return the type to transform with next.
 */
package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import android.graphics.Rect
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection
import com.facebook.drawee.drawable.ScalingUtils

/**
 * A Fresco scale type that keeps the zoom and pan state of a gesture between transforms.
 */
abstract class SaneScaleType : ScalingUtils.AbstractScaleType() {
    abstract val initialScale: Float
    abstract var scaleFactor: Float
    abstract var initialScaleType: SaneScaleType?
    abstract val previousScaleFactor: Float
    abstract val isScaling: Boolean
    abstract val scrollX: Float
    abstract val scrollY: Float
    abstract val lastScrollDy: Float
    abstract val lastScrollDx: Float
    abstract val focusX: Float
    abstract val focusY: Float
    abstract val prevDx: Float
    abstract val prevDy: Float
    abstract val prevScale: Float
    abstract val prevScaleFocusX: Float
    abstract val prevScaleFocusY: Float
    abstract val isScrollingRight: Boolean
    abstract val isTranslating: Boolean
    abstract val parentRect: Rect?
    abstract val childWidth: Int
    abstract val childHeight: Int
    abstract val prevFx: Float
    abstract val prevFy: Float
    abstract val isScrollingDown: Boolean

    /**
     * The focus point is the pinch centre. The resulting scale stays within limits: the tests show
     * 12 and 1.5 for a fit scale of 2, so getScale can differ from the factor passed.
     */
    abstract fun setScale(previousScaleFactor: Float, focusX: Float, focusY: Float)
    abstract fun setScale(previousScaleFactor: Float)
    abstract fun getScale(): Float
    abstract fun translate(lastScrollDx: Float, lastScrollDy: Float)
    abstract fun onScaleBegin(focusX: Float, focusY: Float)
    abstract fun onScaleEnd()
    abstract fun isScaled(): Boolean
    abstract fun isScaledDown(): Boolean
    abstract fun getZoomedScaleType(): SaneScaleType
    abstract fun getAlignedScaleType(): SaneScaleType
    abstract fun align()
    abstract fun isNotAligned(): Boolean
    abstract fun reset()
    /**
     * Returns the type that places the child past the parent's edge in the given direction.
     */
    abstract fun setDismissing(dismissDirection: ScrollDirection?): SaneScaleType
}
