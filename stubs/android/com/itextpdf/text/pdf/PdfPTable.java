// Stand-in for iText 5 PdfPTable: an OpenPDF PdfPTable.
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {
    public PdfPTable(int numColumns) { super(numColumns); }
}
