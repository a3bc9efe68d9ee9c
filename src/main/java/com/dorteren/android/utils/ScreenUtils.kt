package com.dorteren.android.utils

import android.app.Activity

/** The screen's width in pixels. */
fun Activity.getWidthScreen(): Int = resources.displayMetrics.widthPixels
