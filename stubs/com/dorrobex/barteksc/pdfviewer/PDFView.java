/*
 * Stand-in for the PDF view library's PDFView (a renderer, not rebuilt here): it draws no pages;
 * load() opens the file with PDFBox and reports its page count or the error.
 */
package com.dorrobex.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorrobex.barteksc.pdfviewer.listener.OnErrorListener;
import com.dorrobex.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.dorrobex.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PDFView extends RelativeLayout {

	public PDFView(Context context, AttributeSet set) {
		super(context, set);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private OnErrorListener onErrorListener;
		private OnLoadCompleteListener onLoadCompleteListener;

		private Configurator(File file) {
			this.file = file;
		}

		/**
		 * Ignored here, as are the next three settings; the library applies them when it lays out
		 * and renders pages.
		 */
		public Configurator defaultPage(int page) {
			return this;
		}

		public Configurator enableAnnotationRendering(boolean annotationRendering) {
			return this;
		}

		public Configurator spacing(int spacing) {
			return this;
		}

		public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
			return this;
		}

		public Configurator onError(OnErrorListener onErrorListener) {
			this.onErrorListener = onErrorListener;
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
			this.onLoadCompleteListener = onLoadCompleteListener;
			return this;
		}

		/**
		 * Loads synchronously and renders nothing, unlike the library's background decode.
		 */
		public void load() {
			int pages;
			try (PDDocument document = Loader.loadPDF(file)) {
				pages = document.getNumberOfPages();
			} catch (IOException e) {
				onErrorListener.onError(e);
				return;
			}
			onLoadCompleteListener.loadComplete(pages);
		}
	}
}
