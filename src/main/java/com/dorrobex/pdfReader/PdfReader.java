/*
 * Exposes script-callable methods that open a PDF from a local path, an asset or an http(s) URL in
 * one of three ways: as a separate DocumentActivity screen, as an embedded ReaderView backed by
 * MuPDFCore, or as an embedded PDFView through the inherited loadPdf. Remote files are fetched by
 * DownLoadAsyncTask into the external cache directory under an MD5-based name, and assets are
 * copied there first; both then reach the same viewPdf or insertReaderView path. jsmethod_openView
 * writes the rect, fixedOn and fixed fields, and insertReaderView reads them later, so they must
 * be set before a view is inserted. Results go back to the script mostly as event objects whose
 * eventType is show or loadFail.
 */
package com.dorrobex.pdfReader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrobex.barteksc.pdfviewer.PDFView;
import com.dorrobex.barteksc.pdfviewer.util.MouleUtil;
import com.picc.cn.pdfui.BtnConfig;
import com.picc.cn.pdfui.DocumentActivity;
import com.picc.cn.pdfui.MuPDFCore;
import com.picc.cn.pdfui.PageAdapter;
import com.picc.cn.pdfui.ReaderView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class PdfReader extends Pdfium {
	/**
	 * Native document for the embedded reader. insertReaderView creates it, and jsmethod_closeView
	 * releases it.
	 */
	private MuPDFCore core;
	/**
	 * Embedded reader view. While it is non-null, jsmethod_openView rejects a second open.
	 */
	private ReaderView mMupdfView;
	/**
	 * Placement of the embedded reader, overwritten from rect in jsmethod_openView and kept for
	 * later opens that omit rect; width and height start at whatever parseCssPixel returns for
	 * auto.
	 */
	private int w = UZUtility.parseCssPixel("auto"), h = UZUtility.parseCssPixel("auto"), x, y;// webView坐标
	/**
	 * An empty value makes insertReaderView add the view to the current window without naming a
	 * frame; fixed is passed on only when a frame is named.
	 */
	private String fixedOn = "";// 目标 frame 名称
	private boolean fixed = true;
	/**
	 * Directory path of the external cache, reassigned on every open call; copied assets and
	 * downloads are stored here.
	 */
	private String mCachePath;
    /**
     * Page count of the last document opened in the embedded reader. insertReaderView sets it, and
     * callback reads it.
     */
    protected int pageCount = 0;
	/**
	 * Back-button settings from the last open call that supplied backBtn. A later call without
	 * backBtn does not reset it, so the earlier config is still passed on.
	 */
	private BtnConfig mBackBtnConfig;
	protected String title;
	public final static String BACK_BTN_TAG = "backBtn";


	public PdfReader(UZWebView webView) {
		super(webView);
	}

    /**
     * 意图打开
     */
    public void jsmethod_open(final UZModuleContext uzContext) {
        final String path = uzContext.optString("path");
        // index is 1-based, and viewPdf and insertReaderView subtract one, so the default of 1
        // shows the first page.
        final int page = uzContext.optInt("index", 1);
        if (!uzContext.isNull(BACK_BTN_TAG)) {
            mBackBtnConfig = new BtnConfig(uzContext);
        }
        if (!TextUtils.isEmpty(path)) {
        	
            mCachePath = context().getExternalCacheDir().getAbsolutePath();
            // Any path starting with http, https included, is downloaded. All other paths are
            // resolved by FileUtils.getRealPath.
            if (path.startsWith("http")) {
                new DownLoadAsyncTask(mCachePath, false, uzContext, page).execute(path);
            } else {
                // Resolving and copying the local file run on a separate thread, off the calling
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	FileUtils.FileInfo fileInfo = FileUtils.getRealPath(context(), uzContext, path);
                    	if (fileInfo != null) {
                    		if (fileInfo.isAsset) {
                    			// Asset entries have no file on disk, so they are copied into the
                    			// cache under the MD5 of their path, and that same name is used to
                    			// build the File opened next.
                    			FileUtils.copyToSdcard(context(), fileInfo.filePath, mCachePath, md5(fileInfo.filePath));
    						    viewPdf(new File(mCachePath, md5(fileInfo.filePath)), page, mBackBtnConfig);
    						} else {
    							viewPdf(new File(fileInfo.filePath), page, mBackBtnConfig);
    						}
                    		// The show event is sent once the activity has been started, and it
                    		// carries no page count; if fileInfo is null, nothing is reported.
                    		JSONObject jObject = new JSONObject();
                    		try {
                    			jObject.put("eventType", "show");
								uzContext.success(jObject, false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
                    	}
                    }
                }).start();
            }
        }
        
    }

    /**
     * Starts DocumentActivity as a new document with a file URI and gives it two extras: the page
     * converted from the script's 1-based index to 0-based (index 3 becomes 2), and the
     * back-button config, which is null when none was given.
     */
    public void viewPdf(File file, int page, BtnConfig backConfig) {
        Intent intent = new Intent(context(), DocumentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.setAction(Intent.ACTION_VIEW);
        Log.i("debug__", "scheme: " + UZUtility.getUriForFile(context(), file).getScheme());
        intent.setData(Uri.fromFile(file));
        intent.putExtra("page", page - 1);
        intent.putExtra(BACK_BTN_TAG, backConfig);
        startActivity(intent);
    }

    private static Uri forceGetFileUri(File shareFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method rMethod = StrictMode.class.getDeclaredMethod("disableDeathOnFileUriExposure");
                rMethod.invoke(null);
            } catch (Exception e) {
                Log.e("Share", Log.getStackTraceString(e));
            }
        }
        return Uri.parse("file://" + shareFile.getAbsolutePath());
    }

    /**
     * 内嵌模式打开
     */
    public void jsmethod_openView(UZModuleContext uzContext) {
		// Only one embedded reader is allowed at a time; jsmethod_closeView clears mMupdfView so
		// that another open can run.
		if (mMupdfView != null) {
			MouleUtil.error(uzContext, "open already");
		} else {
			String path = uzContext.optString("path");
            final int page = uzContext.optInt("index", 1);
			JSONObject rectObj = uzContext.optJSONObject("rect");
			// Without rect, the placement from the previous call is reused, or the initial auto
			// size at 0,0 on the first call.
			if (rectObj != null) {
				x = rectObj.optInt("x");
				y = rectObj.optInt("y");
				w = UZUtility.parseCssPixel(rectObj
						.optString("w", "auto"));
				h = UZUtility.parseCssPixel(rectObj
						.optString("h", "auto"));
			}
			fixedOn = uzContext.optString("fixedOn");
			// Defaults to true here, whereas jsmethod_openPdfView reads fixed with no explicit
			// default.
			fixed = uzContext.optBoolean("fixed", true);
			if (!TextUtils.isEmpty(path)) {
                mCachePath = context().getExternalCacheDir().getAbsolutePath();

				if (path.startsWith("http")) {
                    // The remote case finishes later: the task's onPostExecute calls
                    // insertReaderView and callback.
                    new DownLoadAsyncTask(mCachePath, true, uzContext, page).execute(path);
                } else {
                    // Unlike jsmethod_open, this resolves and copies the file on the calling
                    // thread, and the view is inserted right after.
                    FileUtils.FileInfo fileInfo = FileUtils.getRealPath(context(), uzContext, path);
                    if (fileInfo != null) {
                        if (fileInfo.isAsset) {
                            String copiedFilePath = FileUtils.copyToSdcard(context(), fileInfo.filePath, mCachePath, md5(fileInfo.filePath));
                            insertReaderView(Uri.fromFile(new File(copiedFilePath)), page);
                            // insertReaderView has just set pageCount. The pdfCachePath reported
                            // here is the cache directory, while the download path reports the
                            // file itself.
                            callback(uzContext, mCachePath, pageCount);
                        } else {
                            insertReaderView(Uri.fromFile(new File(fileInfo.filePath)), page);
                            callback(uzContext, mCachePath, pageCount);
                        }
                    }
                }
			}
		}
	}

	/**
	 * Opens the file with MuPDFCore and records its page count. Then adds a dark-grey ReaderView
	 * of size w by h at margins x,y, either to the current window or to the frame named by
	 * fixedOn, and jumps to the requested 1-based page.
	 */
	public void insertReaderView(Uri uri, int page) {
		String path = uri.getPath();
		core = new MuPDFCore(path);
        pageCount = core.countPages();
	
		mMupdfView = new ReaderView(context());
		mMupdfView.setAdapter(new PageAdapter(context(), core));
		mMupdfView.setBackgroundColor(Color.DKGRAY);// 设置背景色
		RelativeLayout.LayoutParams pdfParam = new RelativeLayout.LayoutParams(
				w, h);
		mMupdfView.setLayoutParams(pdfParam);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);
		param.topMargin = y;
		param.leftMargin = x;
		if (fixedOn == null || TextUtils.equals("", fixedOn)) {
			insertViewToCurWindow(mMupdfView, param);
		} else {
			insertViewToCurWindow(mMupdfView, param, fixedOn, fixed);
		}
		// Converts the page to 0-based. prePage clamps it, so an index of 0, or one past the end,
		// still lands on an existing page.
		prePage(page - 1);
	}
	
	/**
	 * Clamps a 0-based index into the range 0 to countPages minus 1 before showing it; for
	 * example, 12 on a 10-page file becomes 9.
	 */
	private void prePage(int page) {
		if (page < 0) {
			page = 0;
		}

		if (page > core.countPages() - 1) {
			page = core.countPages() - 1;
		}

		mMupdfView.setDisplayedViewIndex(page);

		mMupdfView.resetupChildren();
	}


	/**
	 * Hiding keeps both the view and core alive; only jsmethod_closeView releases them.
	 */
	public void jsmethod_hideView(UZModuleContext uzContext) {
		if (mMupdfView != null) {
			mMupdfView.setVisibility(View.GONE);
		}
	}

	public void jsmethod_showView(UZModuleContext uzContext) {
		if (mMupdfView != null) {
			mMupdfView.setVisibility(View.VISIBLE);
		}
	}

	public void jsmethod_closeView(UZModuleContext uzContext) {
		if (mMupdfView != null) {
			// The view is removed before the native core is destroyed. Clearing mMupdfView lets
			// jsmethod_openView run again.
			removeViewFromCurWindow(mMupdfView);
			mMupdfView = null;
			core.onDestroy();
		}
	}

    /**
     * Replaces any existing PDFView with a new one placed by rect. The placement defaults to 0,0
     * at auto size and is held in locals, so the embedded-reader fields stay unchanged.
     * Pdfium.loadPdf then fills the view from path.
     */
    public void jsmethod_openPdfView(UZModuleContext uzModuleContext) {
        if (pdfView != null) {
            removeViewFromCurWindow(pdfView);
        }
        pdfView = new PDFView(context(), null);
        int x = 0, y = 0, w = UZUtility.parseCssPixel("auto"), h = UZUtility.parseCssPixel("auto");
        JSONObject rect = uzModuleContext.optJSONObject("rect");
        if (rect != null) {
            x = rect.optInt("x", 0);
            y = rect.optInt("y", 0);
            w = UZUtility.parseCssPixel(rect.optString("w", "auto"));
            h = UZUtility.parseCssPixel(rect.optString("h", "auto"));
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        String frameName = uzModuleContext.optString("fixedOn");
        boolean fixed = uzModuleContext.optBoolean("fixed");
        
        // An empty frame name adds the view to the current window; otherwise it is attached to
        // that frame, with the fixed flag.
        if (frameName == null || TextUtils.equals("", frameName)) {
        	insertViewToCurWindow(pdfView, layoutParams);
		} else {
			insertViewToCurWindow(pdfView, layoutParams, frameName, fixed);
		}
        
        loadPdf(uzModuleContext);
    }

    public void jsmethod_closePdfView(UZModuleContext uzModuleContext) {
        if (pdfView != null) {
            removeViewFromCurWindow(pdfView);
            pdfView = null;
        }
    }

    public void jsmethod_clearCache(UZModuleContext uzContext) {
        clearCache();
    }

    /**
     * Sends a show event carrying the given path and page count to the script.
     */
    public void callback(UZModuleContext uzContext, String cachePath, int totalPage) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", "show");
            ret.put("pdfCachePath", cachePath);
            ret.put("totalPage", totalPage);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算字符串的MD5摘要（十六进制）.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a leading zero so that every byte yields exactly two
            // digits; for example, 0x0a gives 0a rather than a.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Deletes every entry directly inside the external cache directory, downloaded and copied PDFs
     * included; File.delete does not remove non-empty subdirectories.
     */
    public void clearCache() {
        String cachePath = context()
                .getExternalCacheDir().getAbsolutePath();
        File tmpFile = new File(cachePath);
        int size = tmpFile.listFiles().length;
        File[] fileList = tmpFile.listFiles();
        for (int i = 0; i < size; i++) {
            fileList[i].delete();
        }
    }

    /**
     * Downloads a URL into the cache while a progress dialog shows. Then, on the UI thread, it
     * either launches DocumentActivity or inserts the embedded reader, depending on isOpenView.
     */
    public class DownLoadAsyncTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog mDialog;
        private String cacheDir;
        private boolean isOpenView;
        private UZModuleContext uzContext;
        private int page = 1;

        public DownLoadAsyncTask(String cacheDir, boolean isOpenView, UZModuleContext uzModuleContext, int page) {
            this.cacheDir = cacheDir;
            this.isOpenView = isOpenView;
            uzContext = uzModuleContext;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {

            mDialog = ProgressDialog.show(context(),
                    "", "加载中 ...");
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog != null) {
                mDialog.cancel();
            }
            // An empty result means the download failed: the user sees a toast and the script
            // receives a loadFail event.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(context(),
                        "加载失败", Toast.LENGTH_LONG).show();
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("eventType", "loadFail");
                    uzContext.success(jObject, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                File pdfFile = new File(result);
                if (pdfFile.exists() && !isOpenView) {
                    viewPdf(pdfFile, this.page, mBackBtnConfig);
                } else if (pdfFile.exists() && isOpenView) {
                    insertReaderView(Uri.fromFile(pdfFile), this.page);
                    // This path reports the downloaded file's own path along with the page count
                    // that insertReaderView has just set.
                    callback(uzContext, pdfFile.getAbsolutePath(), pageCount);
                } else {
                    Toast.makeText(context(), "文件不存在", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (params == null && TextUtils.isEmpty(params[0])) {
                return null;
            }
            String urlPath = params[0];

            // The same URL always maps to the same file name, so a repeat open reuses the earlier
            // download without going to the network.
            File cacheFile = new File(cacheDir, PdfReader.md5(params[0]) + ".pdf");
            if (cacheFile.exists()) {
                return cacheFile.getAbsolutePath();
            } else {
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
                    // A partly written file would be reused as if complete.
                    cacheFile.delete();
                    return null;
                }
                return cacheFile.getAbsolutePath();
            }
        }
    }
}
