/*
 * Holds pinch-zoom and pan state for one image and turns it into a scale-plus-translate matrix.
 * The first getTransformImpl call takes the fit-center scale as the base and centres the child.
 * Later setScale, translate and align calls change the scale, focus point and scroll deltas, and
 * the next transform reads them. Each transform stores its offsets in prevDx/prevDy, and the next
 * calculation builds on those. Passing another SaneScaleType to the constructor copies all of its
 * gesture state, so the zoomed and aligned copies carry on from the current view.
 */
package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import android.graphics.Matrix
import android.graphics.Rect
import com.facebook.drawee.drawable.ScalingUtils
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection
import kotlin.math.min

/**
 * A type that is not a SaneScaleType starts empty, and its first transform sets the base scale and
 * offsets.
 */
class ScaleTypeFitCenter(type: ScalingUtils.ScaleType?) : SaneScaleType() {

    companion object {
        private val MIN_SCALE_FACTOR = 0.75f
        private val MAX_SCALE_FACTOR = 6

        private val DOUBLE_TAP_SCALE_FACTOR = 2f

        /**
         * This scratch buffer for Matrix.getValues is shared by every instance, so each getter
         * reads from it straight after filling it.
         */
        private val values = FloatArray(9)
    }

    /**
     * This stays 0 until the first transform, so MIN_SCALE and MAX_SCALE are also 0 before then.
     */
    override var initialScale: Float = 0f
        private set
    override var scaleFactor: Float = 0f
    /**
     * Copies inherit the source's value, so getZoomedScaleType always starts from the instance
     * this chain began with.
     */
    override var initialScaleType: SaneScaleType? = this
    override var previousScaleFactor: Float = 0f
        private set
    override var isScaling = false
        private set
    override var scrollX = 0f
        private set
    override var scrollY = 0f
        private set
    override var lastScrollDy = 0f
        private set
    override var lastScrollDx = 0f
        private set

    override var focusX = 0f
        private set
    override var focusY = 0f
        private set

    /**
     * This is the share of free space placed left of the child when default placement is used: 0
     * puts it at the left edge, 1 at the right edge and 0.5 centres it.
     */
    private var defaultFx = .5f
    private var defaultFy = .5f
    override var prevDx = 0f
        private set
    override var prevDy = 0f
        private set
    override var prevScale = 0f
        private set
    override var prevScaleFocusX = 0f
        private set
    override var prevScaleFocusY = 0f
        private set
    /**
     * Only alignY() and alignX() set these flags, and nothing here clears them, so once set that
     * axis always uses default placement.
     */
    private var alignY: Boolean = false
    private var alignX: Boolean = false
    override var isScrollingRight: Boolean = false
        private set
    private var dismissDirection: ScrollDirection? = null
    private var isDismissing = false
    override var isTranslating: Boolean = false
        private set

    override var parentRect: Rect? = null
        private set
    override var childWidth: Int = 0
        private set
    override var childHeight: Int = 0
        private set
    override var prevFx: Float = 0f
        private set
    override var prevFy: Float = 0f
        private set
    override var isScrollingDown: Boolean = false
        private set
    private var isFirstTransform = true

    // The pinch limits follow this instance's own initial scale, also in a copy of it.
    private val MIN_SCALE get() = MIN_SCALE_FACTOR * initialScale
    /**
     * With an initialScale of 0.5 the pinch range is 0.375 to 3.
     */
    private val MAX_SCALE get() = MAX_SCALE_FACTOR * initialScale

    init {
        if (type is SaneScaleType) {
            initialScaleType = type.initialScaleType
            scaleFactor = type.scaleFactor
            initialScale = type.initialScale
            previousScaleFactor = type.previousScaleFactor
            isScaling = type.isScaling
            scrollX = type.scrollX
            scrollY = type.scrollY
            lastScrollDy = type.lastScrollDy
            lastScrollDx = type.lastScrollDx
            // A copy skips the first-transform setup, which would otherwise replace the copied
            // scale and offsets with the fit values.
            isFirstTransform = false
            focusX = type.focusX
            focusY = type.focusY
            prevDx = type.prevDx
            prevDy = type.prevDy
            prevScale = type.prevScale
            prevScaleFocusX = type.prevScaleFocusX
            prevScaleFocusY = type.prevScaleFocusY
            isTranslating = type.isTranslating
            parentRect = type.parentRect
            childWidth = type.childWidth
            childHeight = type.childHeight
            prevFx = type.prevFx
            prevFy = type.prevFy
            isScrollingRight = type.isScrollingRight
            isScrollingDown = type.isScrollingDown
        }
    }

