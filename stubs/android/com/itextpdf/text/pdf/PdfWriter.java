// Stand-in for iText 5 PdfWriter: an OpenPDF PdfWriter that remembers the caller's Document for page events.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter extends com.lowagie.text.pdf.PdfWriter {
    final Document doc;

    private PdfWriter(com.lowagie.text.pdf.PdfDocument pdf, OutputStream os, Document doc) {
        super(pdf, os);
        this.doc = doc;
    }

    // as OpenPDF's getInstance, with this class as the writer
    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        com.lowagie.text.pdf.PdfDocument pdf = new com.lowagie.text.pdf.PdfDocument();
        pdf.setTextRenderingOptions(document.getTextRenderingOptions());
        document.addDocListener(pdf);
        PdfWriter writer = new PdfWriter(pdf, os, document);
        pdf.addWriter(writer);
        return writer;
    }
}
