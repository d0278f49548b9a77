/*
 * Static logging front end for android.util.Log. d, e and w write only while logSwitch is on,
 * which starts off, and each message passes through format, which can prefix the caller's thread
 * and stack frame and wrap the text in a box-drawing border. All settings are static fields
 * changed through the nested Builder, so they apply process-wide to every later call.
 */
package com.solrotra.sdk.library.utils;

import android.util.Log;

/**
 * Description: LogUtils writes to android.util.Log while the log switch is on.
 */

public class LogUtils
{

    /**
     * Off by default, so nothing is logged until a Builder turns it on.
     */
    private static boolean logSwitch = false;
    private static String globalTag = "LogUtils";
    private static boolean log2FileSwitch = false;
    private static boolean logHeadSwitch = false;
    private static boolean borderSwitch = false;

    private LogUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void d(String msg)
    {
        // Routing through d(tag, msg) keeps the switch check in one place; e(msg) does the same
        // with e(tag, msg).
        d(globalTag, msg);
    }

    public static void d(String tag, String msg)
    {
        if (logSwitch)
        {
            Log.d(tag, format(msg));
        }
    }

    public static void e(String msg)
    {
        e(globalTag, msg);
    }

    public static void e(String tag, String msg)
    {
        if (logSwitch)
        {
            Log.e(tag, format(msg));
        }
    }

    /**
     * w has only the global-tag form and checks the switch itself.
     */
    public static void w(String msg)
    {
        if (logSwitch)
        {
            Log.w(globalTag, format(msg));
        }
    }

    private static String format(String msg)
    {
        String text = msg;
        if (logHeadSwitch)
        {
            // the caller is the first frame after the LogUtils ones
            StackTraceElement[] stack = new Throwable().getStackTrace();
            int i = 0;
            // The loop stops at the last element at most; for LogUtils.d(msg) it skips format,
            // d(tag, msg) and d(msg), and stack[3] is the caller.
            while (i < stack.length - 1 && LogUtils.class.getName().equals(stack[i].getClassName()))
            {
                i++;
            }
            // StackTraceElement's toString gives class.method(File:line), so the head reads like
            // "main, Foo.bar(Foo.java:12)" above the message.
            text = Thread.currentThread().getName() + ", " + stack[i] + "\n" + text;
        }
        if (borderSwitch)
        {
            // Every line, including the head line, gets a "│ " prefix between the top and bottom
            // rules.
            text = "┌────────────────────────────────\n│ " + text.replace("\n", "\n│ ")
                    + "\n└────────────────────────────────";
        }
        return text;
    }

    /**
     * Each setter writes the static field at once, so a setting takes effect even if the Builder
     * is thrown away.
     */
    public static class Builder
    {

        public Builder setLogSwitch(boolean logSwitch)
        {
            LogUtils.logSwitch = logSwitch;
            return this;
        }

        public Builder setGlobalTag(String tag)
        {
            LogUtils.globalTag = tag;
            return this;
        }

        public Builder setLog2FileSwitch(boolean log2FileSwitch)
        {
            LogUtils.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Builder setLogHeadSwitch(boolean logHeadSwitch)
        {
            LogUtils.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Builder setBorderSwitch(boolean borderSwitch)
        {
            LogUtils.borderSwitch = borderSwitch;
            return this;
        }

        @Override
        public String toString()
        {
            // Reports the current static values, which any Builder may have changed.
            return "switch: " + logSwitch
                    + "\nglobal tag: " + globalTag
                    + "\nlog2File switch: " + log2FileSwitch
                    + "\nhead switch: " + logHeadSwitch
                    + "\nborder switch: " + borderSwitch;
        }
    }
}