    /**
     * The incoming factor is relative to the current scale and the result is clamped. For example,
     * with a scale of 2 and a MAX_SCALE of 3, a factor of 1.8 gives 3.6, which is stored as 3. The
     * old focus and scale go into the prev fields so calculateDx and calculateDy can work out the
     * shift.
     */
    override fun setScale(previousScaleFactor: Float, focusX: Float, focusY: Float) {
        this.previousScaleFactor = previousScaleFactor
        prevScale = scaleFactor
        prevScaleFocusX = this.focusX
        prevScaleFocusY = this.focusY
        this.focusX = focusX
        this.focusY = focusY
        var scaleFactor = this.scaleFactor * previousScaleFactor
        this.scaleFactor = when {
            scaleFactor < MIN_SCALE -> MIN_SCALE
            scaleFactor > MAX_SCALE -> MAX_SCALE
            else -> scaleFactor
        }
    }

    /**
     * This variant is not clamped and leaves the focus and prevScale unchanged.
     */
    override fun setScale(previousScaleFactor: Float) {
        this.previousScaleFactor = previousScaleFactor
        scaleFactor *= previousScaleFactor
    }

    override fun getScale() = scaleFactor

    /**
     * A negative delta counts as scrolling right or down. Setting prevScale to the current scale
     * makes the size-change term zero, so the next transform moves the image only by the scroll
     * delta.
     */
    override fun translate(lastScrollDx: Float, lastScrollDy: Float) {
        isTranslating = true
        isScrollingRight = lastScrollDx < 0
        isScrollingDown = lastScrollDy < 0
        this.lastScrollDx = lastScrollDx
        this.lastScrollDy = lastScrollDy
        scrollX += lastScrollDx
        scrollY += lastScrollDy
        prevScale = scaleFactor
        prevScaleFocusX = focusX
        prevScaleFocusY = focusY
    }

    /**
     * On the first call, the fit scale is min(scaleX, scaleY). For example, a 1000x800 parent with
     * a 2000x1000 child and scales of 0.5 and 0.8 gives scale 0.5, prevDx = 500 - 500 = 0 and
     * prevDy = 400 - 250 = 150.
     */
    override fun getTransformImpl(
            outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int,
            focusX: Float, focusY: Float, scaleX: Float, scaleY: Float
    ) {
        this.parentRect = parentRect
        this.childWidth = childWidth
        this.childHeight = childHeight
        if (isFirstTransform) {
            scaleFactor = min(scaleX, scaleY)
            prevScale = scaleFactor
            initialScale = prevScale
            isFirstTransform = false

            this.focusX = parentRect.width() / 2f
            prevScaleFocusX = this.focusX

            this.focusY = parentRect.height() / 2f
            prevScaleFocusY = this.focusY

            prevDy = parentRect.height() / 2 - childHeight * scaleFactor / 2f
            prevDx = parentRect.width() / 2 - childWidth * scaleFactor / 2f
        }
        // This is the fraction across the scaled child that lies under the focus, found from the
        // matrix's current translation. With translation 0, focus 500 and a scaled width of 1000,
        // fx is 0.5.
        val fx = (-getTranslationX(outTransform) + this.focusX) / (childWidth * scaleFactor)
        val fy = (-getTranslationY(outTransform) + this.focusY) / (childHeight * scaleFactor)
        val dx: Float = calculateDx(parentRect, childWidth, fx)
        val dy: Float = calculateDy(parentRect, childHeight.toFloat(), fy)
        prevDx = dx
        prevDy = dy
        prevFx = fx
        prevFy = fy
        outTransform.setScale(scaleFactor, scaleFactor)
        outTransform.postTranslate(dx + 0.5f, dy + 0.5f)
    }

    /**
     * While gesturing on an axis that is not aligned, the offset grows by the focus-side share of
     * the size change so the focus point stays put. For example, a height of 1000 going from scale
     * 0.5 to 0.6 gives diffHeight -100, and with fy 0.5 the image moves up 50. The focus drift is
     * added as well.
     */
    private fun calculateDy(parentRect: Rect, childHeight: Float, fy: Float): Float {
        val scaledHeight = childHeight * scaleFactor
        val diffHeight = childHeight * prevScale - scaledHeight
        val diffScaleFocusY = focusY - prevScaleFocusY
        val newDy: Float = when {
            (isScaling || isTranslating) && !alignY -> {
                // a scaled image that fits vertically keeps its vertical offset while panning
                if (isTranslating && isScaled() && imageHeightFitsInParent())
                    return prevDy
                parentRect.top + prevDy + diffHeight * fy + diffScaleFocusY
            }
            else -> parentRect.top + (parentRect.height() - scaledHeight) * defaultFy
        }
        // When scaled below the base, the scroll delta is ignored. While dismissing, the child is
        // placed just below the parent for Down, and otherwise one fit-height above the top.
        return when {
            isScaledDown() -> newDy
            isDismissing -> if (dismissDirection == ScrollDirection.Down) parentRect.height().toFloat()
            else -childHeight * initialScale
            else -> newDy - lastScrollDy
        }
    }

    /**
     * When parentRect is null this compares against 0, so it returns false.
     */
    private fun imageHeightFitsInParent() = childHeight * scaleFactor < parentRect?.height() ?: 0

