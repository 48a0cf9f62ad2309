/* Stand-in for the PDF view library's load listener. */
package com.dorrobex.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
	void loadComplete(int nbPages);
}
