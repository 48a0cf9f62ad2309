/* Stand-in for the PDF view library's page fit policy. */
package com.dorrobex.barteksc.pdfviewer.util;

public enum FitPolicy {
	BOTH
}
