package ly.img.android.pesdk.backend.model.state

/**
 * The state holding the assets; a [manager.StateHandler] keeps one instance of it.
 */
class AssetConfig
