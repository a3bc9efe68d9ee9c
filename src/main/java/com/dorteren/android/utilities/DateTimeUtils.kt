package com.dorteren.android.utilities

/**
 * The request time: the Time field of every call and the last part of every Sign.
 */
object DateTimeUtils {

    /** Unix time in seconds, as text. */
    fun getCurrentTimeString(): String = (System.currentTimeMillis() / 1000).toString()

    /**
     * Read anew on each access; JvmName keeps this getter from clashing with
     * getCurrentTimeString() on the JVM.
     */
    val currentTimeString: String
        @JvmName("currentTimeStringValue") get() = getCurrentTimeString()
}
