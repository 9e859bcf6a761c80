/*
 * Keeps a fixed catalogue of named feature flags and answers whether a given name is switched on
 * by default. Each flag's default is set once, when the provider is built: some are fixed true or
 * false, and others copy the isTestingBuild, isDev0 or isSdk values from the injected
 * ConfigProvider. The two public lists are joined into one private list, which
 * isFeatureEnabledByDefault searches by exact name. Because every value is set at construction,
 * callers need no setup call before querying.
 */
package com.fenvevo.base.common.featureflag

import com.fenvevo.base.common.config.ConfigProvider
import javax.inject.Inject

/**
 * The constructor parameter is not kept as a property. Its Boolean values are read only while the
 * lists are built, so the flags keep those values for the life of this instance even if
 * ConfigProvider would later report something else.
 */
class FeatureFlagProvider @Inject constructor(
    configProvider: ConfigProvider,
) {
    /**
     * A flag without a defaultConfig resolves to false in isFeatureEnabledByDefault, the same as
     * one set to false explicitly. Lookups must match these names exactly, including case and
     * spacing, as in "OMS Shopping CART" or "feature sub balance flow". For example, "Solo over
     * USB" is on by default when either isTestingBuild or isSdk was true at construction, and
     * "Enable Leak Canary" follows isDev0 alone.
     */
    val featureFlags: List<FeatureFlag> =
        listOf(
            // Whether URL directive is replaced
            FeatureFlag(
                featureName = "Replace URL Directive",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                featureName = "Bypass SSL Check",
            ),
            FeatureFlag(
                featureName = "SumUp Bank",
                defaultConfig = DefaultConfig(
                    enablingCondition = true,
                ),
            ),
            FeatureFlag(
                featureName = "Test push notifications",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            // unified-mode
            FeatureFlag(
                featureName = "Unified Mode",
            ),
            FeatureFlag(
                featureName = "Item Catalog Null Taxes",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                featureName = "Inbox Messages",
            ),
            FeatureFlag(
                featureName = "Units of measure",
            ),
            FeatureFlag(
                featureName = "Force transactions history",
            ),
            FeatureFlag(
                featureName = "Force sales receipts",
            ),
            FeatureFlag(
                featureName = "Skip writing sales",
            ),
            FeatureFlag(
                featureName = "Use Sales Gateway Checkout API",
            ),
            FeatureFlag(
                featureName = "Support Callback On",
            ),
            FeatureFlag(
                featureName = "Chatbot AXP connection",
            ),
            FeatureFlag(
                featureName = "Support MIAW Chat On",
            ),
            FeatureFlag(
                featureName = "Support Chat Prod Testing On",
            ),
            FeatureFlag(
                featureName = "Support Smart Chat On",
            ),
            FeatureFlag(
                featureName = "Dashboard Cookie Authentication",
            ),
            // leak canary
            FeatureFlag(
                featureName = "Enable Leak Canary",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isDev0,
                ),
            ),
            FeatureFlag(
                featureName = "Cart-level Discount",
            ),
            FeatureFlag(
                featureName = "Item-level Discount",
            ),
            FeatureFlag(
                featureName = "Earning Report",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                featureName = "Mobile Top-Up V2",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            // Public Business profile links
            FeatureFlag(
                featureName = "Public Business Profile Links",
                defaultConfig = DefaultConfig(
                    enablingCondition = true,
                ),
            ),
            // Deals in Public Business Profile
            FeatureFlag(
                featureName = "Public Business Profile Deals",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            // Android Solo device over USB connection
            // Always enabled for SDK builds
            FeatureFlag(
                featureName = "Solo over USB",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild || configProvider.isSdk,
                ),
            ),
            FeatureFlag(
                featureName = "Solo Plug and Play",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                featureName = "Australia Surcharging",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Core Catalog KMP
            FeatureFlag(
                featureName = "Core Catalog Kmp",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Core Catalog KMP Logging
            FeatureFlag(
                featureName = "Core Catalog Kmp Logging",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // HOME SCREEN V2
            FeatureFlag(
                featureName = "Home Screen V2",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Home Screen Sales Widget
            FeatureFlag(
                featureName = "HomeScreen Sales Widget",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Itemised Refund
            FeatureFlag(
                featureName = "Itemised Refunds",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Experimental Glide Loading
            FeatureFlag(
                featureName = "Experimental Image Loading on Item Catalog (using Glide)",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            // New Payouts Home-Screen
            FeatureFlag(
                featureName = "Payouts Home Tab",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            // Order Management System
            FeatureFlag(
                featureName = "Use OMS",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Payouts Overview Screen
            FeatureFlag(
                featureName = "Payouts Overview",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                featureName = "Insights",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            // Live Cart on SOLO
            FeatureFlag(
                featureName = "Live Cart on SOLO",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            // Multi Open Orders
            FeatureFlag(
                featureName = "Use Multi Open Orders",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                featureName = "MFA In-App PIN",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                featureName = "Login and Security settings",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                // Promotion Test Mode
                featureName = "Promotion Test Mode",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                featureName = "New TxResult Screens",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                featureName = "feature sub balance flow",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                featureName = "Enable Cash Management",
            ),
            FeatureFlag(
                featureName = "OMS Shopping CART",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                // Low Inventory alert
                featureName = "Low Inventory Alert",
                defaultConfig = DefaultConfig(
                    enablingCondition = configProvider.isTestingBuild,
                ),
            ),
            FeatureFlag(
                // Bank Suba
                featureName = "Enable Bank Suba",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
            FeatureFlag(
                // Payouts Home Widget
                featureName = "Payouts Home Screen Widget",
                defaultConfig = DefaultConfig(
                    enablingCondition = false,
                ),
            ),
        )

    /**
     * These are kept apart from featureFlags but are searched together with them. "Home Screen"
     * passes null for defaultConfig explicitly, which acts the same as leaving it out, so all
     * three of these resolve to false by default.
     */
    val registerFeatureFlags = listOf(
        FeatureFlag(
            featureName = "Home Screen",
            defaultConfig = null,
        ),
        FeatureFlag(
            featureName = "Enable Fiscal Printer Usage",
        ),
        FeatureFlag(
            featureName = "Enable bypassing Fiscal Printer disconnected blockers",
        ),
    )

    /**
     * featureFlags comes first in the joined list. If a name appeared in both lists, the entry
     * from featureFlags would be the one found. The list is built once, when the provider is
     * constructed.
     */
    private val allFeatureFlags = featureFlags + registerFeatureFlags

    /**
     * A null name never matches, because every featureName is a non-null String, so it returns
     * false. An unknown name also returns false. So does a known flag whose defaultConfig is null.
     * Only a found flag with enablingCondition true gives true. Each call scans the list from the
     * start.
     */
    fun isFeatureEnabledByDefault(featureName: String?): Boolean {
        // firstOrNull stops at the first match, so a later flag with a duplicate name would never
        // be consulted.
        return allFeatureFlags.firstOrNull {
            // This uses plain String equality, which is case-sensitive and needs the whole name to
            // match. "Home Screen" and "Home Screen V2" are therefore separate flags, and "home
            // screen" matches neither.
            it.featureName == featureName
        }?.defaultConfig?.enablingCondition ?: false
    }

    /**
     * A flag's name is its only key. When defaultConfig is null the flag has no default, and the
     * lookup treats it as off.
     */
    data class FeatureFlag(
        val featureName: String,
        val defaultConfig: DefaultConfig? = null,
    )

    /**
     * Wraps a single Boolean that is fixed when the flag is created. It is not re-read at lookup
     * time.
     */
    data class DefaultConfig(
        val enablingCondition: Boolean,
    )
}
