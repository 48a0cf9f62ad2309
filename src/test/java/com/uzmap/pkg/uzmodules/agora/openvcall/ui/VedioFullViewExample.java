/*
 * Prints, rather than asserts, where a GridItemVideo sits before and after VedioFullView.setVideo,
 * where the overlay's last child lands, and what clicking it does once a close listener calls
 * removeSelfView. The main looper is idled after each layout change so the printed positions and
 * sizes come from a finished layout pass.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of VedioFullView: a caller's video goes from its grid into the full-screen overlay and
 * the close button takes it out again. Runs only when named: mvn test -Dtest=VedioFullViewExample
 */
@RunWith(RobolectricTestRunner.class)
public class VedioFullViewExample {

    /**
     * Needs a parent: call only while the view is attached.
     */
    static String where(View view) {
        return view.getClass().getSimpleName() + " in " + view.getParent().getClass().getSimpleName() + " at "
                + view.getLeft() + "," + view.getTop() + " size " + view.getWidth() + "x" + view.getHeight();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(activity);
        GridLayout grid = new GridLayout(activity);
        GridItemVideo video = new GridItemVideo(activity);
        // A 160x120 px cell, to compare with the size the video has after setVideo.
        grid.addView(video, 160, 120);
        window.addView(grid);
        activity.setContentView(window);
        shadowOf(getMainLooper()).idle();
        System.out.println("video: " + where(video));

        final VedioFullView fullView = new VedioFullView(activity);
        window.addView(fullView);
        fullView.setVideo(video);
        shadowOf(getMainLooper()).idle();
        System.out.println("after setVideo, video: " + where(video));
        // The last child of the overlay is taken as the close button, as VedioFullViewTest checks.
        View close = fullView.getChildAt(fullView.getChildCount() - 1);
        System.out.println("close button: " + where(close));

        fullView.setCloseListener(new VedioFullView.CloseListener() {
            @Override
            public void onClose() {
                System.out.println("onClose: removeSelfView");
                fullView.removeSelfView();
            }
        });
        System.out.println("click close button");
        close.performClick();
        // Printed after the listener has called removeSelfView.
        System.out.println("isHold: " + fullView.isHold() + ", video parent: " + video.getParent());
    }
}
