/*
 * Stand-in for the APICloud engine's module base class (the host program is not part of this
 * project): the members that the modules call, working on the UZWebView they are made for.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public Activity context() {
		return (Activity) mWebView.getContext();
	}

	public void startActivity(Intent intent) {
		context().startActivity(intent);
	}

	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
		mWebView.addView(view, params);
	}

	/** fixed changes nothing here: nothing in the stand-in window scrolls. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		mWebView.frame(fixedOn).addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}
}
