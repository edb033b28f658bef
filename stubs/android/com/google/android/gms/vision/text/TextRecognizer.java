// Stand-in for Play services vision's TextRecognizer: a Detector of TextBlocks (fed by the host).
package com.google.android.gms.vision.text;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class TextRecognizer extends Detector<TextBlock> {
    public static class Builder {
        public Builder(Context context) {}

        public TextRecognizer build() { return new TextRecognizer(); }
    }
}
