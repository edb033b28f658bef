// Stand-in for iText 5 WebColors: OpenPDF's WebColors, answering a BaseColor.
package com.itextpdf.text.html;

import com.itextpdf.text.BaseColor;

public class WebColors {
    public static BaseColor getRGBColor(String name) {
        java.awt.Color c = com.lowagie.text.html.WebColors.getRGBColor(name);
        return new BaseColor(c.getRed(), c.getGreen(), c.getBlue());
    }
}
