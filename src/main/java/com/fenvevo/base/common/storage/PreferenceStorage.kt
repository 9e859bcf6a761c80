/*
 * Declares a key-value preference store. It has writers for Int, Long, String and Boolean. Its
 * getters take fallback defaults, and each getter has a Flow variant for observing a key's value
 * over time.
 */
package com.fenvevo.base.common.storage

import kotlinx.coroutines.flow.Flow

interface PreferenceStorage {

    fun contains(key: String): Boolean

    fun put(key: String, value: Int)
    fun put(key: String, value: Long)
    fun put(key: String, value: String)
    fun put(key: String, value: Boolean)

    fun remove(key: String)

    fun getInt(key: String, defaultValue: Int): Int
    fun getIntAsFlow(key: String, defaultValue: Int): Flow<Int>

    fun getLong(key: String, defaultValue: Long): Long
    fun getLongAsFlow(key: String, defaultValue: Long): Flow<Long>

    /**
     * Unlike the other getters, this takes no default and returns a nullable String, as its Flow
     * variant does too.
     */
    fun getString(key: String): String?

    fun getStringAsFlow(key: String): Flow<String?>

    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getBooleanAsFlow(key: String, defaultValue: Boolean): Flow<Boolean>

    fun getFloat(key: String, defaultValue: Float): Float
    fun getFloatAsFlow(key: String, defaultValue: Float): Flow<Float>

    fun clear()
}
