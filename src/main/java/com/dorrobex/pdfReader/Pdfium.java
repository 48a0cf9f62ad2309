/*
 * Embeds a PDFView that renders a PDF from page 0 with spacing 10 and the fit-both policy, and
 * reports the outcome to the script. loadPdf sends http paths to DownLoadAsyncTask, which saves
 * them to the external cache and then calls load; other paths go through MouleUtil.getReadPath
 * straight to load. The caller must create and place pdfView before loadPdf, because load uses it
 * directly. On completion, load sends a show event with the file path and page count; errors are
 * reported through MouleUtil.error.
 */
package com.dorrobex.pdfReader;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorrobex.barteksc.pdfviewer.PDFView;
import com.dorrobex.barteksc.pdfviewer.listener.OnErrorListener;
import com.dorrobex.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.dorrobex.barteksc.pdfviewer.util.FitPolicy;
import com.dorrobex.barteksc.pdfviewer.util.MouleUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Pdfium extends UZModule {
	protected PDFView pdfView;
	/**
	 * Rendering dialog shared by load and its two listeners; whichever listener fires cancels it
	 * and clears it.
	 */
	private ProgressDialog mDialog = null;

	public Pdfium(UZWebView webView) {
		super(webView);
	}

	protected void loadPdf(UZModuleContext uzModuleContext) {
		String path = uzModuleContext.optString("path");
		if (path.startsWith("http")) {
			boolean showLoading = uzModuleContext.optBoolean("showLoading",
					true);
			String cachePath = context().getExternalCacheDir().getAbsolutePath();
			new DownLoadAsyncTask(cachePath, showLoading, uzModuleContext)
					.execute(path);
		} else {
			load(uzModuleContext, MouleUtil.getReadPath(this, path));
		}
	}

	protected void load(final UZModuleContext uzModuleContext, final String path) {
		// showLoading defaults to true and controls both the dialog and whether the listeners
		// dismiss it.
		final boolean showLoading = uzModuleContext.optBoolean("showLoading",
				true);
		if (showLoading) {

			mDialog = ProgressDialog.show(context(), "", "加载中 ...");
		}
		pdfView.fromFile(new File(path)).defaultPage(0)
				.enableAnnotationRendering(true).spacing(10)
				.pageFitPolicy(FitPolicy.BOTH)
				.onError(new OnErrorListener() {
					@Override
					public void onError(Throwable t) {
						if (mDialog != null && showLoading) {
							mDialog.cancel();
							mDialog = null;
						}
						MouleUtil.error(uzModuleContext, t.getMessage());
					}
				}).onLoad(new OnLoadCompleteListener() {
					@Override
					public void loadComplete(int nbPages) {
						if (mDialog != null && showLoading) {
							mDialog.cancel();
							mDialog = null;
						}
						
						HashMap<String, Object> par = new HashMap<String, Object>();
						par.put("eventType", "show");
						// The local file actually opened: either the downloaded file or the
						// resolved read path.
						par.put("pdfCachePath", path);
						par.put("totalPage", nbPages);
						MouleUtil.succes(uzModuleContext, par, false);
					}
				}).load();
	}

	public class DownLoadAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Separate from the outer mDialog; this one covers only the download.
		 */
		private ProgressDialog mDialog;
		private String cacheDir;
		private boolean showLoading;
		private UZModuleContext uzContext;

		public DownLoadAsyncTask(String cacheDir, boolean showLoading,
				UZModuleContext uzModuleContext) {
			this.cacheDir = cacheDir;
			this.showLoading = showLoading;
			this.uzContext = uzModuleContext;
		}

		@Override
		protected void onPreExecute() {
			if (showLoading) {
				mDialog = ProgressDialog.show(context(), "",
						"加载中 ...");
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog != null) {
				mDialog.cancel();
			}
			if (TextUtils.isEmpty(result)) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("eventType", "loadFail");
					uzContext.success(jObject, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// On success the file is handed to load, which may show its own rendering dialog.
				load(uzContext, result);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (params == null && TextUtils.isEmpty(params[0])) {
				return null;
			}
			String urlPath = params[0];

			// The file name is built from the current time, so each download gets a new file and
			// downloads are not reused across calls.
			File cacheFile = new File(cacheDir, System.currentTimeMillis()
					+ "_apicloud.pdf");
			if (cacheFile.exists()) {
				return cacheFile.getAbsolutePath();
			}
			try {
				URL url = new URL(urlPath);
				URLConnection connection = url.openConnection();
				InputStream input = connection.getInputStream();
				FileUtils.copy(input, cacheFile);

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				// Drops a partly written file.
				cacheFile.delete();
				return null;
			}

			return cacheFile.getAbsolutePath();
		}
	}

}
