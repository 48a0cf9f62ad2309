/*
 * Stand-in for the MuPDF viewer's DocumentActivity: a ReaderView of the intent's file at the
 * "page" extra, under a back button that closes it.
 */
package com.picc.cn.pdfui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class DocumentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BtnConfig backConfig = (BtnConfig) getIntent().getSerializableExtra("backBtn");
		Button back = new Button(this);
		back.setText(backConfig == null || TextUtils.isEmpty(backConfig.title) ? "返回" : backConfig.title);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ReaderView reader = new ReaderView(this);
		reader.setAdapter(new PageAdapter(this, new MuPDFCore(getIntent().getData().getPath())));
		reader.setDisplayedViewIndex(getIntent().getIntExtra("page", 0));
		reader.resetupChildren();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(back);
		layout.addView(reader);
		setContentView(layout);
	}
}
