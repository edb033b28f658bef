// Stand-in for Material's BottomSheetBehavior: the sheet of BottomSheetDialog is always shown whole, so state and peek height are accepted only.
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior {
    public static final int STATE_EXPANDED = 3;

    public static BottomSheetBehavior from(View view) {
        return new BottomSheetBehavior();
    }

    public void setState(int state) {
    }

    public void setPeekHeight(int peekHeight) {
    }
}
