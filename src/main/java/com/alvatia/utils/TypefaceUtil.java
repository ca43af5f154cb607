/*
 * Always returns the platform's default typeface, whatever context is passed.
 */
package com.alvatia.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface the screens use for their texts.
 */
public class TypefaceUtil {

    public static Typeface getMyFont(Context context) {
        return Typeface.DEFAULT;
    }
}
