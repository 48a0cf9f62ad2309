/*
 * Stand-in for the MuPDF viewer's page adapter: a page's view is a placeholder naming the page.
 */
package com.picc.cn.pdfui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PageAdapter extends BaseAdapter {
	private final Context mContext;
	private final MuPDFCore mCore;

	public PageAdapter(Context context, MuPDFCore core) {
		mContext = context;
		mCore = core;
	}

	@Override
	public int getCount() {
		return mCore.countPages();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Gives text like "2 / 3", where MuPDF's adapter gives a rendered page view.
		TextView page = new TextView(mContext);
		page.setText((position + 1) + " / " + getCount());
		return page;
	}
}
