/*
 * An image's width and height, compared and copied by value.
 */
package ly.img.android.pesdk.backend.model

data class ImageSize(val width: Int, val height: Int)
