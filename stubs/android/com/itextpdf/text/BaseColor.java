// Stand-in for iText 5 BaseColor: OpenPDF takes java.awt.Color.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor BLUE = new BaseColor(0, 0, 255), ORANGE = new BaseColor(255, 200, 0);

    public BaseColor(int red, int green, int blue) { super(red, green, blue); }
}
