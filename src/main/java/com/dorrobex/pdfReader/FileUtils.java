package com.dorrobex.pdfReader;

import android.content.Context;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves the paths a page passes in and copies assets and downloads into files.
 */
public class FileUtils {
	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String FILE_PREFIX = "file://";

	public static class FileInfo {
		/** true when filePath is a path inside the app's assets. */
		public boolean isAsset;
		public String filePath;
	}

	/**
	 * Returns null when the path is empty or names a local file that does not exist.
	 */
	public static FileInfo getRealPath(Context context, UZModuleContext uzContext, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		FileInfo fileInfo = toFileInfo(uzContext.makeRealPath(path));
		return fileInfo.isAsset || new File(fileInfo.filePath).exists() ? fileInfo : null;
	}

	/**
	 * Splits a real path into an asset path ("widget/...") or a plain file path.
	 */
	public static FileInfo toFileInfo(String realPath) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.isAsset = realPath.startsWith(ASSET_PREFIX);
		if (fileInfo.isAsset) {
			fileInfo.filePath = realPath.substring(ASSET_PREFIX.length());
		} else if (realPath.startsWith(FILE_PREFIX)) {
			fileInfo.filePath = realPath.substring(FILE_PREFIX.length());
		} else {
			fileInfo.filePath = realPath;
		}
		return fileInfo;
	}

	/**
	 * Copies the asset to dir/name and returns that file's path.
	 */
	public static String copyToSdcard(Context context, String assetPath, String dir, String name) {
		File file = new File(dir, name);
		try {
			copy(context.getAssets().open(assetPath), file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Writes the stream into the file and closes both.
	 */
	public static void copy(InputStream input, File file) throws IOException {
		try (InputStream in = input; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		}
	}
}
