// Stand-in for iText 5 Image: a copy of the image OpenPDF reads (PNG, JPEG, ...).
package com.itextpdf.text;

import java.io.IOException;
import java.net.URL;

public class Image extends com.lowagie.text.Image {
    public Image(com.lowagie.text.Image image) { super(image); } // public: OpenPDF copies images by this constructor

    public static Image getInstance(byte[] imgb) throws BadElementException, IOException { return new Image(com.lowagie.text.Image.getInstance(imgb)); }
    public static Image getInstance(URL url) throws BadElementException, IOException { return new Image(com.lowagie.text.Image.getInstance(url)); }
}
