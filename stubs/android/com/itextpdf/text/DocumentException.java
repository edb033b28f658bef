// Stand-in for iText 5 DocumentException: an OpenPDF DocumentException (unchecked there).
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {
}
