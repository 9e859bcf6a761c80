/*
 * Runs several library parts under Robolectric the way a caller would and prints what each
 * computed, with no assertions. The parts are a notification group, a fit-center scale type,
 * feature flags, the shared config, a canvas drawable and a fragment fed by a view model.
 */
package examples

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleTypeFitCenter
import com.alrolio.notifications.models.NotificationsGroup
import com.alrolio.notifications.storage.models.WixNotificationPayload
import com.app.ui.HostFragment
import com.app.ui.HostViewModel
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.featureflag.FeatureFlagProvider
import com.garlanex.config.Config
import com.garlanex.storage.Storage
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The library parts as a caller uses them; prints what each computed. */
@RunWith(RobolectricTestRunner::class)
class LibraryPartsExample {
  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()

    // Three orders share one group and sub-group and are sent at 1000, 2000 and 3000. Their
    // templates carry the {notificationsCount} placeholder.
    val orders = (1..3).map {
      WixNotificationPayload(notificationId = "n$it", sentTime = it * 1000L, groupKey = "shop", groupName = "Shop",
        groupDeeplink = "app://shop", subGroupKey = "order", subGroupTitle = "{notificationsCount} new orders",
        contentTitle = "New order", contentText = "Order $it", contentTextMany = "and {notificationsCount} more")
    }
    // A fourth payload, older at 500 and with no sub-group, joins the same group key with its own
    // deep link.
    val group = NotificationsGroup(orders + WixNotificationPayload(notificationId = "n4", sentTime = 500L,
      groupKey = "shop", groupName = "Shop", contentTitle = "Welcome", deeplink = "app://welcome"))
    println("notifications: group ${group.key} '${group.name}' with ${group.summaryKey}, link ${group.getDataMap()["link"]}")
    group.notifications.forEach { println("  ${it.notificationId}: ${it.notificationTitle} / ${it.contentText}") }

    val scale = ScaleTypeFitCenter(null)
    val matrix = scale.getTransform(Matrix(), Rect(0, 0, 1080, 1920), 540, 540, 0.5f, 0.5f)
    // 540, 960 is the centre of the 1080 by 1920 rect.
    scale.onScaleBegin(540f, 960f)
    scale.setScale(3f, 540f, 960f)
    println("scale view: fit-center $matrix, after a pinch of 3 the scale is ${scale.getScale()}")

    val flags = FeatureFlagProvider(ConfigProvider(isTestingBuild = true, isDev0 = false, isSdk = false))
    // With the testing provider, the flag test shows the second name prints false and the third
    // true. The first name is not pinned for testing.
    listOf("SumUp Bank", "Enable Leak Canary", "Earning Report").forEach {
      println("feature flag '$it' on by default: ${flags.isFeatureEnabledByDefault(it)}")
    }

    // With empty storage, Config saves the bundled asset as the stored config.
    val config = Config(app, Storage(app))
    println("shared config: my storage id is ${config.getMyStorageId()}, enabled ${config.enabled}")

    val drawable = object : CanvasDecoderDrawable(StateHandler(app)) {
      override fun draw(canvas: Canvas) = canvas.drawColor(0xFF336699.toInt())
      override fun calculateSize() = ImageSize(64, 48)
    }
    println("canvas drawable: size ${drawable.size}, bound to ${drawable.stateHandler.javaClass.simpleName}")

    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val fragment = HostFragment()
    // commitNow adds the fragment synchronously, so its view exists before the state is set.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    ViewModelProvider(activity)[HostViewModel::class.java].setState("Ready to sell")
    // Runs anything setState queued on the main looper before the view is read.
    ShadowLooper.idleMainLooper()
    // The fragment's root view must be a TextView, or the cast throws.
    println("host fragment shows: ${(fragment.requireView() as android.widget.TextView).text}")
  }
}
