/*
 * Shows toasts with the application context from Utils; the plain method displays directly, while
 * the Safe ones post the work to a main-looper handler so callers on worker threads still display
 * on the UI thread.
 */
package com.solrotra.sdk.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Description: ToastUtils shows toasts; the *Safe variants may be called from any thread.
 */

public class ToastUtils
{

    /**
     * Bound to the main looper once, so every posted toast runs on the UI thread whichever thread
     * posted it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShort(CharSequence text)
    {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortSafe(final CharSequence text)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                show(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showLongSafe(final CharSequence text)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                show(text, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLongSafe(int resId)
    {
        // The resource text is resolved on the calling thread; only the display is posted.
        showLongSafe(Utils.getContext().getResources().getText(resId));
    }

    private static void show(CharSequence text, int duration)
    {
        Toast.makeText(Utils.getContext(), text, duration).show();
    }
}
