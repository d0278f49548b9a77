/*
 * Checks whether a whole string looks like an email address.
 */
package com.solrotra.sdk.library.utils;

import java.util.regex.Pattern;

/**
 * Description: RegexUtils checks input formats.
 */

public class RegexUtils
{

    private static final String REGEX_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    private RegexUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isEmail(CharSequence input)
    {
        // Pattern.matches must match the entire input, and null returns false without compiling
        // anything.
        return input != null && Pattern.matches(REGEX_EMAIL, input);
    }
}
