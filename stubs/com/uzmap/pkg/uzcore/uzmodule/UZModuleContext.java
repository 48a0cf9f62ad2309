/*
 * Stand-in for the APICloud engine's call context (the host program is not part of this
 * project): one call's JSON parameters; results are printed as one line each.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext extends JSONObject {
	private final UZWebView mWebView;

	public UZModuleContext(UZWebView webView, String json) throws JSONException {
		super(json);
		mWebView = webView;
	}

	public String makeRealPath(String path) {
		return mWebView.makeRealPath(path);
	}

	public void success(JSONObject ret, boolean delete) {
		System.out.println("success " + ret);
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		System.out.println("error " + ret + " " + err);
	}
}
