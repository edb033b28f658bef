// Stand-in for iText 5 ColumnText: OpenPDF's ColumnText (static showTextAligned).
package com.itextpdf.text.pdf;

public class ColumnText extends com.lowagie.text.pdf.ColumnText {
    public ColumnText(com.lowagie.text.pdf.PdfContentByte canvas) { super(canvas); }
}
