// Stand-in for iText 5 PageSize: the A4 page (595 x 842 pt).
package com.itextpdf.text;

public class PageSize {
    public static final Rectangle A4 = new Rectangle(595, 842);
}
