// Stand-in for iText 5 PdfPageEventHelper: hands OpenPDF's page end on with the iText-typed writer and Document.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

public class PdfPageEventHelper extends com.lowagie.text.pdf.PdfPageEventHelper {
    @Override
    public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
        PdfWriter w = (PdfWriter) writer;
        onEndPage(w, w.doc);
    }

    public void onEndPage(PdfWriter writer, Document document) { }
}
