/*
 * Checks the hand-off of VedioFullView: setVideo moves a GridItemVideo out of its grid into the
 * overlay, the overlay's last child is an ImageView whose click reaches the CloseListener, and
 * only removeSelfView detaches the video and clears isHold.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VedioFullViewTest {

    @Test
    public void setVideoFillsOverlayAndCloseRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(activity);
        FrameLayout grid = new FrameLayout(activity);
        GridItemVideo video = new GridItemVideo(activity);
        grid.addView(video);
        window.addView(grid);
        final VedioFullView fullView = new VedioFullView(activity);
        window.addView(fullView);

        fullView.setVideo(video);
        // An empty grid shows the video was moved, not copied.
        assertEquals(0, grid.getChildCount());
        assertSame(fullView, video.getParent());
        assertSame(video, fullView.getVideo());
        View close = fullView.getChildAt(fullView.getChildCount() - 1);
        assertTrue(close instanceof ImageView);
        // Returning true for a down touch at 5,5 means the overlay consumes it.
        assertTrue(fullView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        final boolean[] closed = {false};
        fullView.setCloseListener(new VedioFullView.CloseListener() {
            @Override
            public void onClose() {
                closed[0] = true;
            }
        });
        close.performClick();
        assertTrue(closed[0]);

        // The click alone leaves the overlay holding the video, since this listener only sets a
        // flag.
        assertTrue(fullView.isHold());
        fullView.removeSelfView();
        assertNull(video.getParent());
        assertFalse(fullView.isHold());
    }
}
