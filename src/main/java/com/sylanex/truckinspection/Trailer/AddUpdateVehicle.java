/*
 * Lets the user create a new trailer record or edit an existing one in the local VehicleDB. The
 * form is filled from text fields, spinners, date pickers, a category list dialog, a barcode
 * scanner and camera or gallery photos. onCreate reads the "update" and "id" intent extras; in
 * update mode it loads the stored row into mList and fills the form, otherwise the form starts
 * empty. The save and update buttons read every field and run the validators in a fixed order that
 * stops at the first failure. They then build an HVI_VehiclesInv, write it through VehicleDB and
 * close the screen. Photo and scan results come back through onActivityResult, which stores the
 * image path in im1path or the scanned code in the serial field, so a picture must arrive before
 * saving for it to be stored.
 */
package com.sylanex.truckinspection.Trailer;

import android.Manifest;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class AddUpdateVehicle extends BaseActivity implements View.OnClickListener {

    Spinner mode, sp_Priority, sp_meterReading;
    ImageView pickVehicle, btnBarcode, btnVinBarcode;
    ImageView cancel, im1;
    /**
     * Set only on devices below Android M, by pickCamera, to the file the camera app writes into.
     */
    Uri outputFileUri;
    /**
     * Rows loaded by id in update mode; update reads item 0 for the id, status, creation data and
     * GPS fields it carries over, so it relies on this having been filled in onCreate.
     */
    List<HVI_VehiclesInv> mList;
    private TextInputLayout il_VehicleName, il_VehicleCat, il_VehicleType, il_vehiclemake;
    private TextInputLayout il_VehicleSerial, il_VehicleModel, il_VehicleVin;
    /**
     * im1path is the picture path saved with the record: it starts empty, takes the stored value
     * in update mode and is replaced by camera or gallery results. dir is the picture folder made
     * in onCreate.
     */
    String im1path = "", dir;
    /**
     * Static so that the static setExpandableValue can reach the category and name fields.
     */
    static EditText et_VehicleCat;
    static EditText et_VehicleName;
    EditText et_vehiclemake;
    EditText et_VehicleMeter;
    EditText et_VehicleSerial;
    EditText et_VehicleModel;
    EditText et_VehicleVin;
    EditText et_PurchaseDate;
    EditText et_AssetsValue;
    EditText et_WarrantyDate;
    EditText et_VehicleOperator;
    String userEmail;
    /**
     * Static so that setExpandableValue can dismiss the category dialog opened by
     * vehicleListDialog.
     */
    static AlertDialog vehicleDialog;
    MaterialButton btn_VehicleSave, btn_VehicleUpdate;
    ProgressDialog progress_dialog;
    public String select;
    TextView btn_search;
    RelativeLayout optional_collapse;
    LinearLayout optional_layout;
    /**
     * Serial of the loaded record; update runs the duplicate lookup only when the entered serial
     * differs from this one, ignoring case.
     */
    String checkSerial;
    TextView vTitle;
    String vehicle_name;
    SharedValue shared;
    /**
     * Tells the shared date-picker callback which field to fill: "purchase" fills the purchase
     * date, any other value fills the warranty date.
     */
    static String dateSelcetion = "purchase";
    /**
     * A file: URI string for the last file made by createImageFile; onActivityResult turns it back
     * into a plain path for im1path.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_trailer);

        /*get Vehicle name */
        shared = new SharedValue(this);
        // The trailing space lets the serial hint read as the name followed by #.
        vehicle_name = shared.getValue("vehicle_name", getString(R.string.trailer)) + " ";
        /*get user email*/
        userEmail = shared.getValue("userEmail", null);

        /*progress bar*/
        progressStuff();

        /*make image directory to save picture*/
        dir = new MakeDirectory().getDirectory(this, "Vehicle Pictures").toString();

        /*title*/
        vTitle = findViewById(R.id.vTitle);

        /*setup edit text*/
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
        et_vehiclemake = findViewById(R.id.et_vehiclemake);
        /*setup text input layout*/
        il_VehicleVin = findViewById(R.id.il_VehicleVin);
        il_vehiclemake = findViewById(R.id.il_vehiclemake);


        /*setup spinner*/
        mode = findViewById(R.id.sp_mode);
        sp_Priority = findViewById(R.id.sp_Priority);


        /*setup image view*/
        pickVehicle = findViewById(R.id.btn_vehicle);
        btnBarcode = findViewById(R.id.btn_barcode);

        il_VehicleName = findViewById(R.id.il_VehicleName);

        /*setup Spinner*/
        sp_meterReading = findViewById(R.id.sp_meterReading);

        il_VehicleCat = findViewById(R.id.il_VehicleCat);
        il_VehicleName = findViewById(R.id.il_VehicleName);
        il_VehicleType = findViewById(R.id.il_VehicleType);
        il_VehicleSerial = findViewById(R.id.il_VehicleSerial);
        il_VehicleModel = findViewById(R.id.il_VehicleModel);
        TextView unique = findViewById(R.id.unique);
        btn_search = findViewById(R.id.btn_search);
        il_VehicleSerial.setHint(vehicle_name + "#");
        btn_VehicleSave = findViewById(R.id.btn_VehicleSave);
        btn_VehicleUpdate = findViewById(R.id.btn_VehicleUpdate);

        optional_collapse = findViewById(R.id.optional_collapse);
        optional_layout = findViewById(R.id.optional_layout);


        // Tapping the header toggles the optional section, collapsing it while visible and
        // expanding it otherwise; both animations run for 600 ms.
        optional_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optional_layout.getVisibility() == View.VISIBLE) {

                    AddUpdateVehicle.collapse(optional_layout);

                } else {
                    AddUpdateVehicle.expand(optional_layout);
                }
            }
        });


        /*cancel button*/
        cancel = findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The launching intent must carry an "update" extra, because des is dereferenced without a
        // null check; only the exact value "update" switches to edit mode.
        Intent i = getIntent();
        String getId = i.getStringExtra("id");
        String des = i.getStringExtra("update");
        String[] priorityArray = getResources().getStringArray(R.array.priority);


        // Update vehicle
        if (des.equals("update")) {
            vTitle.setText(R.string.update_trailer);

            /*setup button*/
            btn_VehicleSave.setVisibility(View.GONE);
            btn_VehicleUpdate.setVisibility(View.VISIBLE);
            //get vehicle data from database
            mList = new VehicleDB(this).getVehicle(getId);
            // An id with no stored row leaves the form blank while the update button is still
            // shown.
            if (mList.size() != 0) {

                String[] modeArray = getResources().getStringArray(R.array.mode);
                String[] meterArray = getResources().getStringArray(R.array.meter);

                // Any exception while restoring the meter unit and reading is swallowed, so the
                // rest of the form still fills.
                try {
                    sp_meterReading.setSelection(Arrays.asList(meterArray).indexOf(mList.get(0).getOdometer_unit()));
                    et_VehicleMeter.setText(mList.get(0).getOdometer());
                } catch (Exception e) {
                }
                /*Setup value into edit text*/
                et_VehicleSerial.setEnabled(false);
                checkSerial = mList.get(0).getVehicleSerial();
                et_VehicleCat.setText(mList.get(0).getVehicle_categoty());
                et_VehicleName.setText(mList.get(0).getVehicleName());
                et_VehicleSerial.setText(mList.get(0).getVehicleSerial());
                et_VehicleModel.setText(mList.get(0).getVehicleModal());
                et_VehicleVin.setText(mList.get(0).getVehicle_vin());
                et_vehiclemake.setText(mList.get(0).getManufacture());

                et_VehicleOperator.setText(mList.get(0).getVehicleOertaor());
                et_AssetsValue.setText(mList.get(0).getAsset_value());
                et_PurchaseDate.setText(mList.get(0).getPurchase_date());
                et_WarrantyDate.setText(mList.get(0).getWarrantyExpDate());
                // Spinners are positioned by finding the stored text in the same string arrays
                // that feed them.
                sp_Priority.setSelection(Arrays.asList(priorityArray).indexOf(mList.get(0).getMaintenancePriority()));

                mode.setSelection(Arrays.asList(modeArray).indexOf(mList.get(0).getMode()));

                /*Setup image path*/
                im1path = mList.get(0).getImgurl();
            }
        }

        /*setup click listener*/
        pickVehicle.setOnClickListener(this);
        btnBarcode.setOnClickListener(this);
        btn_VehicleSave.setOnClickListener(this);
        btn_VehicleUpdate.setOnClickListener(this);
        et_VehicleVin.setOnClickListener(this);
        et_PurchaseDate.setOnClickListener(this);
        et_WarrantyDate.setOnClickListener(this);

        // Each call replaces the soft-input mode, so the window ends with the keyboard hidden when
        // the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_vehicle:
                vehicleListDialog();
                break;

            //barcode scanner
            case R.id.btn_barcode:

                // Without camera permission this press only asks for it under request code 119 and
                // does not open the scanner; with permission it goes straight to scanBar.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 119);

                    } else {

                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 119);
                    }
                } else {

                    scanBar();

                }
                break;

            case R.id.btn_VehicleSave:
                save();
                break;

            case R.id.btn_VehicleUpdate:
                update();
                break;
            // The static selector is set before the picker opens so its callback knows which field
            // to fill.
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
     * Looks the VIN up in the public NHTSA vPIC decode service, sending the model field as the
     * model year. It fills serial, name, model, category and make from the reply and resets the
     * meter to 0, with the progress dialog shown while the request runs.
     */
    public void setvehicledetails() {
        progress_dialog.setMessage(getString(R.string.getting_data) + "....");
        progress_dialog.show();

        String u = "https://vpic.nhtsa.dot.gov/api/vehicles/decodevinvalues/" + et_VehicleVin.getText().toString() + "?format=json&modelyear=" + et_VehicleModel.getText().toString();
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, u, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject responseJsonObject = new JSONObject(response);//The returned JSON String in to JsonObject

                    JSONArray jsonArray = responseJsonObject.getJSONArray("Results");

                    // Each result overwrites the same fields, so with several results the last one
                    // wins; an empty array leaves the form as it was.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject postJsonObject = jsonArray.getJSONObject(i);

                            String VehicleType = postJsonObject.getString("VehicleType");
                            String Make = postJsonObject.getString("Make");
                            String ManufacturerId = postJsonObject.getString("ManufacturerId");
                            String ModelYear = postJsonObject.getString("ModelYear");
                            String Manufacturer = postJsonObject.getString("Manufacturer");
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
                    // A missing Results array or a missing key ends here; each path must dismiss
                    // the dialog because it cannot be cancelled by the user.
                    e.printStackTrace();
                    progress_dialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only close the dialog and leave the form unchanged.
                progress_dialog.dismiss();
            }
        }) {
        };
        // Each attempt times out after 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for every lookup.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsObjRequest);

    }


    /**
     * Builds the shared progress dialog once in onCreate; setvehicledetails depends on it
     * existing. It is not cancelable, so it closes only where code calls dismiss.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setTitle(getResources().getString(R.string.pleaseWait));
        progress_dialog.setMessage(getString(R.string.getting_data));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }

    /**
     * Reads every field, then validates serial, category, name, meter reading and model in that
     * order. The first failure shows its error, moves focus and returns without saving. On success
     * it inserts a new row and closes the screen.
     */
    protected void save() {
        String cat = et_VehicleCat.getText().toString();
        String name = et_VehicleName.getText().toString();
        String vehiclemake = et_vehiclemake.getText().toString();
        String meter = et_VehicleMeter.getText().toString();
        String meterUnit = sp_meterReading.getSelectedItem().toString();
        String serial = et_VehicleSerial.getText().toString();
        String model = et_VehicleModel.getText().toString();
        String vin = et_VehicleVin.getText().toString();
        String operator = et_VehicleOperator.getText().toString();
        String mod = mode.getSelectedItem() + "";
        String assetsValue = et_AssetsValue.getText().toString();
        String purchaseDate = et_PurchaseDate.getText().toString();
        String warrantyExpDate = et_WarrantyDate.getText().toString();
        String priority = sp_Priority.getSelectedItem().toString() + "";


        // For a new record the serial must be non-blank and not already stored.
        if (!validateSerial(serial)) {
            return;
        }
        if (!validateCat(cat)) {
            return;
        }
        if (!validateName(name)) {
            return;
        }
        if (!validateReading(meter)) {
            return;
        }
        if (!validateModel(model)) {
            return;
        }

        // New rows get status 1, vehicle type 2 and archive 0, and the created and modified time
        // and user are the same values. Adding "" turns a null value such as a missing email into
        // the text "null".
        HVI_VehiclesInv mNew = new HVI_VehiclesInv();
        mNew.setUser_email(userEmail + "");
        mNew.setVehicle_categoty(cat + "");
        mNew.setVehicleName(name + "");
        mNew.setOdometer(meter + "");
        mNew.setOdometer_unit(meterUnit + "");
        mNew.setVehicleSerial(serial + "");
        mNew.setVehicleModal(model + "");
        mNew.setVehicle_vin(vin + "");
        mNew.setVehicleOertaor(operator + "");

        mNew.setImgurl(im1path + "");
        mNew.setMode(mod + "");
        mNew.setStatus("1");
        mNew.setVehicle_type("2");
        mNew.setAsset_value(assetsValue + "");
        mNew.setPurchase_date(purchaseDate + "");
        mNew.setWarrantyExpDate(warrantyExpDate + "");
        mNew.setMaintenancePriority(priority + "");
        mNew.setChassis_number("");
        mNew.setTrailer("");
        mNew.setTank_size("");
        mNew.setManufacture(vehiclemake + "");
        mNew.setCreatedDate(shared.getTime() + "");
        mNew.setModifiedDate(shared.getTime() + "");
        mNew.setCreatedBy(shared.getUserID() + "");
        mNew.setModifiedBy(shared.getUserID() + "");
        mNew.setArchive("0");
        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.insert(mNew);

        finish();
    }

    /**
     * Reads the same fields and runs the same checks as save, except that the serial only has to
     * be non-blank unless it was changed. The row keeps its id, status, creation date and creator,
     * location and GPS fields from the loaded record.
     */
    protected void update() {
        String cat = et_VehicleCat.getText().toString();
        String name = et_VehicleName.getText().toString();
        String vehiclemake = et_vehiclemake.getText().toString();
        String meter = et_VehicleMeter.getText().toString();
        String meterUnit = sp_meterReading.getSelectedItem().toString();
        String serial = et_VehicleSerial.getText().toString();
        String model = et_VehicleModel.getText().toString();
        String vin = et_VehicleVin.getText().toString();
        String operator = et_VehicleOperator.getText().toString();
        String modes = "" + mode.getSelectedItem();
        String assetsValue = et_AssetsValue.getText().toString();
        String purchaseDate = et_PurchaseDate.getText().toString();
        String warrantyExpDate = et_WarrantyDate.getText().toString();
        String priority = "" + sp_Priority.getSelectedItem().toString();

        if (!validateSerialUpadte(serial)) {
            return;
        }
        if (!validateCat(cat)) {
            return;
        }
        if (!validateName(name)) {
            return;
        }
        if (!validateReading(meter)) {
            return;
        }
        if (!validateModel(model)) {
            return;
        }

        // A serial equal to the stored one, ignoring case, skips the lookup, which would otherwise
        // find this very record and fail as a duplicate.
        if (!checkSerial.equalsIgnoreCase(serial) && !validateSerial(serial)) {
            return;
        }
        HVI_VehiclesInv mNew = new HVI_VehiclesInv();
        mNew.setmId(mList.get(0).getmId() + "");
        mNew.setUser_email(userEmail + "");
        mNew.setVehicle_categoty(cat + "");
        mNew.setVehicleName(name + "");
        mNew.setOdometer(meter + "");
        mNew.setOdometer_unit(meterUnit + "");
        mNew.setVehicleSerial(serial + "");
        mNew.setVehicleModal(model + "");
        mNew.setVehicle_vin(vin + "");
        mNew.setVehicleOertaor(operator + "");
        mNew.setImgurl(im1path + "");
        mNew.setMode(modes + "");
        mNew.setVehicle_type("2");
        // Status is carried over from the stored row rather than set to 1 as in save.
        mNew.setStatus(mList.get(0).getStatus() + "");
        mNew.setAsset_value(assetsValue + "");
        mNew.setPurchase_date(purchaseDate + "");
        mNew.setWarrantyExpDate(warrantyExpDate + "");
        mNew.setMaintenancePriority(priority + "");
        mNew.setTrailer("");
        mNew.setChassis_number("");
        mNew.setTank_size("");
        mNew.setManufacture(vehiclemake + "");
        mNew.setCreatedDate(mList.get(0).getCreatedDate() + "");
        mNew.setCreatedBy(mList.get(0).getCreatedBy() + "");
        mNew.setArchive("0");
        mNew.setModifiedDate(shared.getTime() + "");
        mNew.setModifiedBy(shared.getUserID() + "");
        mNew.setLocation_id(mList.get(0).getLocation_id() + "");
        mNew.setLat_long(mList.get(0).getLat_long());
        mNew.setGps_address(mList.get(0).getGps_address());
        mNew.setGps_last_updated(mList.get(0).getGps_last_updated());

        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.update(mNew, "2", "1");
        finish();
    }

    //dialog expandable
    public void vehicleListDialog() {
        // Shows the categories from R.array.trailer as a single-choice list; a tap writes the
        // chosen name into the category field, and the builder closes the dialog on that tap.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(getLayoutInflater().inflate(R.layout.expandable_listview, null));

        String[] vehicleArray = getResources().getStringArray(R.array.trailer);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice,
                android.R.id.text1, vehicleArray);

        mBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String strName = adapter.getItem(i);
                et_VehicleCat.setText(strName);
            }
        });

        // Kept in the static field so setExpandableValue can dismiss it later.
        vehicleDialog = mBuilder.create();
        vehicleDialog.show();
    }

    //get result from dialog
    public static void setExpandableValue(String vehicleCat) {
        // Works only after vehicleListDialog has set vehicleDialog and onCreate has set the static
        // fields; otherwise the dereference throws. It closes the list, fills the category and
        // moves focus to the name field.
        vehicleDialog.dismiss();
        et_VehicleCat.setText(vehicleCat);
        et_VehicleName.requestFocus();
    }

    /**
     * Asks for camera permission if it is missing, under code 119. With permission, Android M and
     * later hand off to VehiclePermissionsDispatcher, while older versions start the camera
     * directly with result code 123.
     */
    public void pickCamera() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 119);
            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 119);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                VehiclePermissionsDispatcher.startCameraWithCheck(this);
            } else {
                Calendar c = Calendar.getInstance();
                // The path is dir followed directly by the current time in milliseconds and .jpg;
                // an IOException from creating the file is ignored.
                String pictureImagePath = dir + c.getTimeInMillis() + ".jpg";
                File file = new File(pictureImagePath);
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
                outputFileUri = Uri.fromFile(file);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(cameraIntent, 123);
            }
        }
    }

    /**
     * The result returns to onActivityResult under code 9001, which puts the scanned value into
     * the serial field.
     */
    public void scanBar() {
        Intent i = new Intent(this, BarcodeCaptureActivity.class);
        startActivityForResult(i, 9001);
    }

    /**
     * Shows a yes/no dialog whose yes button opens a store search for a barcode scanner app. If no
     * app handles the market link, the click does nothing, and the no button only closes the
     * dialog.
     */
    private static androidx.appcompat.app.AlertDialog showDialog(final Activity act, CharSequence title,
                                          CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {
        MaterialAlertDialogBuilder downloadDialog = new MaterialAlertDialogBuilder(act);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://search?q=pname:" + "com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    act.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        return downloadDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar home button closes the screen without saving.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each validator of this shape shows the required error on its layout and focuses its field
     * when the trimmed value is empty, and otherwise clears the error and returns true.
     */
    private boolean validateCat(String name) {
        if (name.trim().isEmpty()) {
            il_VehicleCat.setError(getString(R.string.required));
            et_VehicleCat.requestFocus();
            return false;
        } else {
            il_VehicleCat.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateName(String name) {
        if (name.trim().isEmpty()) {
            il_VehicleName.setError(getString(R.string.required));
            et_VehicleName.requestFocus();
            return false;
        } else {
            il_VehicleName.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Rejects blank input and a lone decimal point; the error shows on il_VehicleType while focus
     * goes to the meter field.
     */
    private boolean validateReading(String type) {
        if (type.trim().isEmpty() || type.equals(".")) {
            il_VehicleType.setError(getString(R.string.required));
            et_VehicleMeter.requestFocus();
            return false;
        } else {
            il_VehicleType.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateVin(String vin) {
        if (vin.trim().isEmpty()) {
            il_VehicleVin.setError(getString(R.string.required));
            et_VehicleVin.requestFocus();
            return false;
        } else {
            il_VehicleVin.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Looks up stored rows with this serial first; a blank value fails as required, and any match
     * fails as an existing vehicle.
     */
    private boolean validateSerial(String vehicleSerial) {

        List<HVI_VehiclesInv> mList = new VehicleDB(this).getVehicleFromSerial(vehicleSerial);
        if (vehicleSerial.trim().isEmpty()) {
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
     * Checks only that the serial is non-blank, with no database lookup.
     */
    private boolean validateSerialUpadte(String vehicleSerial) {

        if (vehicleSerial.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else {
            il_VehicleSerial.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateSerialUpdate(String vehicleSerial) {

        if (vehicleSerial.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else {
            il_VehicleSerial.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateModel(String model) {
        if (model.trim().isEmpty()) {
            il_VehicleModel.setError(getString(R.string.required));
            et_VehicleModel.requestFocus();
            return false;
        } else {
            il_VehicleModel.setErrorEnabled(false);
        }
        return true;
    }

    //permission
    public void startCamera() {
        // An IOException while preparing the photo file is dropped, and in that case no camera is
        // opened.
        try {
            dispatchTakePictureIntent();
        } catch (IOException e) {
        }
    }


    /**
     * Explains the permission before asking; allow continues the pending request and deny cancels
     * it.
     */
    public void showRationaleForCamera(final PermissionRequest request) {
        new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.ExtranalStoragePermission)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the dispatcher so the permission requests it started can continue.
        VehiclePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The name is JPEG_ plus a yyyyMMdd_HHmmss stamp and an underscore, to which createTempFile
     * adds a unique number before .jpg; the dir folder must already exist.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                new File(dir)      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Does nothing when no app handles ACTION_IMAGE_CAPTURE. The FileProvider authority must match
     * a provider declared for the app, and the result returns under code 11.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // createImageFile runs a second time here, so the camera writes into this newer
                // file, which is also the one mCurrentPhotoPath now names.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.sylanex.truckinspection.provider",
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 11);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a SUCCESS result with data fills the serial from the "barcode" extra; anything else
        // shows the failure toast.
        if (requestCode == 9001) {//for scan bar
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                String barcode = data.getStringExtra("barcode");
                et_VehicleSerial.setText(barcode);
            } else {
                Toast.makeText(this, R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
            }
        }


        // Code 11 is the camera started in dispatchTakePictureIntent; the photo is in the file
        // that mCurrentPhotoPath names, which save and update then write as the image url.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            im1path = Uri.parse(mCurrentPhotoPath).getPath();
        }

        // For a gallery pick, the content URI is resolved to a file path through the MediaStore
        // DATA column, and that path becomes im1path.
        if (requestCode == 555 && resultCode == RESULT_OK && data != null) {
            //get image
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String filePath = cursor.getString(columnIndex);
            cursor.close();
            im1path = filePath;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so a 4000 by 3000
            // photo decodes as 1000 by 750.
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            im1.setImageBitmap(bitmap);

            //get bar code
            if (requestCode == 0 && resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");
                et_VehicleSerial.setText(contents);
            }
        }
    }





    /**
     * Measures the view's full height, sets it to 1 pixel and grows it over 600 ms; for a target
     * of 400, halfway gives 200. At the end the height becomes WRAP_CONTENT so later content
     * changes still resize it.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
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
     * Shrinks from the current measured height toward zero over 600 ms, so 400 at a quarter of the
     * way gives 300, then hides the view with GONE. The last height stays on the layout params,
     * and expand overwrites it before showing the view again.
     */
    public static void collapse(final View v) {

        // get the initial height of the view
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {

            @Override
            protected void applyTransformation(
                    float interpolatedTime, Transformation t) {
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
     * Opens a date picker at today's date and writes the choice as a two-digit day, a three-letter
     * month and the year, joined by dashes; day 5 in month index 2 gives 05-Mar- followed by the
     * year.
     */
    private void setDate() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

// Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String themonth = theMonth(monthOfYear);
                        int tDay = view.getDayOfMonth();
                        String theDayString = tDay + "";

                        // Display Selected date in textbox
                        if (tDay < 10) {
                            theDayString = "0" + tDay;
                        }


                        if (dateSelcetion.equals("purchase")) {
                            et_PurchaseDate.setText(theDayString + "-" + themonth + "-"
                                    + view.getYear());
                        } else {
                            et_WarrantyDate.setText(theDayString + "-" + themonth + "-"
                                    + view.getYear());
                        }

                    }
                }, mYear, mMonth, mDay);
        dpd.show();

    }

    /**
     * Maps the picker's zero-based month, 0 to 11, to a short name; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
                "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month];
    }


}
