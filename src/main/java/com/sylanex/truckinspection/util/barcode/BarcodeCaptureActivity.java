/*
 * Shows the back camera in a full-screen surface and returns the first barcode the detector
 * reports. The detector's processor runs off the main thread and hands each value to the UI
 * thread, where the done flag lets only one result through. The camera starts when the surface is
 * created, either directly or after the permission answer, and it stops when the surface is
 * destroyed. A denial or a camera start failure closes the screen with no barcode.
 */
package com.sylanex.truckinspection.util.barcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.sylanex.truckinspection.util.BaseActivity;

import java.io.IOException;

/**
 * Camera preview with a barcode detector. The first code read ends the screen with
 * CommonStatusCodes.SUCCESS and its value in the extra "barcode"; Back ends it without data.
 */
public class BarcodeCaptureActivity extends BaseActivity {
    private CameraSource cameraSource;
    private SurfaceView surfaceView;
    /**
     * Read and written only on the UI thread, so detections queued before finish takes effect are
     * dropped.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);

        BarcodeDetector detector = new BarcodeDetector.Builder(getApplicationContext()).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> items = detections.getDetectedItems();
                // Frames with no code are ignored. When a frame holds several codes, only the one
                // at index 0 is used.
                if (items.size() == 0) return;
                final String value = items.valueAt(0).rawValue;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) return;
                        done = true;
                        setResult(CommonStatusCodes.SUCCESS, new Intent().putExtra("barcode", value));
                        finish();
                    }
                });
            }
        });
        // Built before the surface exists. Starting it needs the holder, so the start waits for
        // surfaceCreated.
        cameraSource = new CameraSource.Builder(getApplicationContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build();

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    // Request code 2 is not checked in onRequestPermissionsResult, which treats
                    // any answer as the answer to this request.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraSource.stop();
            }
        });
    }

    private void startCamera() {
        try {
            cameraSource.start(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty or denied result finishes the screen, so the preview never stays open without a
        // camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            finish();
        }
    }
}
