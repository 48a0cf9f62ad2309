/*
 * Stand-in for the MuPDF viewer's ReaderView (a renderer, not rebuilt here): it shows the
 * adapter's view of the displayed page.
 */
package com.picc.cn.pdfui;

import android.content.Context;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {
	private Adapter mAdapter;
	private int mCurrent;

	public ReaderView(Context context) {
		super(context);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
	}

	public void setDisplayedViewIndex(int i) {
		mCurrent = i;
	}

	public void resetupChildren() {
		removeAllViews();
		if (mCurrent >= 0 && mCurrent < mAdapter.getCount()) {
			addView(mAdapter.getView(mCurrent, null, this));
		}
	}
}
