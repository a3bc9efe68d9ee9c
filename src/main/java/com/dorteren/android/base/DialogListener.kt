/*
 * Declares a single no-argument callback for dialog dismissal.
 */
package com.dorteren.android.base

interface DialogListener {
    fun onDimiss()
}
