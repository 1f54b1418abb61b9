/*
 * Wraps android.util.Base64 to convert between UTF-8 text and Base64. The NO_WRAP pair writes and
 * reads a single line, while the DEFAULT pair breaks lines every 76 characters and ends with a
 * newline. Neither pair sets NO_PADDING, so '=' padding is kept.
 */
package com.dalsavik.membership.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
    public static String encode(String encodeStr) throws UnsupportedEncodingException{
        return Base64.encodeToString(encodeStr.getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static String encodeNoPadding(byte[] encodeBytes) throws UnsupportedEncodingException{
        return Base64.encodeToString(encodeBytes, Base64.DEFAULT);
    }

    public static String decode(String encodeStr) throws java.io.UnsupportedEncodingException{
        return new String(Base64.decode(encodeStr, Base64.NO_WRAP), "UTF-8");
    }

    public static String decodeNoPadding(String encodeStr) throws java.io.UnsupportedEncodingException{
        return new String(Base64.decode(encodeStr, Base64.DEFAULT), "UTF-8");
    }

    /**
     * Returns the raw bytes, for content that is not UTF-8 text.
     */
    public static byte[] decodeGetByte(String encodeStr){
        return Base64.decode(encodeStr, Base64.DEFAULT);
    }
}
