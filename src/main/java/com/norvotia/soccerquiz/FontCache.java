/*
 * Loads a typeface from app assets once per asset path and reuses it from a static map; a failed
 * load returns null and is retried on the next call.
 */
package com.norvotia.soccerquiz;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface loadTypeface(String asset, Context context) {
        Typeface tf = typefaceCache.get(asset);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), asset);
            } catch (Exception e) {
                return null;
            }
            typefaceCache.put(asset, tf);
        }
        return tf;
    }
}
