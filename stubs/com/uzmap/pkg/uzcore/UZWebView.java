/*
 * Stand-in for the APICloud engine's window (the host program is not part of this project):
 * the layout a module draws in, with its named frames and the engine's path mapping.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

public class UZWebView extends RelativeLayout {

	public UZWebView(Activity activity) {
		super(activity);
	}

	/** The frame of that name, a child layout of the window made when first named. */
	public RelativeLayout frame(String name) {
		View frame = findViewWithTag(name);
		if (frame == null) {
			frame = new RelativeLayout(getContext());
			frame.setTag(name);
			addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return (RelativeLayout) frame;
	}

	/** widget:// maps into the app's assets, fs:// into its external files dir. */
	public String makeRealPath(String path) {
		if (path.startsWith("widget://")) {
			return "file:///android_asset/widget/" + path.substring("widget://".length());
		}
		if (path.startsWith("fs://")) {
			return new File(getContext().getExternalFilesDir(null), path.substring("fs://".length())).getPath();
		}
		return path;
	}
}
