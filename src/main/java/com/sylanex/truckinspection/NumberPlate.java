/*
 * Reads text through the back camera and uses it to start a new inspection for a matching vehicle.
 * startCameraSource builds a Mobile Vision text recognizer and a camera source that feeds it, then
 * ties the camera to the surface view's lifecycle. The camera starts when the surface exists and
 * CAMERA permission is held, and stops when the surface is destroyed. Each batch of detected text
 * blocks is searched in VehicleDB: the first block that matches opens NewInspectionActivity with
 * that vehicle's id, and a block with no text shows an alert. If the recognizer is not
 * operational, no camera or processor is set up, so there is no preview.
 */
package com.sylanex.truckinspection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.io.IOException;
import java.util.List;

public class NumberPlate extends AppCompatActivity {
    SurfaceView surfaceView;
    TextView text_view;
    private CameraSource mCameraSource;
    /**
     * Request code sent with the CAMERA permission request and checked in
     * onRequestPermissionsResult to recognise the answer to it.
     */
    int requestPermissionID = 119;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc);
        surfaceView = findViewById(R.id.surfaceView);
        text_view = findViewById(R.id.text_view);
        startCameraSource();

    }

    private void startCameraSource() {

        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        // isOperational can be false while the recognizer's dependencies are not yet available on
        // the device. Everything below is then skipped, so mCameraSource stays null and no surface
        // callback is registered that could use it.
        if (textRecognizer.isOperational()) {
            // The preview size and frame rate are requests, and the camera picks the closest
            // values it supports. At 2 frames per second the processor below gets about two
            // batches of detections per second.
            mCameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(1280, 1024)
                    .setAutoFocusEnabled(true)
                    .setRequestedFps(2.0f)
                    .build();


            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        // The camera cannot start without the CAMERA permission. The request
                        // returns early; onRequestPermissionsResult starts the preview once
                        // permission is granted.
                        if (ActivityCompat.checkSelfPermission(NumberPlate.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(NumberPlate.this,
                                    new String[]{Manifest.permission.CAMERA}, requestPermissionID);
                            return;
                        }
                        mCameraSource.start(surfaceView.getHolder());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Only registered when mCameraSource was built, so it is non-null here.
                    mCameraSource.stop();
                }
            });

            textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
                @Override
                public void release() {
                }

                @Override
                public void receiveDetections(Detector.Detections<TextBlock> detections) {
                    // receiveDetections runs off the UI thread, which is why the alert is posted
                    // through runOnUiThread.
                    final SparseArray<TextBlock> items = detections.getDetectedItems();
                    {
                        {
                            for (int i = 0; i < items.size(); i++) {
                                TextBlock item = items.valueAt(i);
                                // A block with null or empty text posts its own alert, so one
                                // frame can raise several alerts. Any other block is looked up,
                                // and when it has no match the loop moves on to the next block.
                                if (item.getValue() == null || item.getValue().isEmpty()) {
                                    runOnUiThread(() -> alertDialog(getString(R.string.vehicleNotFound)));
                                } else {
                                    // Open a new inspection for the first vehicle matching the recognized text
                                    VehicleDB db = new VehicleDB(NumberPlate.this);
                                    List<HVI_VehiclesInv> vehiclelist = db.getSearchVehicle(item.getValue());
                                    if (vehiclelist.size() > 0){
                                        String vid=vehiclelist.get(0).getmId();
                                        startActivity(new Intent(NumberPlate.this, NewInspectionActivity.class).putExtra("origin","new").putExtra("vehicleid", vid));
                                        // Ends this batch at the first match, so later blocks in
                                        // the same frame are not searched.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check. On
        // denial nothing is started and the preview stays empty.
        if (requestCode == requestPermissionID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // The surface already exists at this point, because the permission request is only
                // made from surfaceCreated.
                mCameraSource.start(surfaceView.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a message with the alert title and icon, and OK only dismisses it. It touches views,
     * so it must be called on the UI thread, as receiveDetections does through runOnUiThread.
     */
    private void alertDialog(String message) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(message);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();

        });
        builder.show();
    }
}
