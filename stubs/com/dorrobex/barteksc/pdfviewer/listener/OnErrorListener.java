/* Stand-in for the PDF view library's error listener. */
package com.dorrobex.barteksc.pdfviewer.listener;

public interface OnErrorListener {
	void onError(Throwable t);
}
