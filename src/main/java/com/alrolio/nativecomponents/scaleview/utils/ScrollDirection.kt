/*
 * The vertical directions that setDismissing accepts for a dismiss gesture.
 */
package com.alrolio.nativecomponents.scaleview.utils

enum class ScrollDirection {
    Up,
    Down
}
