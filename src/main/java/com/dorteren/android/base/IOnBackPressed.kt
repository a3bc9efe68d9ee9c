/*
 * Declares a back-press hook that returns a Boolean to its caller.
 */
package com.dorteren.android.base

interface IOnBackPressed {
    fun onBackPressed(): Boolean
}
