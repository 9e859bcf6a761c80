/*
 * Single entry point for the project's scale type: always a ScaleTypeFitCenter built from the
 * given type, which may be null.
 */
package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import com.facebook.drawee.drawable.ScalingUtils

object ScaleTypeFactory {
    /**
     * A new fit-center type that carries over the state of [type] when it is a [SaneScaleType].
     */
    fun create(type: ScalingUtils.ScaleType?): SaneScaleType = ScaleTypeFitCenter(type)
}
