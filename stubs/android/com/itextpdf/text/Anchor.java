// Stand-in for iText 5 Anchor: an OpenPDF Anchor (setReference makes the link).
package com.itextpdf.text;

public class Anchor extends com.lowagie.text.Anchor {
    public Anchor(String string, Font font) { super(string, font); }
}
