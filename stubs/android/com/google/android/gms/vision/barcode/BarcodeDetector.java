// Stand-in for Play services vision's BarcodeDetector: a Detector of Barcodes (fed by the host).
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {
    public static class Builder {
        public Builder(Context context) {}

        public BarcodeDetector build() { return new BarcodeDetector(); }
    }
}
