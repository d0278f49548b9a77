/*
 * Copies text to the system clipboard as plain-text ClipData labelled "text", replacing the
 * current primary clip; the ClipboardManager is fetched through Utils.getContext() on each call.
 */
package com.solrotra.sdk.library.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Description: ClipboardUtils puts text on the clipboard.
 */

public class ClipboardUtils
{

    private ClipboardUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void copyText(CharSequence text)
    {
        ClipboardManager cm = (ClipboardManager) Utils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
