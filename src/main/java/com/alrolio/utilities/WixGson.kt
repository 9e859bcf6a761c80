/*
 * One Gson instance with default settings, shared by everyone who reads WixGson.gson.
 */
package com.alrolio.utilities

import com.google.gson.Gson

object WixGson {
    val gson: Gson = Gson()
}
