/*
 * Holds decoded bitmaps by URL, capped at a tenth of the maximum heap; PhotoLoader does the
 * inserting and eviction through these package-visible fields.
 */
package com.common.lib.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryCache {
    /**
     * Access order (true) keeps the least recently read entry first, which is where PhotoLoader's
     * eviction starts.
     */
    Map entries = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
    long currentSize = 0L;
    long maxSize = 1000000L;

    public MemoryCache() {
        maxSize = Runtime.getRuntime().maxMemory() / 10L;
        Log.i("MemoryCache", "MemoryCache will use up to " + (maxSize / 1024.0D / 1024.0D) + "MB");
    }

    /**
     * Bytes per row times rows; a null bitmap counts as 0.
     */
    static long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0L : bitmap.getRowBytes()
                * bitmap.getHeight();
    }

    public final Bitmap get(String key) {
        Bitmap bitmap = null;
        try {
            bitmap = !entries.containsKey(key) ? null : (Bitmap) entries.get(key);
        } catch (NullPointerException err) {
            ;
        }
        return bitmap;
    }
}
