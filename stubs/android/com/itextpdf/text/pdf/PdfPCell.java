// Stand-in for iText 5 PdfPCell: an OpenPDF PdfPCell (a Phrase or Anchor, an Image, a nested table, a copy).
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
    public PdfPCell() { }
    public PdfPCell(com.lowagie.text.Phrase phrase) { super(phrase); }
    public PdfPCell(Image image, boolean fit) { super(image, fit); }
    public PdfPCell(PdfPTable table) { super(table); }
    public PdfPCell(com.lowagie.text.pdf.PdfPCell cell) { super(cell); }
}
