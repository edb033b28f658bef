/*
 * Offers three ways to pick a vehicle for an inspection: the NumberPlate screen, a barcode scan,
 * or a choice from FleetList. The barcode path first makes sure the CAMERA permission is held,
 * then starts BarcodeCaptureActivity with request code 9001. onActivityResult looks the scanned
 * serial up in VehicleDB and opens NewInspectionActivity with origin "new" and the vehicle's id.
 * The fleet path starts FleetList for a result, and a returned result with result code 301 is
 * resolved through VehicleDB the same way. Failed scans and unknown serials are reported in an
 * alert dialog.
 */
package com.sylanex.truckinspection.inspection;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.NumberPlate;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.inspection.new_inspection.NewInspectionActivity;
import com.sylanex.truckinspection.util.barcode.BarcodeCaptureActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.util.List;

import static android.Manifest.permission.CAMERA;

public class OCR extends AppCompatActivity  {

    Button capturetext;
    /**
     * Request code for the system camera intent started by captureimage; onActivityResult has no
     * branch that tests for it.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private Bitmap imageBitmap;

    CardView cd1,cd2,cd3;

@Override
protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_image_capture);
        cd1 = findViewById(R.id.cd1);
        cd2 = findViewById(R.id.cd2);
        cd3 = findViewById(R.id.cd3);
    capturetext=findViewById(R.id.capturetext);

    // The theme must supply an action bar, since getSupportActionBar is used without a null check.
    // The Up arrow enabled here is handled in onOptionsItemSelected.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    cd1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OCR.this, NumberPlate.class);
            startActivity(intent);
        }
    });

    cd2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // checkpermissions tests CAMERA against the application context. When it is missing,
            // requestpermission asks with code 200, and onRequestPermissionsResult starts the scan
            // on a grant whichever code asked.
            if (checkpermissions()) {
                barcode();

            } else {
                requestpermission();
            }
        }
    });

    cd3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OCR.this, FleetList.class);
            // FleetList gets a "select" extra and is started with request code 301. The chosen
            // vehicle's "id" comes back through onActivityResult.
            intent.putExtra("select", "select");
            startActivityForResult(intent, 301);

        }
    });


}

    private boolean checkpermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestpermission() {
        ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 200);
    }

    private void captureimage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles the capture intent, and in
        // that case nothing is started.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Granting the camera, asked for by the barcode option, starts the scan.
        if (grantResults.length > 0) {
            // Only the first entry is read, matching the single CAMERA permission in both requests
            // (codes 200 and 119).
            int cameraaccept = grantResults[0];
            if (cameraaccept == PackageManager.PERMISSION_GRANTED) {
                scanBar();
            }
        }
    }

    private void barcode() {

        // barcode checks the permission again itself. Both rationale branches make the same
        // request with code 119, and the grant is picked up in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        119);
            } else {
                // Camera permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        119);
            }
        } else {
            scanBar();
        }
    }

    /**
     * The scanner's reply arrives in onActivityResult under request code 9001, with the text in
     * the "barcode" extra.
     */
    private void scanBar() {
        Intent intent = new Intent(OCR.this, BarcodeCaptureActivity.class);
        startActivityForResult(intent, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*align with the requestCode passed as parameter*/
        if (requestCode == 9001) {
            // A cancelled scan, a result code other than SUCCESS, or a null Intent all fall
            // through to the barCodeFailed alert.
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                String barcode = data.getStringExtra("barcode");
                //convert this barcode string to an object and process further
                VehicleDB vehicleDB = new VehicleDB(this);
                // The scanned text is matched as a serial. When several vehicles match, only the
                // first one's id is used, and an empty list shows vehicleNotFound.
                List<HVI_VehiclesInv> vehicles = vehicleDB.getVehicleFromSerial(barcode);
                if (vehicles.size() > 0) {
                    String vehicleId = vehicles.get(0).getmId();
                    Intent intent = new Intent(OCR.this, NewInspectionActivity.class);
                    // Both vehicle paths pass the same two extras, origin "new" and vehicleid, to
                    // NewInspectionActivity.
                    intent.putExtra("origin", "new");
                    intent.putExtra("vehicleid", vehicleId);
                    startActivity(intent);
                } else {
                    alertDialog(getString(R.string.vehicleNotFound));
                }
            } else {
                alertDialog(getString(R.string.barCodeFailed));
            }
        }


        // This branch tests the result code rather than the request code, so it runs for any
        // returned result whose code is 301. The vehicle is loaded by the "id" extra, and nothing
        // happens when the lookup returns an empty list.
        if(resultCode==301){
            String vehicleId = data.getStringExtra("id");
            VehicleDB vehicleDB = new VehicleDB(this);


            List<HVI_VehiclesInv> vehicles = vehicleDB.getVehicle(vehicleId);


            if (vehicles.size() > 0) {
                String mId = vehicles.get(0).getmId();

                Intent intent = new Intent(OCR.this, NewInspectionActivity.class);
                intent.putExtra("origin", "new");
                intent.putExtra("vehicleid", mId);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows an alert with the given text and a single OK button that only dismisses it; both
     * scan-failure cases use it.
     */
    private void alertDialog(String msg){
        // setup the alert builder
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(msg);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the activity and also calls onBackPressed. Returning true stops
        // the default menu handling.
        if(item.getItemId() == android.R.id.home){
            finish();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