    private fun calculateDx(parentRect: Rect, childWidth: Int, fx: Float): Float {
        val scaledWidth = childWidth * scaleFactor
        val diffWidth = childWidth * prevScale - scaledWidth
        val diffScaleFocusX = focusX - prevScaleFocusX
        val newDx: Float = when {
            (isScaling || isTranslating) && !alignX -> parentRect.left + prevDx + diffWidth * fx + diffScaleFocusX
            else -> parentRect.left + (parentRect.width() - scaledWidth) * defaultFx
        }
        return when {
            isScaledDown() -> newDx
            else -> newDx - lastScrollDx
        }

    }

    /**
     * This is true when the child's right edge sits left of the parent's width, leaving a gap on
     * the right.
     */
    private fun passedRightBound(dx: Float) = dx + childWidth * scaleFactor < parentRect?.width() ?: 0

    private fun getTranslationX(mat: Matrix): Float {
        mat.getValues(values)
        return values[Matrix.MTRANS_X]
    }

    private fun getTranslationY(mat: Matrix): Float {
        mat.getValues(values)
        return values[Matrix.MTRANS_Y]
    }

    /**
     * Zeroing the scroll deltas keeps a stale pan delta from being subtracted again during the
     * pinch.
     */
    override fun onScaleBegin(focusX: Float, focusY: Float) {
        this.focusX = focusX
        prevScaleFocusX = this.focusX
        this.focusY = focusY
        prevScaleFocusY = this.focusY
        lastScrollDx = 0f
        lastScrollDy = 0f
        prevScale = scaleFactor
        isScaling = true
        isTranslating = false
    }

    /**
     * Copying the current values into the prev fields means the next transform adds no size-change
     * or focus-drift shift.
     */
    override fun onScaleEnd() {
        prevScaleFocusX = focusX
        prevScaleFocusY = focusY
        prevScale = scaleFactor
    }

    /**
     * This uses exact float equality, so any scale step away from the base counts as scaled.
     */
    override fun isScaled(): Boolean {
        return scaleFactor != initialScale
    }

    override fun isScaledDown(): Boolean {
        return scaleFactor < initialScale
    }

    /**
     * The zoomed copy gets an absolute scale of 2f, not 2 × initialScale.
     */
    override fun getZoomedScaleType(): SaneScaleType =
            ScaleTypeFactory.create(initialScaleType).also {
                it.scaleFactor = DOUBLE_TAP_SCALE_FACTOR
            }

    override fun getAlignedScaleType(): SaneScaleType =
            ScaleTypeFactory.create(this).also {
                it.align()
            }

    override fun align() {
        lastScrollDy = 0f
        lastScrollDx = 0f
        alignX()
        alignY()
    }

    /**
     * A child taller than the parent snaps to the top when there is a gap above it, and to the
     * bottom when there is a gap below. Both checks run, so the bottom snap wins if both are true.
     * A shorter child is always centred.
     */
    private fun alignY() {
        if (isChildHeightBiggerThanParentHeight()) {
            if (belowTopBound()) {
                alignY = true
                defaultFy = 0F
                lastScrollDy = 0f
            }
            if (aboveBottomBound()) {
                alignY = true
                defaultFy = 1f
                lastScrollDy = 0f
            }
        } else {
            alignY = true
            defaultFy = .5f
            lastScrollDy = 0f
        }
    }

    /**
     * Only a child wider than the parent snaps to an edge; a narrower one keeps its offset.
     */
    private fun alignX() {
        if (isChildWidthBiggerThanParentWidth()) when {
            passedLeftBound(prevDx) -> {
                alignX = true
                defaultFx = 0F
                lastScrollDx = 0f
            }
            passedRightBound(prevDx) -> {
                alignX = true
                defaultFx = 1f
                lastScrollDx = 0f
            }
        }
    }

    private fun belowTopBound() = prevDy > 0f

    /**
     * The child's bottom offset is truncated to an int before the comparison.
     */
    private fun aboveBottomBound() = ((parentRect?.height() ?: 0)
            - (prevDy + childHeight * scaleFactor).toInt()) > 0

    private fun isChildWidthBiggerThanParentWidth() = childWidth * scaleFactor > parentRect?.width() ?: 0

    private fun isChildHeightBiggerThanParentHeight() = childHeight * scaleFactor > parentRect?.height() ?: 0

    /**
     * A gap is only counted on an axis where the child is larger than the parent, so a smaller
     * child never reports as misaligned.
     */
    override fun isNotAligned(): Boolean {
        return (isChildHeightBiggerThanParentHeight() &&
                (belowTopBound() || aboveBottomBound()))
                || (isChildWidthBiggerThanParentWidth() &&
                (passedLeftBound(prevDx) || passedRightBound(prevDx)))
    }

    private fun passedLeftBound(prevDx: Float) = prevDx > 0f

    /**
     * This clears only the gesture flags and keeps the scale, offsets and alignment.
     */
    override fun reset() {
        isScaling = false
        isTranslating = false
    }

    /**
     * This changes this instance and returns it rather than a copy.
     */
    override fun setDismissing(dismissDirection: ScrollDirection?): SaneScaleType {
        this.dismissDirection = dismissDirection
        this.isDismissing = true
        return this
    }

    override fun toString() = "fit_center"
}
