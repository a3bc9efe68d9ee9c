/*
 * Opens a URL in a full-screen, title-less WebView dialog over a translucent black background. The
 * page starts loading as soon as the dialog is constructed, before it is shown. Both the close
 * button and the back key dismiss it.
 */
package com.dorteren.android.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import com.dorteren.android.R

class WebviewDialog(context: Context, url: String) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.aurora_dialog_webview)
        setCancelable(true)
        // findViewById only finds the WebView because setContentView has already run.
        findViewById<WebView>(R.id.dialog_webview).loadUrl(url)
        window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#44000000")))
        findViewById<Button>(R.id.dialog_webview_close).setOnClickListener {
            dismiss()
        }
    }

}
