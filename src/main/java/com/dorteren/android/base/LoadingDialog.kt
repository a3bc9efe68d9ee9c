/*
 * Builds a full-screen, title-less dialog showing the loading layout over a translucent black
 * background. The user can cancel it, for example with the back key.
 */
package com.dorteren.android.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import com.dorteren.android.R

class LoadingDialog(context: Context) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar) {
    init {
        // This must run before setContentView, otherwise Android throws when the feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.aurora_dialog_loading_block)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#44000000")))
    }
}
