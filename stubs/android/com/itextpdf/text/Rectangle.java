// Stand-in for iText 5 Rectangle: an OpenPDF Rectangle (border constants NO_BORDER, BOX, ...).
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {
    public Rectangle(float urx, float ury) { super(urx, ury); }
}
