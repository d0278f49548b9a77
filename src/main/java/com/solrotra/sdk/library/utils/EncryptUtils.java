/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as upper-case hex.
 */
package com.solrotra.sdk.library.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description: EncryptUtils provides digests as hex strings.
 */

public class EncryptUtils
{

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private EncryptUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * MD5 of the UTF-8 bytes of data, as upper-case hex ("" for null).
     */
    public static String encryptMD5ToString(String data)
    {
        if (data == null)
        {
            return "";
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
            // Each byte gives two characters, so the 16-byte MD5 digest becomes 32 characters.
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++)
            {
                // The unsigned shift and mask pick the high nibble, then the low one; byte 0xA7
                // (-89) gives index 10, 'A', then index 7, '7'.
                hex[i * 2] = HEX_DIGITS[(digest[i] >>> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            // Java platforms must provide both MD5 and UTF-8, and if either exception occurs the
            // method returns "".
            e.printStackTrace();
            return "";
        }
    }
}
