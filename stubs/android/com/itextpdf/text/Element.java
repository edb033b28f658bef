// Stand-in for iText 5 Element: the OpenPDF Element constants (ALIGN_LEFT, ALIGN_CENTER, ...).
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
