/*
 * Single-method callback that is handed an Intent together with its Share2 object.
 */
package com.elteno.base.share;

import android.content.Intent;

public interface Share2IntentProcessor {
    void PostProcessIntent(Intent intent, Share2 shareObject);
}
