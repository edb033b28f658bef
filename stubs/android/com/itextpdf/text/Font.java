// Stand-in for iText 5 Font: an OpenPDF Font of a standard family.
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
    // same order as OpenPDF's family numbers COURIER=0 .. ZAPFDINGBATS=4
    public enum FontFamily { COURIER, HELVETICA, TIMES_ROMAN, SYMBOL, ZAPFDINGBATS }

    public Font(FontFamily family, float size, int style) { super(family.ordinal(), size, style); }
}
