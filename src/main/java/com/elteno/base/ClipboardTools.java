package com.elteno.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain-text copy to and read from the system clipboard. The read takes no context, so it uses the
 * activity the component is running in.
 */
public class ClipboardTools {

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the whole primary clip; "text" is only its label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Returns the text of the first clipboard item, or "" when the clipboard is empty.
     */
    public static String getTextFromClipboard() {
        // When currentActivity is null, the next line throws NullPointerException.
        Context context = MStoryBaseComponent.currentActivity;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text, so a non-text clip still gives a
        // string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
