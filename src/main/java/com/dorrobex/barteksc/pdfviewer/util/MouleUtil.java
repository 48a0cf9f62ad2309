package com.dorrobex.barteksc.pdfviewer.util;

import com.dorrobex.pdfReader.FileUtils;
import com.dorrobex.pdfReader.PdfReader;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback and path helpers of the PDFView module.
 */
public class MouleUtil {

	public static void error(UZModuleContext uzContext, String msg) {
		JSONObject err = new JSONObject();
		try {
			err.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uzContext.error(null, err, false);
	}

	public static void succes(UZModuleContext uzContext, HashMap<String, Object> par, boolean delete) {
		uzContext.success(new JSONObject(par), delete);
	}

	/**
	 * A file path PDFView can open: an asset is copied into the external cache under the MD5 of
	 * its asset path.
	 */
	public static String getReadPath(UZModule module, String path) {
		FileUtils.FileInfo fileInfo = FileUtils.toFileInfo(module.makeRealPath(path));
		if (fileInfo.isAsset) {
			return FileUtils.copyToSdcard(module.context(), fileInfo.filePath,
					module.context().getExternalCacheDir().getAbsolutePath(), PdfReader.md5(fileInfo.filePath));
		}
		return fileInfo.filePath;
	}
}
