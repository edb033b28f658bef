/*
 * Screen that creates a new chassis record or edits an existing one in the local VehicleDB.
 * onCreate wires the form and, when the launching intent's "update" extra equals "update", loads
 * the record for the "id" extra into the fields, locks the serial and keeps its stored value in
 * checkSerial. The save and update buttons read every field, run validators in a fixed order that
 * stops at the first failure, build an HVI_VehiclesInv and write it before closing the screen.
 * Barcode scans, camera capture, gallery picks, the category list and date pickers feed values
 * back into the fields through onActivityResult and dialog callbacks. Static fields let the static
 * setExpandableValue reach the category field and the category dialog without an instance.
 */
package com.sylanex.truckinspection.chassis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.VehiclePermissionsDispatcher;
import com.sylanex.truckinspection.util.barcode.BarcodeCaptureActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class AddUpdateVehicle extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static setExpandableValue can write the category and move focus to the name;
     * every onCreate reassigns them, so they point at the views of the instance created last.
     */
    static EditText et_VehicleCat, et_VehicleName;
    private TextInputLayout il_VehicleCat, il_VehicleName, il_VehicleSerial, il_VehicleModel, il_VehicleVin, il_VehicleType, il_vehiclemake;
    EditText et_VehicleSerial, et_VehicleModel, et_VehicleVin, et_VehicleOperator, et_VehicleMeter, et_AssetsValue, et_PurchaseDate, et_WarrantyDate;
    /**
     * vehicle_name is the display label from SharedValue plus a trailing space and is used as the
     * serial hint prefix. checkSerial holds the serial the record had when it was loaded for
     * update; only the update branch of onCreate sets it.
     */
    String userEmail, vehicle_name, checkSerial;
    MaterialButton btn_VehicleSave, btn_VehicleUpdate;
    ImageView pickVehicle;
    ImageView btnBarcode;
    ImageView btnVinBarcode;
    TextView btn_search;
    ImageView cancel;
    TextView vTitle;
    /**
     * Result of VehicleDB.getVehicle for the edited id. update() reads element 0 for the database
     * id, status, creation fields and location, so the list must hold the record whenever update
     * runs.
     */
    List<HVI_VehiclesInv> mList;
    RelativeLayout optional_collapse;

    EditText et_chassisnumber, et_trailer, et_vehiclemake, et_tanksize;
    Spinner sp_meterReading, mode, sp_Priority;
    LinearLayout optional_layout;
    ImageView iv_piccameras;
    ImageView iv_picgallerys;
    /**
     * Path stored as the record's image url: empty on a new record, the stored url in update mode,
     * and the file path of a gallery pick once onActivityResult handles request code 555.
     */
    String im1path = "";
    ImageView im1;
    /**
     * dir is the vehicle pictures directory from MakeDirectory, where camera files are created;
     * mCurrentPhotoPath receives the "file:" prefixed absolute path of the last temp image made by
     * createImageFile.
     */
    String dir, mCurrentPhotoPath;
    Uri outputFileUri;
    /**
     * Static switch read by the date picker callback to pick the target field; onClick sets it to
     * "purchase" or "warranty" just before setDate opens the picker.
     */
    static String dateSelcetion = "purchase";
    ProgressDialog progress_dialog;
    public String select;
    /**
     * Static so setExpandableValue can dismiss it; it is null until vehicleListDialog has run
     * once.
     */
    static AlertDialog vehicleDialog;
    SharedValue shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addchassis);

        shared = new SharedValue(this);
        // Label from SharedValue, defaulting to the chassis string; the trailing space separates
        // it from the "#" added to the serial hint, so a stored label X gives the hint "X #".
        vehicle_name = shared.getValue("vehicle_name", getString(R.string.chassis)) + " ";
        userEmail = shared.getValue("userEmail", null);

        // The shared progress dialog has to exist before setvehicledetails can change its message
        // and show it.
        progressStuff();

        MakeDirectory m1 = new MakeDirectory();
        File file = m1.getDirectory(this, "Vehicle Pictures");
        // Turned into a plain path string because the camera code builds file paths from it.
        dir = file.toString();

        Intent i = getIntent();
        vTitle = findViewById(R.id.vTitle);
        et_VehicleCat = findViewById(R.id.et_VehicleCat);
        et_VehicleName = findViewById(R.id.et_VehicleName);
        et_VehicleSerial = findViewById(R.id.et_VehicleSerial);
        et_VehicleMeter = findViewById(R.id.et_VehicleMeter);
        et_VehicleModel = findViewById(R.id.et_VehicleModel);
        et_VehicleVin = findViewById(R.id.et_VehicleVin);
        et_VehicleOperator = findViewById(R.id.et_VehicleOperator);
        et_AssetsValue = findViewById(R.id.et_AssetsValue);
        et_PurchaseDate = findViewById(R.id.et_PurchaseDate);
        et_WarrantyDate = findViewById(R.id.et_WarrantyDate);
        et_chassisnumber = findViewById(R.id.et_chassisnumber);
        et_trailer = findViewById(R.id.et_trailer);
        il_VehicleVin = findViewById(R.id.il_VehicleVin);
        et_tanksize = findViewById(R.id.et_tanksize);
        il_vehiclemake = findViewById(R.id.il_vehiclemake);
        et_vehiclemake = findViewById(R.id.et_vehiclemake);
        mode = findViewById(R.id.sp_mode);
        sp_Priority = findViewById(R.id.sp_Priority);

        pickVehicle = findViewById(R.id.btn_vehicle);
        btnBarcode = findViewById(R.id.btn_barcode);

        btn_search = findViewById(R.id.btn_search);

        il_VehicleName = findViewById(R.id.il_VehicleName);

        sp_meterReading = findViewById(R.id.sp_meterReading);

        il_VehicleCat = findViewById(R.id.il_VehicleCat);
        il_VehicleName = findViewById(R.id.il_VehicleName);
        il_VehicleType = findViewById(R.id.il_VehicleType);
        il_VehicleSerial = findViewById(R.id.il_VehicleSerial);
        il_VehicleModel = findViewById(R.id.il_VehicleModel);

        TextView unique = findViewById(R.id.unique);

        // Uses vehicle_name, so the SharedValue lookup above has to run first.
        il_VehicleSerial.setHint(vehicle_name + "#");

        btn_VehicleSave = findViewById(R.id.btn_VehicleSave);
        btn_VehicleUpdate = findViewById(R.id.btn_VehicleUpdate);

        optional_collapse = findViewById(R.id.optional_collapse);
        optional_layout = findViewById(R.id.optional_layout);

        // Toggles the optional section with the height animations below; the current visibility
        // decides the direction, so a tap during an expand still counts as visible and collapses
        // it.
        optional_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optional_layout.getVisibility() == View.VISIBLE) {
                    AddUpdateVehicle.collapse(optional_layout);
                } else {
                    AddUpdateVehicle.expand(optional_layout);
                }
            }
        });


        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The launching intent has to carry the "update" extra because equals is called on it; any
        // value other than "update" leaves the screen in add mode with the Save button.
        String id = i.getStringExtra("id");
        String s1 = i.getStringExtra("update");

        String[] priority_option = getResources().getStringArray(R.array.priority);
        if (s1.equals("update")) {
            vTitle.setText(R.string.update_chassis);
            btn_VehicleSave.setVisibility(View.GONE);
            btn_VehicleUpdate.setVisibility(View.VISIBLE);

            VehicleDB vehicleDB = new VehicleDB(this);
            mList = vehicleDB.getVehicle(id);

            // If no record matches the id, the form stays empty while still in update mode.
            if (mList.size() != 0) {
                final String[] mode_list = getResources().getStringArray(R.array.mode);

                final String[] m_list = getResources().getStringArray(R.array.meter);
                try {
                    // The stored meter unit is matched by text against the meter string array to
                    // choose the spinner position. Any exception in this block is swallowed, so a
                    // bad unit or reading does not stop the rest of the form from loading.
                    sp_meterReading.setSelection(java.util.Arrays.asList(m_list).indexOf(mList.get(0).getOdometer_unit()));
                    et_VehicleMeter.setText(mList.get(0).getOdometer());
                } catch (Exception e) {
                }

                // In update mode the serial cannot be edited. checkSerial keeps the stored value
                // so that update() runs the duplicate lookup only when the serial differs from it.
                et_VehicleSerial.setEnabled(false);
                checkSerial = mList.get(0).getVehicleSerial();

                et_VehicleCat.setText(mList.get(0).getVehicle_categoty());
                et_VehicleName.setText(mList.get(0).getVehicleName());
                et_vehiclemake.setText(mList.get(0).getManufacture());
                et_VehicleSerial.setText(mList.get(0).getVehicleSerial());
                et_VehicleModel.setText(mList.get(0).getVehicleModal());
                et_VehicleVin.setText(mList.get(0).getVehicle_vin());
                et_trailer.setText(mList.get(0).getTrailer());
                et_chassisnumber.setText(mList.get(0).getChassis_number());
                et_VehicleOperator.setText(mList.get(0).getVehicleOertaor());
                et_tanksize.setText(mList.get(0).getTank_size());
                et_AssetsValue.setText(mList.get(0).getAsset_value());
                et_PurchaseDate.setText(mList.get(0).getPurchase_date());
                et_WarrantyDate.setText(mList.get(0).getWarrantyExpDate());

                // Priority and mode are restored by finding the stored text in the same string
                // arrays the spinners display.
                sp_Priority.setSelection(java.util.Arrays.asList(priority_option).indexOf(mList.get(0).getMaintenancePriority()));
                mode.setSelection(java.util.Arrays.asList(mode_list).indexOf(mList.get(0).getMode()));

                // Keeps the existing image url, so an update without a new gallery pick writes the
                // same url back.
                im1path = mList.get(0).getImgurl();
            }
        }

        // The search button and the VIN barcode image are looked up or declared but get no
        // listener here; onClick only serves the views registered in these lines.
        pickVehicle.setOnClickListener(this);
        btnBarcode.setOnClickListener(this);
        btn_VehicleSave.setOnClickListener(this);
        btn_VehicleUpdate.setOnClickListener(this);
        et_PurchaseDate.setOnClickListener(this);
        et_WarrantyDate.setOnClickListener(this);

        // Only the later setSoftInputMode call takes effect, so the keyboard starts hidden.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views registered in onCreate, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_VehicleSave:
                save();
                break;
            case R.id.btn_VehicleUpdate:
                update();
                break;
            case R.id.btn_vehicle:
                vehicleListDialog();
                break;
            case R.id.btn_barcode:
                // Without camera permission both branches request it with request code 119 and the
                // scan does not start on this tap; with permission granted the scanner opens at
                // once.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.CAMERA)) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.CAMERA},
                                119);
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.CAMERA},
                                119);
                    }
                } else {
                    scanBar();
                }
                break;
            // The date target has to be set before setDate because the picker callback reads it
            // only when a date is chosen.
            case R.id.et_PurchaseDate:
                dateSelcetion = "purchase";
                setDate();
                break;

            case R.id.et_WarrantyDate:
                dateSelcetion = "warranty";
                setDate();
                break;
        }
    }

    /**
     * Decodes the VIN currently in the VIN field through a public VIN decoding web service,
     * sending the model field as the model year, and fills the form from the JSON reply while a
     * blocking progress dialog is shown.
     */
    public void setvehicledetails() {

        progress_dialog.setMessage(getString(R.string.getting_data) + "....");
        progress_dialog.show();

        // The VIN becomes the path segment and the model field's text becomes the modelyear query
        // parameter.
        String url = "https://vpic.nhtsa.dot.gov/api/vehicles/decodevinvalues/" + et_VehicleVin.getText().toString() + "?format=json&modelyear=" + et_VehicleModel.getText().toString();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Results");

                    // Every element of Results writes the same fields, so the last element wins.
                    // The serial receives ManufacturerId, the model field is overwritten with
                    // ModelYear, the category gets VehicleType and the meter is reset to "0".
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String VehicleType = obj.getString("VehicleType");
                            String Make = obj.getString("Make");
                            String ManufacturerId = obj.getString("ManufacturerId");
                            String ModelYear = obj.getString("ModelYear");
                            String Manufacturer = obj.getString("Manufacturer");

                            et_VehicleSerial.setText(ManufacturerId);
                            et_VehicleName.setText(Make);
                            et_VehicleModel.setText(ModelYear);
                            et_VehicleCat.setText(VehicleType);
                            et_vehiclemake.setText(Manufacturer);
                            et_VehicleMeter.setText("0");
                        }
                    }
                    progress_dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout the dialog is closed and the form is left as it
                // was.
                progress_dialog.dismiss();
            }
        }) {
        };
        // 10000 ms timeout with one retry; Volley adds timeout times the multiplier on each retry,
        // so with 1.0 the retry waits 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each lookup creates its own request queue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the one shared progress dialog; because it cannot be cancelled it blocks the screen
     * until code dismisses it.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.inserting_data));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    /**
     * Add path: reads every field, validates, builds a new record with status "1" and archive "0",
     * inserts it and closes the screen.
     */
    protected void save() {

        String vehicle_category = et_VehicleCat.getText().toString();
        String vehicle_name = et_VehicleName.getText().toString();
        String vehicle_serialNO = et_VehicleSerial.getText().toString();
        String vehicle_modal = et_VehicleModel.getText().toString();
        String vehicle_vinno = et_VehicleVin.getText().toString();
        String trailer = et_trailer.getText().toString();
        String chassis_number = et_chassisnumber.getText().toString();
        String vehicleoertaor = et_VehicleOperator.getText().toString();
        String tank_size = et_tanksize.getText().toString();
        String manufacture = et_vehiclemake.getText().toString();
        String meter_reading = et_VehicleMeter.getText().toString();
        String meter_reading_unit = sp_meterReading.getSelectedItem().toString();
        String asset_value = et_AssetsValue.getText().toString();
        String purchase_date = et_PurchaseDate.getText().toString();
        String warranty_date = et_WarrantyDate.getText().toString();
        // Joining with "" turns a null selection into the text "null" instead of throwing.
        String mode_value = "" + mode.getSelectedItem();
        String priority_value = "" + sp_Priority.getSelectedItem().toString();

        // The order decides which field gets the error and focus: serial first, including the
        // duplicate lookup, then category, name, meter and model. The VIN is never checked here.
        if (!validateSerial(vehicle_serialNO))
            return;

        if (!validateCat(vehicle_category))
            return;

        if (!validateName(vehicle_name))
            return;

        if (!validateReading(meter_reading))
            return;

        if (!validateModel(vehicle_modal))
            return;

        HVI_VehiclesInv newVehicle = new HVI_VehiclesInv();
        // Each value is joined with "", so a null, such as a userEmail missing from SharedValue,
        // is stored as the text "null".
        newVehicle.setUser_email("" + userEmail);
        newVehicle.setVehicle_categoty("" + vehicle_category);
        newVehicle.setVehicleName("" + vehicle_name);
        newVehicle.setOdometer("" + meter_reading);
        newVehicle.setOdometer_unit("" + meter_reading_unit);
        newVehicle.setVehicleSerial("" + vehicle_serialNO);
        newVehicle.setVehicleModal("" + vehicle_modal);
        newVehicle.setVehicle_vin("" + vehicle_vinno);
        newVehicle.setVehicleOertaor("" + vehicleoertaor);
        newVehicle.setManufacture("" + manufacture);
        newVehicle.setImgurl("" + im1path);
        newVehicle.setMode("" + mode_value);
        newVehicle.setStatus("1");
        newVehicle.setAsset_value("" + asset_value);
        newVehicle.setPurchase_date("" + purchase_date);
        newVehicle.setWarrantyExpDate("" + warranty_date);
        newVehicle.setMaintenancePriority("" + priority_value);
        // Chassis number, trailer and tank size are stored as typed on the form.
        newVehicle.setChassis_number("" + chassis_number);
        newVehicle.setTrailer("" + trailer);
        newVehicle.setTank_size("" + tank_size);

        newVehicle.setVehicle_type("3");//3 for chasis
        // On insert the creation and modification stamps get the same time and user id.
        newVehicle.setCreatedDate("" + shared.getTime());
        newVehicle.setModifiedDate("" + shared.getTime());
        newVehicle.setCreatedBy("" + shared.getUserID());
        newVehicle.setModifiedBy("" + shared.getUserID());
        newVehicle.setArchive("0");

        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.insert(newVehicle);

        // Closing right after the insert hands control back to the calling screen.
        finish();

    }

    /**
     * Edit path: same field reading and validation as save, then a record that keeps the loaded
     * row's identity and creation data is written back through VehicleDB.update.
     */
    protected void update() {

        String vehicle_category = et_VehicleCat.getText().toString();
        String vehicle_name = et_VehicleName.getText().toString();
        String meter_reading = et_VehicleMeter.getText().toString();
        String meter_reading_unit = sp_meterReading.getSelectedItem().toString();
        String vehicle_serialNO = et_VehicleSerial.getText().toString();
        String vehicle_modal = et_VehicleModel.getText().toString();
        String vehicle_vinno = et_VehicleVin.getText().toString();
        String manufacture = et_vehiclemake.getText().toString();
        String trailer = et_trailer.getText().toString();
        String chassis_number = et_chassisnumber.getText().toString();
        String vehicleoertaor = et_VehicleOperator.getText().toString();
        String tank_size = et_tanksize.getText().toString();
        String mode_value = "" + mode.getSelectedItem();
        String asset_value = et_AssetsValue.getText().toString();
        String purchase_date = et_PurchaseDate.getText().toString();
        String warranty_date = et_WarrantyDate.getText().toString();
        String priority_value = "" + sp_Priority.getSelectedItem().toString();

        // Here the serial is only required to be non-blank; the duplicate lookup runs later and
        // only when the serial has changed.
        if (!validateSerialUpadte(vehicle_serialNO))
            return;

        if (!validateCat(vehicle_category))
            return;

        if (!validateName(vehicle_name))
            return;

        if (!validateReading(meter_reading))
            return;

        if (!validateModel(vehicle_modal))
            return;

        // Case is ignored, so keeping the record's own serial never counts as a clash. For
        // example, stored AB12 and field text ab12 skip the lookup, while AB13 must not match any
        // stored vehicle.
        if (!checkSerial.equalsIgnoreCase(vehicle_serialNO))
            if (!validateSerial(vehicle_serialNO))
                return;

        HVI_VehiclesInv updatedVehicle = new HVI_VehiclesInv();
        // mId, status, creation date, creator and location come from the loaded record so the
        // update keeps them, while modification time and user are refreshed.
        updatedVehicle.setmId("" + mList.get(0).getmId());
        updatedVehicle.setUser_email("" + userEmail);
        updatedVehicle.setVehicle_categoty("" + vehicle_category);
        updatedVehicle.setVehicleName("" + vehicle_name);
        updatedVehicle.setOdometer("" + meter_reading);
        updatedVehicle.setOdometer_unit("" + meter_reading_unit);
        updatedVehicle.setVehicleSerial("" + vehicle_serialNO);
        updatedVehicle.setVehicleModal("" + vehicle_modal);
        updatedVehicle.setVehicle_vin("" + vehicle_vinno);
        updatedVehicle.setVehicleOertaor("" + vehicleoertaor);
        updatedVehicle.setManufacture("" + manufacture);
        updatedVehicle.setImgurl("" + im1path);
        updatedVehicle.setMode("" + mode_value);
        updatedVehicle.setVehicle_type("3");

        updatedVehicle.setStatus("" + mList.get(0).getStatus());
        updatedVehicle.setAsset_value("" + asset_value);
        updatedVehicle.setPurchase_date("" + purchase_date);
        updatedVehicle.setWarrantyExpDate("" + warranty_date);
        updatedVehicle.setMaintenancePriority("" + priority_value);
        // As in save, trailer, chassis number and tank size are written as typed, and
        // archive is reset to "0".
        updatedVehicle.setTrailer("" + trailer);
        updatedVehicle.setChassis_number("" + chassis_number);
        updatedVehicle.setTank_size("" + tank_size);
        updatedVehicle.setArchive("0");
        updatedVehicle.setCreatedDate("" + mList.get(0).getCreatedDate());
        updatedVehicle.setCreatedBy("" + mList.get(0).getCreatedBy());
        updatedVehicle.setModifiedDate("" + shared.getTime());
        updatedVehicle.setModifiedBy("" + shared.getUserID());
        updatedVehicle.setLocation_id("" + mList.get(0).getLocation_id());
        updatedVehicle.setLat_long(mList.get(0).getLat_long());
        updatedVehicle.setGps_address(mList.get(0).getGps_address());
        updatedVehicle.setGps_last_updated(mList.get(0).getGps_last_updated());

        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.update(updatedVehicle, "2", "1");

        finish();
    }

    /**
     * Shows the chassis category strings as a single-choice list, with the inflated
     * expandable_listview layout as the dialog's view; tapping an item copies its text into the
     * category field.
     */
    public void vehicleListDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.expandable_listview, null);
        builder.setView(view);

        String[] vehicleArray = getResources().getStringArray(R.array.chassis);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, vehicleArray);


        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selectedItem = adapter.getItem(which);
                et_VehicleCat.setText(selectedItem);
            }
        });

        // Kept in the static field so setExpandableValue can close it.
        vehicleDialog = builder.create();
        vehicleDialog.show();
    }

    /**
     * Static entry point that dismisses the category dialog, writes the given name into the
     * category field and moves focus to the name field. vehicleListDialog has to have run first,
     * since vehicleDialog is otherwise null.
     */
    public static void setExpandableValue(String name) {

        vehicleDialog.dismiss();
        et_VehicleCat.setText(name);
        et_VehicleName.requestFocus();
    }

    /**
     * Requests camera permission if it is missing. With permission granted, API 23 and up goes
     * through VehiclePermissionsDispatcher, while older versions create a timestamped file and
     * start the capture with a file Uri under request code 123.
     */
    public void pickCamera() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        119);

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        119);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                VehiclePermissionsDispatcher.startCameraWithCheck(this);
            } else {

                Calendar cal = Calendar.getInstance();
                // The file name is the current time in milliseconds plus ".jpg", joined straight
                // onto the dir string.
                File file_name = new File(dir + cal.getTimeInMillis() + ".jpg");
                try {
                    // A failed createNewFile is ignored and the capture intent is still sent.
                    file_name.createNewFile();
                } catch (IOException e) {
                }
                outputFileUri = Uri.fromFile(file_name);

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(takePictureIntent, 123);
            }
        }
    }

    /**
     * Opens the scanner under request code 9001; onActivityResult puts the returned "barcode"
     * extra into the serial field.
     */
    public void scanBar() {
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        startActivityForResult(intent, 9001);
    }

    /**
     * Same scanner under request code 9002, whose result goes to the VIN field instead.
     */
    public void scanVinNo() {
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        startActivityForResult(intent, 9002);
    }

    /**
     * Builds and shows a yes/no dialog whose yes button opens a store search for a barcode scanner
     * package. If no store app can handle the Uri, the exception is caught and nothing happens;
     * the no button just closes the dialog.
     */
    private static androidx.appcompat.app.AlertDialog showDialog(final Activity act,
                                                                 CharSequence title, CharSequence message, CharSequence buttonYes,
                                                                 CharSequence buttonNo) {
        MaterialAlertDialogBuilder downloadDialog = new MaterialAlertDialogBuilder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:"
                        + "com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // Hmm, market is not installed
                }
            }
        });
        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        return downloadDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button closes the screen without saving anything.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each required-field validator works the same way: text that is blank after trimming sets the
     * "required" error and moves focus to the field, otherwise the error is cleared; the boolean
     * tells the caller whether to continue.
     */
    private boolean validateCat(String vehicle_category) {
        if (vehicle_category.trim().isEmpty()) {
            il_VehicleCat.setError(getString(R.string.required));
            et_VehicleCat.requestFocus();
            return false;
        } else {
            il_VehicleCat.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateName(String vehicle_name) {
        if (vehicle_name.trim().isEmpty()) {
            il_VehicleName.setError(getString(R.string.required));
            et_VehicleName.requestFocus();
            return false;
        } else {
            il_VehicleName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Also rejects a lone "." so a meter field that holds only the decimal point cannot be
     * submitted; the error appears on il_VehicleType.
     */
    private boolean validateReading(String meter_reading) {
        if (meter_reading.trim().isEmpty() || meter_reading.equals(".")) {
            il_VehicleType.setError(getString(R.string.required));
            et_VehicleMeter.requestFocus();
            return false;
        } else {
            il_VehicleType.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateVin(String vehicle_vinno) {
        if (vehicle_vinno.trim().isEmpty()) {
            il_VehicleVin.setError(getString(R.string.required));
            et_VehicleVin.requestFocus();
            return false;
        } else {
            il_VehicleVin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * On top of being non-blank, the serial must not match any stored vehicle. The lookup runs
     * before the blank check, so it is issued even for empty text.
     */
    private boolean validateSerial(String vehicle_serialNO) {
        VehicleDB vehicleDB = new VehicleDB(this);
        List<HVI_VehiclesInv> mList = vehicleDB.getVehicleFromSerial(vehicle_serialNO);
        if (vehicle_serialNO.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else if (mList.size() > 0) {
            il_VehicleSerial.setError(getString(R.string.VehicleExist));
            et_VehicleSerial.requestFocus();
            return false;
        } else {
            il_VehicleSerial.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Update-path check without the duplicate lookup; update() adds that lookup only for a changed
     * serial.
     */
    private boolean validateSerialUpadte(String vehicle_serialNO) {
        if (vehicle_serialNO.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else {
            il_VehicleSerial.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateSerialUpdate(String vehicle_serialNO) {
        if (vehicle_serialNO.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else {
            il_VehicleSerial.setErrorEnabled(false);
        }
        return true;
    }


    private boolean validateModel(String vehicle_modal) {
        if (vehicle_modal.trim().isEmpty()) {
            il_VehicleModel.setError(getString(R.string.required));
            et_VehicleModel.requestFocus();
            return false;
        } else {
            il_VehicleModel.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Any IOException from building the capture intent is dropped, so the user sees no message.
     */
    public void startCamera() {
        try {
            dispatchTakePictureIntent();
        } catch (IOException e) {
        }
    }

    /**
     * Shows an allow/deny prompt; proceed and cancel resume or abandon the pending
     * PermissionsDispatcher permission request.
     */
    public void showRationaleForCamera(final PermissionRequest request) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setMessage(R.string.ExtranalStoragePermission)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Results are forwarded to VehiclePermissionsDispatcher so that it can finish any pending
     * camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VehiclePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Creates an empty uniquely named JPEG in dir, named "JPEG_" plus the yyyyMMdd_HHmmss stamp
     * and "_", followed by the random part createTempFile adds and ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(dir);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The "file:" prefix makes the stored value usable as a Uri string rather than a bare
        // path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the capture only if some app can handle it and a file could be created. The camera
     * writes through a FileProvider content Uri under the app's provider authority, with request
     * code 11.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.sylanex.truckinspection.provider",
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 11);
            }
        }
    }

    /**
     * Routes results by request code: 9001 fills the serial, 9002 fills the VIN, 11 takes a camera
     * photo and 555 reads a gallery pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            // Any other result code or missing data, including a cancelled scan, shows the failure
            // toast.
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                String barCode = data.getStringExtra("barcode");
                et_VehicleSerial.setText(barCode);
            } else {
                Toast.makeText(this, R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == 9002) {
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                String barCode = data.getStringExtra("barcode");
                et_VehicleVin.setText(barCode);
            } else {
                Toast.makeText(this, R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
            }
        }

        // Code 11 is the camera started in dispatchTakePictureIntent; the photo is in the file
        // that mCurrentPhotoPath names, which save and update then write as the image url.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            im1path = Uri.parse(mCurrentPhotoPath).getPath();
        }

        // Resolves the picked content Uri to a file path through the MediaStore DATA column and
        // stores it in im1path, which save and update then write as the image url.
        if (requestCode == 555 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            im1path = picturePath;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of each dimension, so a 4000x3000 image becomes
            // 1000x750, and ALPHA_8 keeps one byte per pixel.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);

            if (requestCode == 0 && resultCode == RESULT_OK) {
                String barCode = data.getStringExtra("SCAN_RESULT");
                String barcodeFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                et_VehicleSerial.setText(barCode);
            }
        }
    }

    /**
     * Measures the view at wrap-content height, starts it at 1 pixel and grows it linearly over
     * 600 ms. For a target of 300, a frame at interpolatedTime 0.5 sets 150.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is set before the view becomes visible so the first frame does not draw it at
        // full size.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height switches to WRAP_CONTENT, so later content changes
                // still resize the section.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(600);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the current measured height to zero over 600 ms and sets GONE on the last
     * frame; a start height of 300 gives 225 at interpolatedTime 0.25.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame leaves the height at its last value, which expand replaces with
                // 1 before the next show.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(600);
        v.startAnimation(a);
    }

    /**
     * Opens a date picker on today's date and writes the choice as dd-Mon-year into the field
     * named by dateSelcetion; day 5 with month index 2 gives "05-Mar-" followed by the year.
     */
    private void setDate() {
        int mYear, mMonth, mDay;
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String month = theMonth(monthOfYear);
                        // Day and year are read from the picker view, while the month comes from
                        // the zero-based monthOfYear argument.
                        int day = view.getDayOfMonth();
                        String ddate = day + "";
                        // Single-digit days get a leading zero so the day part is always two
                        // characters.
                        if (day < 10) {
                            ddate = "0" + day;
                        }
                        // Any value other than "purchase" sends the date to the warranty field.
                        if (dateSelcetion.equals("purchase")) {
                            et_PurchaseDate.setText(ddate + "-" + month
                                    + "-" + view.getYear());
                        } else {
                            et_WarrantyDate.setText(ddate + "-" + month
                                    + "-" + view.getYear());
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Maps a zero-based month index to a three-letter English abbreviation, 0 to Jan and 11 to
     * Dec; an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr",
                "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
                "Dec"};
        return monthNames[month];
    }
}
