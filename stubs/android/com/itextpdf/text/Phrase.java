// Stand-in for iText 5 Phrase: an OpenPDF Phrase.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {
    public Phrase(String string, Font font) { super(string, font); }
}
