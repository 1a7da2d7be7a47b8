/*
 * Caches Typeface objects in a static map keyed by asset file name, so each font file is read from
 * assets at most once per process. get is synchronized, so two threads asking for the same new
 * name cannot both load it.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font of the assets folder once and hands out the same Typeface afterwards.
 */
public class FontManager {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    /**
     * @param name    ttf file name inside the assets folder
     * @param context any context; its assets are read on the first call for that name
     */
    public static synchronized Typeface get(String name, Context context) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
