// Stand-in for Play services vision's Detector: hands the detections it is fed to its processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) { this.items = items; }

        public SparseArray<T> getDetectedItems() { return items; }
    }

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) { this.processor = processor; }

    public boolean isOperational() { return true; }

    /** Host entry: the items found in one frame go to the processor, on the caller's thread. */
    public void feed(SparseArray<T> items) {
        if (processor != null) processor.receiveDetections(new Detections<>(items));
    }
}
