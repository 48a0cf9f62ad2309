package com.picc.cn.pdfui;

import com.dorrobex.pdfReader.PdfReader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The back button of DocumentActivity, from the params' backBtn object; it travels as an Intent
 * extra.
 */
public class BtnConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;

	public BtnConfig(UZModuleContext uzContext) {
		JSONObject backBtn = uzContext.optJSONObject(PdfReader.BACK_BTN_TAG);
		if (backBtn != null) {
			title = backBtn.optString("title");
		}
	}
}
