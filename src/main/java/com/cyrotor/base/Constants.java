package com.cyrotor.base;

import com.util.DisplayUtils;

public interface Constants {

    /**
     * The avatar's crop and decode size: 128dp in pixels, so it depends on screen density.
     */
    int headerImageSize = DisplayUtils.dpToPx(128);
}
