// Stand-in for Play services vision's CameraSource: no camera here; while started, frames the host hands over go to its detector.
package com.google.android.gms.vision;

import android.content.Context;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    private static CameraSource running;
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) { this.detector = detector; }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) { this.detector = detector; }

        public Builder setFacing(int facing) { return this; }

        public Builder setRequestedPreviewSize(int width, int height) { return this; }

        public Builder setAutoFocusEnabled(boolean enabled) { return this; }

        public Builder setRequestedFps(float fps) { return this; }

        public CameraSource build() { return new CameraSource(detector); }
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        running = this;
        return this;
    }

    public void stop() {
        if (running == this) running = null;
    }

    /** Host entry: one camera frame yielding these items; false when no camera source is started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean frame(SparseArray<?> items) {
        if (running == null) return false;
        ((Detector) running.detector).feed(items);
        return true;
    }
}
