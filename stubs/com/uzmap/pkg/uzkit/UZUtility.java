/*
 * Stand-in for the APICloud engine's utilities (the host program is not part of this project).
 */
package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ViewGroup;

import java.io.File;

public class UZUtility {

	/** "auto" fills; "300" or "300px" is that many CSS pixels at the display density. */
	public static int parseCssPixel(String value) {
		if ("auto".equals(value)) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		float px = Float.parseFloat(value.replace("px", "").trim());
		return Math.round(px * Resources.getSystem().getDisplayMetrics().density);
	}

	public static Uri getUriForFile(Context context, File file) {
		return Uri.fromFile(file);
	}
}
