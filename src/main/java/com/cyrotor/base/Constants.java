package com.cyrotor.base;

import com.util.DisplayUtils;

public interface Constants {

    /**
     * This is a dp conversion of 128, so it is in pixels and depends on screen density, not a
     * 0–255 alpha.
     */
    int defaultAlpha = DisplayUtils.dpToPx(128);
}
