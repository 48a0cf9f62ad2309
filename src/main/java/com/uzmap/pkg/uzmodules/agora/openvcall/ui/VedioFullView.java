/*
 * Shows one GridItemVideo full screen on a black background with a close button in its top-right
 * corner. setVideo takes the video from any current parent and stacks it under the button. Touches
 * are swallowed so views below never react. removeSelfView gives the video back and detaches the
 * overlay, and isHold reports whether the overlay is attached.
 */
package com.uzmap.pkg.uzmodules.agora.openvcall.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uzmap.pkg.uzmodules.agora.openvcall.ResourcesId;

public class VedioFullView extends FrameLayout {
    private ImageView mClose;

    private GridItemVideo mVideo;

    public VedioFullView(Context context) {
        super(context);

        setBackgroundColor(Color.BLACK);
        setClickable(true);

        mClose = new ImageView(context);
        int image_size = ResourcesId.dipToPix(30);
        mClose.setImageResource(ResourcesId.drawable_mo_agora_btn_stop);
        LayoutParams parm = new LayoutParams(image_size, image_size);
        parm.rightMargin = ResourcesId.dipToPix(50);
        parm.topMargin = ResourcesId.dipToPix(50);
        parm.gravity = Gravity.RIGHT|Gravity.TOP;
        mClose.setLayoutParams(parm);
        addView(mClose);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Together with setClickable, consuming every touch stops it reaching views behind the
        // overlay.
        return true;
    }

    public void setCloseListener(CloseListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void setVideo(GridItemVideo view) {
        // A view may have only one parent, so addView would throw if the video were still attached
        // elsewhere.
        isolateIfNeeded(view);

        LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(parm);
        addView(view);

        mVideo = view;

        // The video is added after the button and would otherwise cover it.
        mClose.bringToFront();
    }

    public GridItemVideo getVideo() {
        return mVideo;
    }

    public boolean isHold() {
        return getParent() != null;
    }

    public void removeSelfView() {
        // mVideo still refers to the removed view afterwards.
        removeView(mVideo);
        isolateIfNeeded(this);
    }

    public static abstract class CloseListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            onClose();
        }

        public abstract void onClose();
    }

    public static void isolateIfNeeded(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
        }
    }
}
