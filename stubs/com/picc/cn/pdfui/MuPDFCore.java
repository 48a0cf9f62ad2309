/*
 * Stand-in for the MuPDF viewer's document core (a renderer, not rebuilt here): PDFBox opens the
 * file and counts its pages.
 */
package com.picc.cn.pdfui;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class MuPDFCore {
	private final int pageCount;

	public MuPDFCore(String path) {
		try (PDDocument document = Loader.loadPDF(new File(path))) {
			pageCount = document.getNumberOfPages();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int countPages() {
		return pageCount;
	}

	/** Releases the document; this stand-in keeps none open once its pages are counted. */
	public void onDestroy() {
	}
}
