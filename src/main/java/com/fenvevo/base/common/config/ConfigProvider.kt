package com.fenvevo.base.common.config

/**
 * Facts about the build, passed in by whoever creates it.
 */
class ConfigProvider(
    val isTestingBuild: Boolean,
    val isDev0: Boolean,
    val isSdk: Boolean,
)
