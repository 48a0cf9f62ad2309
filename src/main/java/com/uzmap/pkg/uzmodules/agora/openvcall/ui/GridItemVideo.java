package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A grid cell that holds one caller's video.
 */
public class GridItemVideo extends FrameLayout {

    public GridItemVideo(Context context) {
        super(context);
    }
}
