/*
 * Records one fuel fill for a vehicle. The user picks a vehicle, or the launching intent presets
 * one, enters a meter reading and a quantity, chooses one of three filling sources, can attach and
 * upload up to two receipt photos, and then saves. getFuelBunker fetches tank data over Volley
 * into BunkerJSON, and setBunkerAdapter turns it into bunkerList and the spinner adapter, which
 * the quantity watcher and confirmationDialog both read by spinner position. On Save the form is
 * validated, then confirmationDialog builds an HVI_Fuel_Log. Source 3 stores it locally at once;
 * sources 1 and 2 go through save, which reports the drawn quantity to the server with Retrofit
 * and stores the log only on HTTP 200. Each photo slot moves from imgPath (local file) to blobPath
 * (remote path set by photoUpload), and Save refuses to go on while a picked photo has no blob
 * path.
 */
package com.sylanex.truckinspection.fuel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.FuelDB;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.model.HVI_Settings;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.retrofit_class.ApiInterface;
import com.sylanex.truckinspection.util.retrofit_class.ApiInterfaceHVI;
import com.sylanex.truckinspection.util.retrofit_class.RetrofitApiClient;
import com.sylanex.truckinspection.util.retrofit_class.RetrofitApiClientHVI;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuelEntry extends BaseActivity {
    /**
     * Form fields as the save path reads them: et1 vehicle serial, et2 vehicle name, et3 meter
     * reading, et4 fuel quantity, et5 total cost, et7 note and et8 receiver name.
     */
    EditText et1,et2,et3,et4, et5,et7,et8;
    MaterialButton saveBtn;
    /**
     * til1 to til4 wrap et1 to et4 and carry the "required" error that validation sets and clears.
     */
    TextInputLayout til1,til2,til3,til4, til5,til7,til9;

    /**
     * The three boxes behave as one radio group of filling sources: each click handler checks its
     * own box and clears the other two, so at most one is checked after any click.
     */
    CheckBox checkBox1, checkBox2 , checkBox3;
    /**
     * sp_fuel_bunker shows the entries of bunkerList; sp_fuel_unit follows the selected bunker's
     * unit and can be changed by hand only under source 3.
     */
    Spinner sp_meter_unit, sp_fuel_type,sp_fuel_unit, sp_fuel_bunker;

    /**
     * current_meter holds the vehicle's stored odometer. The Save handler parses it as the lower
     * bound for the new reading, and setVehicleData or the vehicle picker result fills it.
     */
    TextView current_meter, cost_lvl, bunker_lvl;
    /**
     * Id of the vehicle whose odometer updateCurrentReading writes back. It comes from the intent,
     * setVehicleData or the vehicle picker result.
     */
    String vehicleId;

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    ProgressBar bunker_progress;
    LinearLayout bunker_layout;
    /**
     * Path of the "Fuel Receipt" folder where camera photos and the compressed upload copies are
     * written.
     */
    String dir;
    /**
     * Target file for the camera path used below Android M (request codes 201 and 202), read back
     * in onActivityResult.
     */
    Uri outputFileUri;
    ImageView pickimage1, pickimage2, cancel;
    ImageButton select;
    ProgressDialog progress_dialog;
    /**
     * mCurrentPhotoPath is the "file:"-prefixed path that createImageFile records for the
     * FileProvider camera path. imgPath1 and imgPath2 hold the local file of each photo slot and
     * stay empty until a photo is chosen.
     */
    String mCurrentPhotoPath, imgPath1="", imgPath2="",userEmail;

    /**
     * Raw array from getFuelBunker. It stays null until a response parses, and it is kept so a
     * checkbox click can refilter it without fetching again.
     */
    JSONArray BunkerJSON = null;
    /**
     * Entries that pass the current source filter, in the same order as the spinner adapter built
     * from them.
     */
    List<HVI_Fuel_Bunker> bunkerList;
    Button upload1, upload2;
    /**
     * Remote path where each slot's upload should land. photoUpload sets it before the request
     * starts, and a failure or a new photo clears it. confirmationDialog copies it into the log's
     * image fields.
     */
    String blobPath1 ="", blobPath2="";
    /**
     * Wires every view and listener in a fixed order: the progress dialog, the user email, the
     * form, the photo and upload buttons, and the Save handler. It then starts the bunker fetch
     * and, for origin "new", fills the vehicle fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_entry);
        // The camera app may outlive this screen; the path of the photo it is taking comes back here.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        // progress_dialog is built here, before any upload or save can call show on it.
        progressStuff();
        // The user's email from the "Fleet" preferences. It goes with every server call, and
        // photoUpload builds the upload folder and file names from it.
        SharedPreferences sharedPreferences_fleet = getSharedPreferences("Fleet",MODE_PRIVATE);
        userEmail = sharedPreferences_fleet.getString("userEmail",null);

        current_meter = findViewById(R.id.current_meter);
        til1 = findViewById(R.id.til1);
        til2 = findViewById(R.id.til2);
        til3 = findViewById(R.id.til3);
        til4 = findViewById(R.id.til4);
        til5 = findViewById(R.id.til5);
        til7 = findViewById(R.id.til7);

        bunker_progress = findViewById(R.id.bunker_progress);
        bunker_layout = findViewById(R.id.bunker_layout);
        bunker_lvl = findViewById(R.id.bunker_lvl);
        cost_lvl = findViewById(R.id.cost_lvl);

        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et7 = findViewById(R.id.et7);
        et8 = findViewById(R.id.et8);

        sp_meter_unit = findViewById(R.id.sp_meter_unit);
        sp_fuel_type = findViewById(R.id.sp_fuel_type);
        sp_fuel_unit = findViewById(R.id.sp_fuel_unit);
        sp_fuel_bunker = findViewById(R.id.sp_fuel_bunker);

        checkBox1 = findViewById(R.id.checkBox1);
        checkBox2 = findViewById(R.id.checkBox2);
        checkBox3 = findViewById(R.id.checkBox3);

        // Source 1, a bunker, shows the picker and locks cost and unit because both come from the
        // chosen bunker. It refilters the list to source-1 entries, and it clears quantity and
        // cost so a cost worked out under another source is not kept.
        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                bunker_layout.setVisibility(View.VISIBLE);
                // The progress bar is shown again here and is hidden by setBunkerAdapter only once
                // non-empty JSON is there.
                bunker_progress.setVisibility(View.VISIBLE);
                bunker_lvl.setText(R.string.select_bunker);
                cost_lvl.setText(R.string.auto_calculated);
                et5.setEnabled(false);
                sp_fuel_unit.setEnabled(false);

                setBunkerAdapter(BunkerJSON,1);
                et4.setText("");
                et5.setText("");
            }
        });

        // Source 2, a fuel truck, works like source 1 but keeps entries whose source is "2" and
        // shows the fuel-truck prompt.
        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox2.setChecked(true);
                checkBox1.setChecked(false);
                checkBox3.setChecked(false);
                bunker_layout.setVisibility(View.VISIBLE);
                bunker_progress.setVisibility(View.VISIBLE);
                bunker_lvl.setText(R.string.select_fuel_truck);
                cost_lvl.setText(R.string.auto_calculated);
                et5.setEnabled(false);
                sp_fuel_unit.setEnabled(false);

                setBunkerAdapter(BunkerJSON,2);
                et4.setText("");
                et5.setText("");
            }
        });

        // Source 3 draws from no tank: the picker is hidden, and the user types the total cost and
        // picks the unit.
        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(true);
                bunker_layout.setVisibility(View.GONE);
                bunker_progress.setVisibility(View.GONE);
                cost_lvl.setText(R.string.put_total_fuel_cost);
                et5.setEnabled(true);
                sp_fuel_unit.setEnabled(true);
                et4.setText("");
                et5.setText("");
            }
        });

        // One folder serves both camera paths and the compressed copies that photoUpload writes.
        File folder_file = new MakeDirectory().getDirectory(FuelEntry.this, "Fuel Receipt");
        dir = folder_file.toString();

        pickimage1 = findViewById(R.id.pickimage1);
        pickimage2 = findViewById(R.id.pickimage2);
        select = findViewById(R.id.select);
        // Opens FleetList in select mode. onActivityResult recognises the chosen vehicle by the
        // result code 301 and reads its "id" extra.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(FuelEntry.this, FleetList.class);
                intent1.putExtra("select","select");
                startActivityForResult(intent1, 301);
            }
        });

        pickimage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(1);
            }
        });

        pickimage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(2);
            }
        });

        upload1 = findViewById(R.id.upload1);
        upload2 = findViewById(R.id.upload2);
        // Each Upload button sends only its own slot; the slot number picks imgPath and blobPath
        // inside photoUpload.
        upload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoUpload(1);
            }
        });

        upload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoUpload(2);
            }
        });

        saveBtn = findViewById(R.id.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order, and the first one that fails shows a field error or
                // an alert and stops. confirmationDialog opens only when all of them pass.
                boolean isChecked1 = checkBox1.isChecked();
                boolean isChecked2 = checkBox2.isChecked();
                boolean isChecked3 = checkBox3.isChecked();

                NetworkCheck networkCheck = new NetworkCheck(FuelEntry.this);
                // A network is required here before any validation, although source 3 later stores
                // locally without a server call.
                if (!networkCheck.isNetworkAvailable()) {
                    networkAlert();
                    return;
                }

                String vehicleSerial = et1.getText().toString();
                String vehicleName = et2.getText().toString();
                String meterReading = et3.getText().toString();
                String fuelQty = et4.getText().toString();

                /*  VALIDATION   */
                if (!validation(vehicleSerial, et1, til1)) return;
                if (!validation(vehicleName, et2, til2)) return;
                if (!validation(meterReading, et3, til3)) return;

                /*   CHECK FUEL METER DECLARATIONS    */
                float currentMeter = Float.parseFloat(current_meter.getText().toString());

                // A reading below the stored odometer is refused and an equal one passes; for
                // example, with 12000 stored, 11950 gets the alert and 12000 goes on. A lone "."
                // is never parsed.
                if (!(meterReading.equals(".") || meterReading.length() < 0) && (Float.parseFloat(meterReading) < currentMeter)) {
                    bunkerAlert(getString(R.string.meter_reading_less)); return;
                }

                // A filling source must be chosen before the quantity is checked, because the
                // later checks depend on which source it is.
                if (!isChecked1 && !isChecked2 && !isChecked3) {
                    bunkerAlert(getString(R.string.check_filling_source)); return;
                }

                if (!validation(fuelQty, et4, til4)) return;

                // Quantities below 0.1 are refused, so 0.05 gets the alert. This also keeps the
                // divisor of the per-unit cost in confirmationDialog above zero.
                if (fuelQty.equals(".") || Float.parseFloat(fuelQty) < 0.1) {
                    bunkerAlert(getString(R.string.fuel_quantity_invalid)); return;
                }

                // getSelectedItem is null when the filtered bunkerList is empty or no adapter has
                // been set yet, so a bunker or truck source cannot save without a tank.
                if (isChecked1 && (sp_fuel_bunker.getSelectedItem()) == null) {
                    bunkerAlert(getString(R.string.select_bunker)); return;
                }

                if (isChecked2 && (sp_fuel_bunker.getSelectedItem()) == null) {
                    bunkerAlert(getString(R.string.select_fuel_truck)); return;
                }

                // A photo that was picked but never uploaded blocks saving. blobPath1 is filled
                // only once an upload starts and is cleared if that upload fails or another photo
                // is put in the slot, so an empty blobPath1 next to a non-empty imgPath1 means
                // there is no uploaded copy.
                if (!imgPath1.isEmpty() && blobPath1.isEmpty()){
                    bunkerAlert(getString(R.string.upload_receipt)); return;
                }
                if (!imgPath2.isEmpty() && blobPath2.isEmpty()){
                    bunkerAlert(getString(R.string.fuel_bowser_image)); return;
                }

                // confirmationDialog still checks the tank's balance and issue limit before it
                // shows the summary.
                confirmationDialog();
            }
        });

        // The unit spinner starts locked; only the source-3 handler unlocks it.
        sp_fuel_unit.setEnabled(false);
        // Choosing a bunker moves the unit spinner to that bunker's unit by finding the unit text
        // in the fuel_unit string array. The position indexes bunkerList, which is in step with
        // the adapter.
        sp_fuel_bunker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] units = getResources().getStringArray(R.array.fuel_unit);
                sp_fuel_unit.setSelection(Arrays.asList(units).indexOf(bunkerList.get(position).getUnit()));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {    }
        });

        // Under source 1 or 2, each change of quantity recomputes the total cost as quantity × the
        // selected bunker's unit cost; for example, 15 × 3.00 gives "45.00", with two decimals in
        // English number format. Under source 3, et5 is left to the user.
        et4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {    }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or lone "." quantity clears the cost under a tank source instead of
                // being parsed.
                if (s.toString().isEmpty() || s.toString().equals(".")) {
                    if(checkBox1.isChecked()||checkBox2.isChecked()){
                        et5.setText("");
                        return;
                    }
                }
                if (checkBox1.isChecked()||checkBox2.isChecked()) {
                    // The position is -1 when nothing is selected, and then no cost is computed.
                    if (sp_fuel_bunker.getSelectedItemPosition() >= 0) {
                        String unitCost = bunkerList.get(sp_fuel_bunker.getSelectedItemPosition()).getUnit_cost();
                        float calculatedCost = Float.parseFloat(s.toString()) * Float.parseFloat(unitCost);
                        et5.setText(String.format(Locale.ENGLISH, "%.2f", calculatedCost));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The bunker list is fetched on every creation; it fills the spinner for source 1 once the
        // response arrives.
        getFuelBunker();

        String origin = getIntent().getStringExtra("origin");
        // Launched with origin "new", the screen takes the vehicle id from the intent, looks up
        // its serial in VehicleDB, and fills the form through setVehicleData as if the vehicle had
        // been picked.
        if (origin != null && origin.equals("new")) {
            vehicleId = getIntent().getStringExtra("vehicleid");
            VehicleDB db = new VehicleDB(FuelEntry.this);
            String serial = db.getVehicle(vehicleId).get(0).getVehicleSerial();
            setVehicleData(serial);
        }
    }

    /**
     * Reads the form again, checks the tank's balance and issue limit for sources 1 and 2, builds
     * the HVI_Fuel_Log, and shows a summary whose Save button stores it. Change returns to the
     * form without storing anything.
     */
    private void confirmationDialog(){

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        // The fill time is the device's current local time, written with English month
        // abbreviations and a 12-hour clock with an AM/PM marker.
        String fuelDate = df.format(cal.getTime());

        String vehicleSerial = et1.getText().toString();
        String vehicleName = et2.getText().toString();
        String meterReading = et3.getText().toString();
        String fuelQty = et4.getText().toString();
        String fuelCost = et5.getText().toString();
        String note = et7.getText().toString();
        String receiverName = et8.getText().toString();

        final boolean isChecked1 = checkBox1.isChecked();
        final boolean isChecked2 = checkBox2.isChecked();
        final boolean isChecked3 = checkBox3.isChecked();

        String meterUnit = sp_meter_unit.getSelectedItem().toString();
        String fuelType = sp_fuel_type.getSelectedItem().toString();
        String fuelUnit = sp_fuel_unit.getSelectedItem().toString();

        // Bunker/source details
        String bunkerName="";
        // These defaults stay for source 3: no bunker name, and the balance of "0" is replaced by
        // "NA" on the log below.
        String bal_fuel_qty = "0";
        String fillingSource="";

        // The empty branch is source 3; the else branch runs for a bunker or a fuel truck.
        if ((!isChecked1 && !isChecked2)) {
        }else{
            // The tank_id of the chosen entry is what the log stores as its bunker id and what the
            // summary shows.
            bunkerName = ((HVI_Fuel_Bunker) sp_fuel_bunker.getSelectedItem()).getTank_id();
            bal_fuel_qty = bunkerList.get(sp_fuel_bunker.getSelectedItemPosition()).getFuel_level();
            // A draw larger than the tank's current level is refused; for example, a level of 40
            // with a quantity of 50 gets the alert.
            if (Float.parseFloat(bal_fuel_qty) < Float.parseFloat(fuelQty)) {
                bunkerAlert(getString(R.string.not_enough_fuel_in_bunker));
                return;
            }
            //  Stop limit enquiry
            if (checkStopLimit()) {
                bunkerAlert(getString(R.string.fuel_bunker_is_low)); return;
            }
        }
        // The stored source codes are not the checkbox order: checkBox1 (bunker) gives "1",
        // checkBox2 (fuel truck) gives "3" and checkBox3 gives "2".
        if(isChecked1){
            fillingSource="1";
        }else if(isChecked2){
            fillingSource="3";
        }else{
            fillingSource="2";
        }

        if(fuelCost.trim().equals("") || fuelCost.trim().equals(".")){
            fuelCost="0";
        }
        // The per-unit cost is the total cost divided by the quantity. An empty cost, or a lone
        // ".", is first changed to "0" so it can be parsed; for example, 45.00 / 15 gives 3.0.
        // The quantity is at least 0.1 at this point, so the divisor is never zero.
        float ltrCost = Float.parseFloat(fuelCost)/Float.parseFloat(fuelQty);
        // Each value is joined to "" to make a String; a null value would be stored as the text
        // "null".
        final HVI_Fuel_Log item = new HVI_Fuel_Log();
        item.setUser_email(""+userEmail);
        item.setVehicle_number(""+vehicleSerial);
        item.setVehicle_name(""+vehicleName);
        item.setMeter_reading(""+meterReading);
        item.setMeter_unit(""+meterUnit);
        item.setFuel_date(""+fuelDate);
        item.setFuel_type(""+fuelType);
        // A new log is stored as not archived.
        item.setArchive("0");

        // Old_fuel_qty records the tank level before this draw for sources 1 and 2, and "NA" for
        // source 3.
        if(isChecked1||isChecked2){
            item.setOld_fuel_qty(""+bal_fuel_qty);
        }else{
            item.setOld_fuel_qty("NA");
        }
        item.setFuel_qty(""+fuelQty);
        item.setFuel_unit(""+fuelUnit);
        item.setFuel_cost(""+fuelCost);
        item.setLtr_cost(""+ltrCost);
        item.setNote(""+note);
        item.setFilling_source(fillingSource);
        item.setReceiver_name(""+receiverName);
        item.setVendor_name("");
        item.setBunker_id(""+bunkerName);

        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(FuelEntry.this);
        // The dialog can't be dismissed by tapping outside; only Save or Change close it.
        materialAlertDialogBuilder.setCancelable(false);
        View dialogView = getLayoutInflater().inflate(R.layout.fuel_confirmation, null);
        materialAlertDialogBuilder.setView(dialogView);

        TextView tv1 = dialogView.findViewById(R.id.tv1);
        TextView tv2 = dialogView.findViewById(R.id.tv2);
        TextView tv3 = dialogView.findViewById(R.id.tv3);
        TextView tv4 = dialogView.findViewById(R.id.tv4);

        // The first summary line shows the tank id and its location, or the outstation text for
        // source 3.
        if(isChecked1||isChecked2){
            tv1.setText(""+bunkerName + " - "+((HVI_Fuel_Bunker) sp_fuel_bunker.getSelectedItem()).getLocation());
        }else{
            tv1.setText(getString(R.string.outstation));
        }
        tv2.setText(""+vehicleSerial+" - "+vehicleName);
        tv3.setText(""+fuelQty+" "+fuelUnit);
        tv4.setText(""+fuelCost);

        // An empty blob path means the slot has no photo; the Save handler has already refused any
        // photo that was picked but not uploaded.
        item.setImage(blobPath1);
        item.setImage1(blobPath2);

        materialAlertDialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Source 3 draws from no tank, so the odometer is updated, the log is inserted
                // locally and the screen closes at once. Sources 1 and 2 go through save, which
                // stores them only after the server accepts the draw.
                if(isChecked3){
                    updateCurrentReading();
                    new FuelDB(FuelEntry.this).insert(item);
                    finish();
                }else {
                    save(item);
                }
                // The soft keyboard is hidden so it does not come back over the screen after the
                // dialog closes.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        // Change only closes the summary; the form keeps what was typed, and Save must be tapped
        // again.
        materialAlertDialogBuilder.setNegativeButton(R.string.change, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        androidx.appcompat.app.AlertDialog alertDialog = materialAlertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reports the drawn quantity to the server with the selected tank's id and the user email. The
     * odometer update and the local log insert run only on HTTP 200, so any other status or a
     * failed call stores nothing and shows the network alert.
     */
    private void save(HVI_Fuel_Log item){
        String fuelQty = et4.getText().toString();
        int position = sp_fuel_bunker.getSelectedItemPosition();
        // The bunker id is read by the spinner's position in bunkerList. bunkerList and the spinner adapter
        // are always rebuilt together, so the same position points to the same bunker in both.
        String bunker_id = bunkerList.get(position).getmId();

        // The progress dialog can't be cancelled and stays until the callback dismisses it.
        progress_dialog.show();
        ApiInterfaceHVI methods = RetrofitApiClientHVI.getClient().create(ApiInterfaceHVI.class);
        Call<String> outputCall = methods.setUpdateFuelBunker(bunker_id, userEmail, fuelQty);
        outputCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.code() == 200) {
                    updateCurrentReading();
                    new FuelDB(FuelEntry.this).insert(item);
                    progress_dialog.dismiss();
                    finish();
                }else{
                    progress_dialog.dismiss();
                    networkAlert();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress_dialog.dismiss();
                networkAlert();
            }
        });
    }

    /**
     * Uploads one slot's photo. It checks that the slot has a file, derives a remote name from the
     * email and the current seconds, records the slot's blob path, sends a compressed copy as
     * multipart, and on the result marks the button Done or clears the blob path.
     */
    private void photoUpload(final int source){

        String path = null;
        if(source==1){
            if (imgPath1.isEmpty()) {
                bunkerAlert("Select Image");
                return;
            }else {
                path = imgPath1;
            }
        }else{
            if (imgPath2.isEmpty()) {
                bunkerAlert("Select Image");
                return;
            }else {
                path = imgPath2;
            }
        }
        progress_dialog.show();

        String TimeStamp = Long.toString(System.currentTimeMillis()/1000);
        String newPhotoName = userEmail.replaceAll("[@.]", "")+"_"+TimeStamp;
        String folderName = userEmail.replaceAll("[@.]","");
        String imagePath = path;
        Uri fileUri = Uri.fromFile(new File(imagePath));
        // The extension comes from the file URI, so a camera file named ".jpg" gives "jpg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());

        // The blob path is set before the request is sent, and onFailure clears it again, so only
        // a finished or still-running upload leaves it filled.
        if(source==1){
            blobPath1 = "https://uploads.example/upload/fuel/" + folderName+"/"+newPhotoName+"."+extension;
        }else{
            blobPath2 = "https://uploads.example/upload/fuel/" + folderName+"/"+newPhotoName+"."+extension;
        }
        ApiInterface apiInterface = RetrofitApiClient.getClient().create(ApiInterface.class);
        File file = new File(imagePath);
        try{
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A JPEG at quality 25 is written under the same name to the app's own folder, where
            // the camera's files already are, so a photo picked from the gallery stays as it is.
            // That copy is sent; a gallery photo that cannot be decoded is sent as it is.
            File copy = new File(dir, file.getName());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, new FileOutputStream(copy));
            file = copy;
        }catch (Throwable t) {    }

        // The file goes in the multipart part named "pdf", and the folder and photo names are sent
        // as form fields beside it.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image"), file);
        Call<String> responseBodyCall = apiInterface.fuelRecieptupload(
                MultipartBody.Part.createFormData("pdf", file.getName(),requestBody),
                RequestBody.create(MultipartBody.FORM, folderName),
                RequestBody.create(MultipartBody.FORM, newPhotoName));
        responseBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An error status means the server stored nothing, so the upload failed.
                if (!response.isSuccessful()) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                progress_dialog.dismiss();
                // After a successful upload the button turns green, reads Done and stops taking
                // taps; resetUpload makes it usable again when a new photo is put in the slot.
                if(source ==1){
                    upload1.setBackgroundTintList(ContextCompat.getColorStateList(FuelEntry.this, R.color.green_lite));
                    upload1.setText("Done");
                    upload1.setClickable(false);
                }else{
                    upload2.setBackgroundTintList(ContextCompat.getColorStateList(FuelEntry.this, R.color.green_lite));
                    upload2.setText("Done");
                    upload2.setClickable(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progress_dialog.dismiss();
                bunkerAlert(getString(R.string.upload_failed));
                // Clearing the blob path makes the Save handler ask for this upload again.
                if(source ==1){
                    blobPath1 = "";
                }else{
                    blobPath2 = "";
                }
            }
        });
    }

    /**
     * A photo newly put in a slot is not uploaded yet: the slot's blob path is dropped, so Save asks
     * for its upload, and the slot's button reads Upload and can be tapped again.
     */
    private void resetUpload(int source){
        Button upload = source == 1 ? upload1 : upload2;
        if(source==1){
            blobPath1 = "";
        }else{
            blobPath2 = "";
        }
        // A null tint drops the green set on success, so the button takes the look from its theme
        // again.
        upload.setBackgroundTintList(null);
        upload.setText(R.string.upload);
        upload.setClickable(true);
    }

    /**
     * Returns true when the selected tank's fill percentage is at or below the fuel issue limit
     * from the first settings row. For example, a level of 200 in a capacity of 1000 is 20%, so a
     * limit of 25 blocks the draw. With no settings or no limit, the limit is 0, so only a 0% tank
     * is blocked. The check uses the level before the draw.
     */
    private boolean checkStopLimit(){
        HVI_Fuel_Bunker bunker = ((HVI_Fuel_Bunker) sp_fuel_bunker.getSelectedItem());
        float start_limit = Float.parseFloat(bunker.getFuel_level())/Float.parseFloat(bunker.getCapacity())*100;
        float stop_limit = 0;
        List<HVI_Settings> settingList = new SettingDB(this).getSettings();
        if (settingList.size() > 0) {
            if(settingList.get(0).getFuel_issue_limit()!=null){
                stop_limit = Float.parseFloat(settingList.get(0).getFuel_issue_limit());
            }
        }
        if (start_limit <= stop_limit) {
            return true;
        }
        return false;
    }
    /**
     * Fetches the tanks for the stored location_id, or "Default-001" when none is stored. Admin
     * users and other users use different endpoints. Both take master_email and location_id as
     * POST parameters, and a response that parses as a non-empty array is filtered for source 1.
     */
    private void getFuelBunker(){
        final String location_id = new SharedValue(this).getValue("location_id", "Default-001");
        NetworkCheck networkCheck;
        networkCheck = new NetworkCheck(this);
        // Without a network, nothing is fetched and the spinner stays without an adapter until the
        // screen is opened again.
        if (!networkCheck.isNetworkAvailable()) {
            networkAlert();
            return;
        }
        String url;
        if (new SharedValue(this).getValue("admin", "").equalsIgnoreCase("admin")) {
            url = "https://api.example/HVImv02.asmx/get_fuel_bunker_2";
        }else{
            url = "https://api.example/HVImv02.asmx/get_fuel_bunker_3";
        }
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A response that does not parse leaves BunkerJSON as it was, which is
                            // null on the first fetch.
                            BunkerJSON = new JSONArray(response);
                        } catch (JSONException ignored) {    }

                        if (BunkerJSON != null && BunkerJSON.length() > 0) {
                            setBunkerAdapter(BunkerJSON, 1);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("master_email",userEmail);
                params.put("location_id", location_id);
                return params;
            }
        };
        // Each attempt waits 10 seconds, and Volley retries once before it gives up.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for this request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Builds bunkerList and the spinner adapter from the bunker JSON. Source 1 keeps entries whose
     * "source" is "1" (bunkers), and source 2 keeps entries whose "source" is "2" (fuel trucks).
     * Entries with an empty fuel_level are dropped, and an entry with a missing key is skipped
     * after its stack trace is printed.
     */
    private void setBunkerAdapter(JSONArray BunkerJSON, int source) {
        bunkerList = new ArrayList<>();
        // With null or empty JSON nothing is rebuilt except bunkerList, which is reset to empty. The
        // progress bar then stays visible, and the adapter from any earlier call stays in place.
        if (BunkerJSON != null && BunkerJSON.length() > 0) {
            int len = BunkerJSON.length();
            for (int i = 0; i < len; i++) {
                try {
                    // Each item is built before the filter, and a missing key in any getString
                    // throws, so the whole entry is skipped.
                    JSONObject dataObj = BunkerJSON.getJSONObject(i);
                    HVI_Fuel_Bunker item = new HVI_Fuel_Bunker();
                    item.setmId(dataObj.getString("id"));
                    item.setTank_id(dataObj.getString("tank_id"));
                    item.setFuel_level(dataObj.getString("fuel_level"));
                    item.setUnit_cost(dataObj.getString("unit_cost"));
                    item.setUnit(dataObj.getString("unit"));
                    item.setCapacity(dataObj.getString("capacity"));
                    item.setLocation(dataObj.getString("location"));
                    item.setDescription(dataObj.getString("description"));
                    item.setFilling_date(dataObj.getString("filling_date"));

                    // An entry whose fuel_level is empty is dropped; otherwise it is kept only if
                    // its source matches the requested one.
                    if (!dataObj.getString("fuel_level").isEmpty()){
                        if(source ==1 && dataObj.getString("source").equals("1")){
                            bunkerList.add(item);
                        }else if(source ==2 && dataObj.getString("source").equals("2")){
                            bunkerList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // ArrayAdapter labels each row with the item's toString, so what the spinner shows
            // depends on HVI_Fuel_Bunker.
            ArrayAdapter<HVI_Fuel_Bunker> adapter
                    = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bunkerList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_fuel_bunker.setAdapter(adapter);

            // With data present, the progress bar is hidden and the two tank sources are enabled.
            bunker_progress.setVisibility(View.GONE);
            checkBox1.setEnabled(true);
            checkBox2.setEnabled(true);
        }
    }

    /**
     * A one-button alert with the given message, used for every validation, balance and upload
     * message on this screen.
     */
    private void bunkerAlert(String message){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FuelEntry.this);
        builder.setMessage(message);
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
    /**
     * The same alert with the fixed no-network message, used before fetching and saving and after
     * a failed save.
     */
    private void networkAlert() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.NoNetwork);
        builder.setTitle(R.string.alert);
        builder.setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /**
     * Offers camera or gallery for one slot after a media permission check. The request code holds
     * the slot in its last digit: 101/102 for the FileProvider camera, 201/202 for the camera
     * below Android M, and 301/302 for the gallery.
     */
    private void selectImage(int source) {
        final CharSequence[] items = { getString(R.string.take_a), getString(R.string.choose_from) };

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Android 13 and later need READ_MEDIA_IMAGES, and older versions need
                // WRITE_EXTERNAL_STORAGE. Without it, an info dialog explains and then asks with
                // request code 120, and the chosen option is not carried out.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(FuelEntry.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(FuelEntry.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(FuelEntry.this);
                    builder.setMessage(R.string.camera_storage_permission_info);
                    builder.setTitle(R.string.information);
                    builder.setIcon(R.drawable.ic_info_green);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                ActivityCompat.requestPermissions(FuelEntry.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 120);
                            }else{
                                ActivityCompat.requestPermissions(FuelEntry.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 120);
                            }
                        }
                    });
                    builder.show();
                    return;
                }
                if (item == 0) {
                    if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //using fileprovider
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without an app that can take the picture, nothing happens.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // createImageFile also sets mCurrentPhotoPath, which
                                // onActivityResult reads for codes 101 and 102.
                                File photoFile = createImageFile();
                                // The authority given here must match the FileProvider the app
                                // declares, or getUriForFile throws.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(FuelEntry.this, "com.sylanex.truckinspection.provider", photoFile));
                                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (source ==1){
                                    startActivityForResult(takePictureIntent, 101);
                                }else if(source ==2){
                                    startActivityForResult(takePictureIntent, 102);
                                }
                            }
                        } else {
                            Calendar cal = Calendar.getInstance();
                            // The file is named from the current milliseconds and created empty,
                            // so the camera writes into it.
                            File file = new File(dir + String.valueOf(cal.getTimeInMillis()) + ".jpg");
                            try {
                                file.createNewFile();
                            } catch (IOException e) {    }
                            outputFileUri = Uri.fromFile(file);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

                            if (source ==1){
                                startActivityForResult(intent, 201);
                            }else if(source ==2){
                                startActivityForResult(intent, 202);
                            }
                        }
                    } else {
                        // Only the permission is asked for here; the user opens the chooser again
                        // after answering.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                    }

                } else if (item == 1) {
                    // The gallery result is turned into a file path in onActivityResult through
                    // the MediaStore data column.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    if (source ==1){
                        startActivityForResult(i, 301);
                    }else if(source ==2){
                        startActivityForResult(i, 302);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Looks up the vehicle by serial and, if found, hides the picker button so the vehicle stays
     * fixed. It then fills serial, name and reading, and locks the meter unit to the vehicle's
     * odometer unit.
     */
    private void setVehicleData(String vn){
        VehicleDB db = new VehicleDB(this);
        List<HVI_VehiclesInv> vehicles = db.getVehicleFromSerial(vn);

        if (vehicles.size() > 0) {
            select.setVisibility(View.GONE);
            vehicleId = vehicles.get(0).getmId();
            et1.setText(vehicles.get(0).getVehicleSerial());
            et2.setText(vehicles.get(0).getVehicleName());

            String[] meter = getResources().getStringArray(R.array.meter);
            // If the odometer fields throw, the exception is ignored, and serial and name keep the
            // values already set.
            try {
                et3.setText(vehicles.get(0).getOdometer());
                sp_meter_unit.setSelection(Arrays.asList(meter).indexOf(vehicles.get(0).getOdometer_unit()));
                current_meter.setText(vehicles.get(0).getOdometer());
                sp_meter_unit.setEnabled(false);
            } catch (Exception ignored) {    }
        }
    }

    /**
     * Writes the entered reading as the vehicle's new odometer in VehicleDB, passing "6" and "1"
     * to update as they stand. Any exception is ignored, so the log insert that follows still
     * runs.
     */
    private void updateCurrentReading(){
        try {
            HVI_VehiclesInv item = new VehicleDB(FuelEntry.this).getVehicleData(vehicleId);
            item.setOdometer("" + et3.getText().toString());
            new VehicleDB(FuelEntry.this).update(item,"6","1");
        } catch (Exception ignored) {    }
    }
    /**
     * Each result is matched on its codes: the vehicle picker by result code 301, and the camera
     * and gallery by request code and RESULT_OK. Each new photo previews, shows its Upload button
     * and resets its upload state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // FleetList returns 301 as the result code with the vehicle "id". The fields are filled as
        // in setVehicleData, but the picker button stays visible.
        if (resultCode == 301) {
            String vid = data.getStringExtra("id");
            VehicleDB db = new VehicleDB(this);
            List<HVI_VehiclesInv> vehicles = db.getVehicle(vid);
            et2.setText(vehicles.get(0).getVehicleName());
            et1.setText(vehicles.get(0).getVehicleSerial());
            vehicleId = vid;

            String[] meter = getResources().getStringArray(R.array.meter);
            try {
                et3.setText(vehicles.get(0).getOdometer());
                sp_meter_unit.setSelection(Arrays.asList(meter).indexOf(vehicles.get(0).getOdometer_unit()));
                current_meter.setText(vehicles.get(0).getOdometer());
                sp_meter_unit.setEnabled(false);
            } catch (Exception ignored) {    }
        }

        if (requestCode == 101 && resultCode == RESULT_OK) {
            // mCurrentPhotoPath survives a restart of this screen through onSaveInstanceState, so
            // it is still set when the camera returns.
            if (mCurrentPhotoPath != null) {
                final Uri fileUri = Uri.parse(mCurrentPhotoPath);
                imgPath1 = fileUri.getPath();
                Bitmap bitmap;
                bitmap = RotateBitmapImage(fileUri);
                pickimage1.setImageBitmap(bitmap);
                upload1.setVisibility(View.VISIBLE);
                // A new photo drops any earlier upload of this slot, so Save asks for this photo
                // to be uploaded.
                resetUpload(1);
            }
        }

        if (requestCode == 102 && resultCode == RESULT_OK) {
            final Uri fileUri = Uri.parse(mCurrentPhotoPath);
            imgPath2 = fileUri.getPath();
            Bitmap bitmap;
            bitmap = RotateBitmapImage(fileUri);
            pickimage2.setImageBitmap(bitmap);
            upload2.setVisibility(View.VISIBLE);
            resetUpload(2);
        }

        if (requestCode == 201 && resultCode == RESULT_OK) {
            // The camera path below Android M writes to outputFileUri, chosen before the camera
            // was started.
            imgPath1 = ""+outputFileUri.getPath();
            Bitmap bitmap;
            bitmap = RotateBitmapImage(outputFileUri);
            pickimage1.setImageBitmap(bitmap);
            upload1.setVisibility(View.VISIBLE);
            resetUpload(1);
        }

        if (requestCode == 202 && resultCode == RESULT_OK) {
            imgPath2 = ""+outputFileUri.getPath();
            Bitmap bitmap;
            bitmap = RotateBitmapImage(outputFileUri);
            pickimage2.setImageBitmap(bitmap);
            upload2.setVisibility(View.VISIBLE);
            resetUpload(2);
        }

        if (requestCode == 301 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            if (c != null) {
                // Only the first row of the query result is read, taking the file path from the
                // MediaStore data column.
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String imagePath = c.getString(columnIndex);
                // Without a file path (newer Android, a cloud picker) the slot stays as it was.
                if (imagePath == null) {
                    c.close();
                    return;
                }
                imgPath1 = imagePath;
                c.close();
                // The plain path is parsed as a URI so RotateBitmapImage can read it back with
                // getPath.
                Uri fileUri = Uri.parse(imgPath1);
                Bitmap bitmap;
                bitmap = RotateBitmapImage(fileUri);
                pickimage1.setImageBitmap(bitmap);
                upload1.setVisibility(View.VISIBLE);
                resetUpload(1);
            }
        }

        if (requestCode == 302 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            if (c != null) {
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String imagePath = c.getString(columnIndex);
                if (imagePath == null) {
                    c.close();
                    return;
                }
                imgPath2 = imagePath;
                c.close();
                Uri fileUri = Uri.parse(imgPath2);
                Bitmap bitmap;
                bitmap = RotateBitmapImage(fileUri);
                pickimage2.setImageBitmap(bitmap);
                upload2.setVisibility(View.VISIBLE);
                resetUpload(2);
            }
        }
    }

    /**
     * For code 120, a grant reopens the chooser for slot 1, and a refusal shows a short snackbar
     * anchored to the first photo view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean cameraPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermissionGranted) {
                }
            }
        }

        if (requestCode == 120) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage(1);
            } else {
                Snackbar.make(pickimage1, getString(R.string.camera_permission), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's target path is kept across a restart of this screen so onActivityResult can
        // still find the photo.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Back finishes the screen without saving; anything already uploaded stays on the server.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates an empty temp file in dir named "JPEG_" plus a yyyyMMdd_HHmmss stamp and a suffix
     * that File.createTempFile adds. The path is stored with a "file:" prefix so Uri.parse later
     * gives it back through getPath.
     */
    private File createImageFile() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String imageFileName = "JPEG_" + timeStamp.format(new Date()) + "_";
        File storageDir = new File(dir);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            Log.i("avd", "" + e.getMessage());
        }
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * A field fails when it is empty, only whitespace or a lone "." It then gets the required
     * error and the focus; a passing field has its error removed.
     */
    private boolean validation(String text, EditText et, TextInputLayout til) {
        if (text.trim().isEmpty() || text.equals(".")) {
            til.setError(getString(R.string.required));
            et.requestFocus();
            return false;
        } else {
            til.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Builds the blocking progress dialog that photoUpload and save show during their calls; it
     * can't be cancelled by the user.
     */
    private void progressStuff(){
        progress_dialog = new ProgressDialog(FuelEntry.this);
        progress_dialog.setTitle(getResources().getString(R.string.pleaseWait));
        progress_dialog.setMessage(getString(R.string.loading));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    /**
     * Builds the preview of a photo. It asks the media scanner to index the file, reads its EXIF
     * orientation and turns 90, 180 or 270 into a rotation angle, with any other value giving 0.
     * It then decodes at one eighth of the size and rotates; for example, a 4000×3000 photo tagged
     * rotate 90 becomes a 375×500 preview.
     */
    public Bitmap RotateBitmapImage(Uri fileUri) {
        android.content.Intent mediaScanIntent = new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        this.sendBroadcast(mediaScanIntent);
        String imagePath = fileUri.getPath();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imagePath);
        } catch (IOException e) {
            // The file cannot be opened, so there is no preview either.
            e.printStackTrace();
            return null;
        }
        String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

        // A photo without an orientation tag counts as normal orientation, which means no
        // rotation.
        int orientation = 1;
        if (orient != null) {
            orientation = Integer.parseInt(orient);
        }
        int rotationAngle = 0;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

        fileUri = Uri.parse(imagePath);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // inSampleSize 8 decodes every eighth pixel in each direction, so the preview uses about
        // 1/64 of the full image's memory.
        bmOptions.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), bmOptions);

        return rotateImage(bitmap, rotationAngle);
    }

    /**
     * Returns a new bitmap rotated by the given degrees through a matrix with filtering on; a 90°
     * turn swaps width and height, so 500×375 becomes 375×500.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
