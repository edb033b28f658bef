// Stand-in for Play services vision's Barcode: one read code.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public final String rawValue;

    public Barcode(String rawValue) { this.rawValue = rawValue; }
}
