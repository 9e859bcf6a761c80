/*
 * Pins isFeatureEnabledByDefault for two ConfigProvider setups. testing is a testing build;
 * release is not a testing build but sets isDev0 and isSdk.
 */
package com.fenvevo.base.common.featureflag

import com.fenvevo.base.common.config.ConfigProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FeatureFlagProviderTest {
    @Test
    fun isFeatureEnabledByDefault() {
        val testing = FeatureFlagProvider(ConfigProvider(isTestingBuild = true, isDev0 = false, isSdk = false))
        val release = FeatureFlagProvider(ConfigProvider(isTestingBuild = false, isDev0 = true, isSdk = true))
        assertTrue(release.isFeatureEnabledByDefault("SumUp Bank"))
        assertFalse(testing.isFeatureEnabledByDefault("Australia Surcharging"))
        assertFalse(testing.isFeatureEnabledByDefault("Home Screen"))
        assertFalse(testing.isFeatureEnabledByDefault("sumup bank"))
        // Each pair is testing then release. Earning Report is on only for testing, the second
        // name only for release, and the third for both.
        assertEquals(
            listOf(true, false, false, true, true, true),
            listOf(
                testing.isFeatureEnabledByDefault("Earning Report"),
                release.isFeatureEnabledByDefault("Earning Report"),
                testing.isFeatureEnabledByDefault("Enable Leak Canary"),
                release.isFeatureEnabledByDefault("Enable Leak Canary"),
                testing.isFeatureEnabledByDefault("Solo over USB"),
                release.isFeatureEnabledByDefault("Solo over USB"),
            ),
        )
    }
}
