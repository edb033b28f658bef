// Stand-in for Material's SideSheetBehavior: the sheet of SideSheetDialog is always shown expanded, so expand() is accepted only.
package com.google.android.material.sidesheet;

import android.view.View;

public class SideSheetBehavior {
    public static SideSheetBehavior from(View view) {
        return new SideSheetBehavior();
    }

    public void expand() {
    }
}
