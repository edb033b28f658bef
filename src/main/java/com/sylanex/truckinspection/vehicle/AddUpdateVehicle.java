/*
 * Provides the form for adding a vehicle record or editing one in the local VehicleDB store.
 * onCreate reads the "update" and "id" extras. In edit mode it loads the record into mList, fills
 * the form, locks the serial field and keeps the original serial in checkSerial, and update()
 * later reads all of these. Save and update both read every field and run the validators in a
 * fixed order that stops at the first failure. They then build an HVI_VehiclesInv, write it and
 * close the screen. Fields can also be filled by a VIN lookup over Volley, a barcode scan, a
 * category list dialog, date pickers and a camera capture whose file path becomes the image url.
 */
package com.sylanex.truckinspection.vehicle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.LayoutInflater;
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

/**
 * One onClick(View) serves the save, update, barcode, category and date views by switching on the
 * view id. The email, collapse, cancel and VIN-search views each get their own anonymous listener
 * in onCreate.
 */
public class AddUpdateVehicle extends BaseActivity implements View.OnClickListener {

    /**
     * Text input wrappers that the validators use to show or clear an error under their fields.
     */
    private TextInputLayout il_VehicleCat ,
            il_VehicleName , il_VehicleSerial , il_VehicleType , il_VehicleModel , il_VehicleVin
             , il_last_service_date , il_lastservicereading,il_vehiclemake, il_trailer,il_ChassisNumber,il_TankSize;

    /**
     * im1path starts as "" so a record saved without a photo stores an empty image url.
     * mCurrentPhotoPath carries a "file:" prefix set in createImageFile. checkSerial is filled
     * only in edit mode. vehicle_name ends with a space so it reads well as a prefix.
     */
    String mCurrentPhotoPath,dir,im1path="",checkSerial,vehicle_name,userEmail,location_id;
    RelativeLayout optional_collapse;
    ImageView pickVehicle,btnBarcode, cancel, im1,btnVinBarcode;
    /**
     * Filled only in edit mode. update() reads element 0 for the id, status, creation and location
     * values that the form does not show.
     */
    List<HVI_VehiclesInv> mList;
    /**
     * Static so the static setExpandableValue can reach them; they point at the views of the most
     * recently created instance.
     */
    static EditText et_VehicleCat,et_VehicleName;
    EditText et_VehicleSerial, et_VehicleModel,
            et_last_service_date,et_last_meter_reading,et_VehicleOperator,et_VehicleVin,et_AssetsValue,
            et_PurchaseDate, et_WarrantyDate ;
    EditText et_vehiclemake,et_VehicleMeter,et_TankSize,et_ChassisNumber,et_trailer;
    MaterialButton btn_VehicleSave, btn_VehicleUpdate;
    Spinner sp_Priority,sp_meterReading,mode;
    /**
     * Set by vehicleListDialog and dismissed by setExpandableValue, so that method needs the list
     * dialog to have been created first.
     */
    static AlertDialog vehicleDialog;
    LinearLayout optional_layout;
    /**
     * Set only by the camera path used below Android M in pickCamera.
     */
    Uri outputFileUri;
    TextView btn_search,vTitle;
    private Context mContext;
    public String select;
    ProgressDialog progress_dialog;
    private int month;
    /**
     * Static flag telling the date-picker listener which field to write. onClick sets it to
     * "purchase" or "warranty" just before setDate.
     */
    static String dateSelcetion="purchase";
    SharedValue shared;

    /**
     * Request code for the barcode scanner. onActivityResult writes a result with this code into
     * the serial field, while code 9002 goes to the VIN field.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;

    /**
     * Shared values are read before the views are bound because the serial hint and the title both
     * use vehicle_name. The progress dialog is built early because the VIN lookup shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_add_update);
        shared = new SharedValue(this);
        // A stored name of "Truck" becomes "Truck ", so the serial hint set later reads "Truck #".
        vehicle_name=shared.getValue("vehicle_name",getString(R.string.truck))+" ";
        // A missing email stays null and shows up as the text "null" wherever it is joined into a
        // string below.
        userEmail=shared.getValue("userEmail",null);
        location_id=shared.getValue("location_id","Default-001");
        progressStuff();
        // Holds the picture directory path as a string; createImageFile and the older camera path
        // build photo files inside it.
        dir =  new MakeDirectory().getDirectory(this, "Vehicle Pictures").toString();
        vTitle  = findViewById(R.id.vTitle);
        et_VehicleCat =  findViewById(R.id.et_VehicleCat);
        et_VehicleName =  findViewById(R.id.et_VehicleName);
        et_VehicleSerial =  findViewById(R.id.et_VehicleSerial);
        et_VehicleMeter =  findViewById(R.id.et_VehicleMeter);
        et_VehicleModel =  findViewById(R.id.et_VehicleModel);
        et_VehicleVin =  findViewById(R.id.et_VehicleVin);
        et_VehicleOperator =  findViewById(R.id.et_VehicleOperator);
        et_AssetsValue =  findViewById(R.id.et_AssetsValue);
        et_PurchaseDate =  findViewById(R.id.et_PurchaseDate);
        et_WarrantyDate =  findViewById(R.id.et_WarrantyDate);
        il_vehiclemake = findViewById(R.id.il_vehiclemake);
        il_VehicleVin = findViewById(R.id.il_VehicleVin);
        il_trailer = findViewById(R.id.il_trailer);
        il_ChassisNumber =  findViewById(R.id.il_chassisnumber);
        il_TankSize = findViewById(R.id.il_tanksize);
        et_vehiclemake = findViewById(R.id.et_vehiclemake);
        et_last_meter_reading =  findViewById(R.id.et_last_meter_reading);
        et_last_service_date =  findViewById(R.id.et_last_service_date);
        et_TankSize =  findViewById(R.id.et_TankSize);
        et_ChassisNumber =  findViewById(R.id.et_ChassisNumber);
        et_trailer = findViewById(R.id.et_trailer);
        mode = findViewById(R.id.sp_mode);
        sp_Priority =  findViewById(R.id.sp_Priority);
        pickVehicle = findViewById(R.id.btn_vehicle);
        btnBarcode = findViewById(R.id.btn_barcode);
        il_VehicleName= findViewById(R.id.il_VehicleName);
        sp_meterReading = findViewById(R.id.sp_meterReading);
        il_VehicleCat =   findViewById(R.id.il_VehicleCat);
        il_VehicleName = findViewById(R.id.il_VehicleName);
        il_VehicleType =  findViewById(R.id.il_VehicleType);
        il_VehicleSerial =  findViewById(R.id.il_VehicleSerial);
        il_VehicleModel =  findViewById(R.id.il_VehicleModel);
        il_last_service_date =  findViewById(R.id.il_last_service_date);
        il_lastservicereading =  findViewById(R.id.il_lastservicereading);
        btn_search = findViewById(R.id.btn_search);

        // Opens an email draft that asks for a fleet list to be uploaded to the user's account;
        // the body includes the stored account email.
        TextView sendFleetList = findViewById(R.id.send_vehicle);
        sendFleetList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // A mailto: data Uri with ACTION_SENDTO limits the chooser to email apps; with
                // none installed the user is told so.
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@vehiclehub.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "VehicleHub - fleet list upload");
                // The body text comes from a string resource plus fixed English lines, with
                // userEmail joined in, so a null email appears as "null".
                intent.putExtra(Intent.EXTRA_TEXT, "Hello,"+"\n\n"+getString(R.string.i_hope_this_message_finds_you_well_i_am_writing_to_request_the_following)+
                        "\n\nAccount Email - "+userEmail + "\n"+"Please find my fleet list in attachment\n\n\nPlease upload these fleet" +
                        " in my account");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AddUpdateVehicle.this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView unique= findViewById(R.id.unique);
        // Serial hint example: vehicle_name "Truck " gives "Truck #".
        il_VehicleSerial.setHint(vehicle_name+"#");

        btn_VehicleSave =  findViewById(R.id.btn_VehicleSave);
        btn_VehicleUpdate =  findViewById(R.id.btn_VehicleUpdate);
        optional_collapse =  findViewById(R.id.optional_collapse);
        optional_layout =  findViewById(R.id.optional_layout);

        // The toggle checks the current visibility. collapse leaves the section GONE, so the next
        // tap runs expand.
        optional_collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(optional_layout.getVisibility()==View.VISIBLE)
                    collapse(optional_layout);
                else
                    expand(optional_layout);
            }
        });

        cancel= findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // "id" selects the record to edit and "update" chooses the mode; both arrive as string
        // extras.
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        String s = intent.getStringExtra("update");

        // Priority labels, used here to find the stored priority's position in the spinner.
        String[] values = getResources().getStringArray(R.array.priority);

        // Only the exact value "update" switches to edit mode; any other value leaves an empty
        // form for a new vehicle.
        if (s.equals("update")) {
            // Swaps the visible button so that the shared onClick calls update() rather than
            // save().
            vTitle.setText(getString(R.string.update)+" "+vehicle_name);
            btn_VehicleSave.setVisibility(View.GONE);
            btn_VehicleUpdate.setVisibility(View.VISIBLE);
            VehicleDB vehicleDB = new VehicleDB(this);
            mList = vehicleDB.getVehicle(id);
            // With no matching record the form stays empty, although the edit-mode title and
            // button are already in place.
            if (mList.size() != 0) {

                String[] modes = getResources().getStringArray(R.array.mode);
                String[] meters = getResources().getStringArray(R.array.meter);
                // indexOf returns -1 when the stored unit is not in the meter array. Any exception
                // while setting the meter unit or odometer is ignored, so the rest of the form
                // still loads.
                try {
                    sp_meterReading.setSelection(Arrays.asList(meters).indexOf(mList.get(0).getOdometer_unit()));
                    et_VehicleMeter.setText(mList.get(0).getOdometer());
                }catch (Exception e){

                }
                // The serial cannot be edited in this mode. checkSerial keeps the loaded value so
                // update() can skip the duplicate lookup when the serial is unchanged.
                et_VehicleSerial.setEnabled(false);
                checkSerial=mList.get(0).getVehicleSerial();
                et_VehicleCat.setText(mList.get(0).getVehicle_categoty());
                et_VehicleName.setText(mList.get(0).getVehicleName());
                et_VehicleSerial.setText(mList.get(0).getVehicleSerial());
                et_VehicleModel.setText(mList.get(0).getVehicleModal());
                et_VehicleVin.setText(mList.get(0).getVehicle_vin());
                et_VehicleOperator.setText(mList.get(0).getVehicleOertaor());
                et_AssetsValue.setText(mList.get(0).getAsset_value());
                et_PurchaseDate.setText(mList.get(0).getPurchase_date());
                et_WarrantyDate.setText(mList.get(0).getWarrantyExpDate());
                et_last_meter_reading.setText(mList.get(0).getlast_service_reading());
                et_last_service_date.setText(mList.get(0).getlast_service_date());
                et_vehiclemake.setText(mList.get(0).getManufacture());
                et_ChassisNumber.setText(mList.get(0).getChassis_number());
                et_TankSize.setText(mList.get(0).getTank_size());
                et_trailer.setText(mList.get(0).getTrailer());
                // Priority and mode use the same indexOf lookup as the meter unit, but outside the
                // try, so a failure here is not caught.
                sp_Priority.setSelection(Arrays.asList(values).indexOf(mList.get(0).getMaintenancePriority()));
                mode.setSelection(Arrays.asList(modes).indexOf(mList.get(0).getMode()));

                // Keeps the saved image path, so update() writes it back unless a new photo or
                // gallery pick replaces it.
                im1path = mList.get(0).getImgurl();
            }
        }

        // These views go through onClick(View) and are told apart by id there.
        pickVehicle.setOnClickListener(this);
        btnBarcode.setOnClickListener(this);
        btn_VehicleUpdate.setOnClickListener(this);
        et_PurchaseDate.setOnClickListener(this);
        et_WarrantyDate.setOnClickListener(this);
        btn_VehicleSave.setOnClickListener(this);
        
        // The VIN lookup needs a VIN. An empty field only shows an alert, and a non-empty one
        // starts setvehicledetails, which also sends the model field as the model year.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String vin = et_VehicleVin.getText().toString();
               if(vin == null || vin.isEmpty()){
                   final AlertDialog.Builder builder = new AlertDialog.Builder(AddUpdateVehicle.this);
                   builder.setMessage(R.string.please_add_vin_number);
                   builder.setIcon(R.drawable.ic_failed_alert);
                   builder.setTitle(R.string.alert);
                   builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                       }
                   });
                   builder.show();

               }else {
                   //show the result in view
                   setvehicledetails();
               }
            }
        });
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Shows a one-button Material alert with the given message; the OK button only dismisses it.
     */
    private void alertDialog(String message) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
        alert.setMessage(message);
        alert.setTitle(R.string.alert);
        alert.setIcon(R.drawable.ic_failed_alert);
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Ids not listed in the switch are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_VehicleSave:
                save();
                break;
            case R.id.btn_barcode:
                // The shouldShowRationale branches both send the same request. After a grant the
                // user has to tap again, because the result handler does not start scanning.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);

                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA_PERMISSION);
                    }
                }else{
                    // The camera permission is already granted here, so the scanner opens at once;
                    // its result comes back with RC_BARCODE_CAPTURE.
                    scanBar();
                }
                break;
            case R.id.btn_VehicleUpdate:
                update();
                break;
            case R.id.btn_vehicle:
                // Opens the category list; choosing an item fills the category field.
                vehicleListDialog();
                break;
            // The flag has to be set before setDate, because the picker's listener reads it only
            // when a date is chosen.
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
      * Looks up the typed VIN on a remote VIN-decoding service and copies the returned type, make,
      * manufacturer id, model year and manufacturer into the form. The progress dialog stays up
      * until the response or error handler dismisses it. The VIN is the last path segment and the
      * model field is the modelyear query value. Both are joined in as typed, with no URL
      * encoding.
      */
     public void setvehicledetails(){
        progress_dialog.setMessage(getString(R.string.getting_data)+"....");
        progress_dialog.show();

        String URL = "https://vpic.nhtsa.dot.gov/api/vehicles/decodevinvalues/"+et_VehicleVin.getText().toString()+"?format=json&modelyear="+et_VehicleModel.getText().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                                    // Each element of "Results" overwrites the same fields, so
                                    // when there are several results the last one's values stay in
                                    // the form.
                                    try {
                                        JSONObject jsonResult = new JSONObject(response);
                                        JSONArray resultsArray = jsonResult.getJSONArray("Results");
                                        if (resultsArray.length() > 0) {
                                            for (int i = 0; i < resultsArray.length(); i++) {
                                                                    JSONObject jSONObject = resultsArray.getJSONObject(i);
                                                                    // getString throws JSONException when a key is
                                                                    // missing. The catch below then logs it and
                                                                    // dismisses the progress dialog, and the fields keep
                                                                    // whatever earlier elements wrote.
                                                                    String VehicleType = jSONObject.getString("VehicleType");
                                                                    String Make = jSONObject.getString("Make");
                                                                    String ManufacturerId = jSONObject.getString("ManufacturerId");
                                                                    String ModelYear = jSONObject.getString("ModelYear");
                                                                    String Manufacturer = jSONObject.getString("Manufacturer");
                                                                    //add the value in respective field
                                                                    et_VehicleSerial.setText(ManufacturerId);
                                                                    et_VehicleName.setText(Make);
                                                                    et_VehicleModel.setText(ModelYear);
                                                                    et_VehicleCat.setText(VehicleType);
                                                                    et_vehiclemake.setText(Manufacturer);
                                                                    // A meter value of "0" lets validateReading pass
                                                                    // after a lookup without the user typing an
                                                                    // odometer.
                                                                    et_VehicleMeter.setText("0");
                                                                    progress_dialog.dismiss();

                                                                    if(ManufacturerId == null) {
                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(AddUpdateVehicle.this);
                                                                        builder.setMessage(R.string.data_not_found);
                                                                        builder.setIcon(R.drawable.ic_failed_alert);
                                                                        builder.setTitle(R.string.alert);
                                                                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        });
                                                                        builder.show();
                                                                    }
                                            }
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        progress_dialog.dismiss();
                                    }
                                }

                            },
                            new Response.ErrorListener()

                            {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On a network or server error the dialog closes and the form
                                    // is left unchanged, with no message to the user.
                                    progress_dialog.dismiss();
                                }
                            }

                    )

                    {
                    };

                    // Sets a 10-second timeout per attempt with Volley's default retry count and
                    // backoff multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            10000,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    //RequestQueue for request to server
                    RequestQueue requestQueue = Volley.newRequestQueue(this);
                    requestQueue.add(stringRequest);

                }

    /**
     * Creates a new vehicle from the form. The validators run in this order: serial (empty or
     * already stored), category, name, VIN, meter reading and model. The first one that fails sets
     * its field's error, moves focus there and ends the method, so nothing is written. Only when
     * all pass is the record inserted and the screen closed.
     */
    protected void save() {
        String category = et_VehicleCat.getText().toString();
        String vname = et_VehicleName.getText().toString();
        String vmake = et_vehiclemake.getText().toString();
        String s_Serial = et_VehicleSerial.getText().toString();
        String s_modal = et_VehicleModel.getText().toString();
        String s_vin = et_VehicleVin.getText().toString();
        String s_last_date = et_last_service_date.getText().toString();
        String s_meter = et_last_meter_reading.getText().toString();
        String s_operator = et_VehicleOperator.getText().toString();
        String s_vehiclemeter = et_VehicleMeter.getText().toString();
        String vehicleMeterUnit =  sp_meterReading.getSelectedItem().toString();
        String s_value = et_AssetsValue.getText().toString();
        String s_purchase = et_PurchaseDate.getText().toString();
        String s_warranty = et_WarrantyDate.getText().toString();
        String s_trailer = et_trailer.getText().toString();
        String s_tanksize = et_TankSize.getText().toString();
        String s_chasis = et_ChassisNumber.getText().toString();
        // Joining the selected item with "" turns a missing selection into the text "null" instead
        // of throwing.
        String s_mode = mode.getSelectedItem() + "";
        String s_priority = sp_Priority.getSelectedItem() + "";

        // This check also queries VehicleDB, so a serial that is already stored blocks the insert.
        if (!validateSerial(s_Serial)) {
            return;
        }

        if (!validateCat(category)) {
            return;
        }
        if (!validateName(vname)) {
            return;
        }
        if (!validateVin(s_vin)) {
            return;
        }
        if (!validateReading(s_vehiclemeter)) {
            return;
        }

        if (!validateModel(s_modal)) {
            return;
        }
        // A new record starts with status "1", type "1" and archive "0". The created and modified
        // fields both get the current time and user.
        HVI_VehiclesInv vehicle = new HVI_VehiclesInv();
        vehicle.setUser_email(""+userEmail);
        vehicle.setVehicle_categoty("" + category);
        vehicle.setVehicleName("" + vname);
        vehicle.setOdometer("" + s_vehiclemeter);
        vehicle.setOdometer_unit(""+vehicleMeterUnit);
        vehicle.setVehicleSerial("" + s_Serial);
        vehicle.setVehicleModal("" + s_modal);
        vehicle.setVehicle_vin("" + s_vin);
        vehicle.setVehicleOertaor("" + s_operator);
        vehicle.setImgurl("" + im1path);
        vehicle.setMode("" + s_mode);
        vehicle.setStatus("1");
        vehicle.setVehicle_type("1");
        vehicle.setTrailer(s_trailer);
        vehicle.setChassis_number(s_chasis);
        vehicle.setTank_size(s_tanksize);
        vehicle.setAsset_value("" + s_value);
        vehicle.setPurchase_date("" + s_purchase);
        vehicle.setWarrantyExpDate("" + s_warranty);
        vehicle.setMaintenancePriority("" + s_priority);
        vehicle.setManufacture("" + vmake);
        vehicle.setlast_service_date("" + s_last_date);
        vehicle.setlast_service_reading("" + s_meter);
        vehicle.setCreatedDate("" + shared.getTime());
        vehicle.setModifiedDate("" + shared.getTime());
        vehicle.setCreatedBy("" + shared.getUserID());
        vehicle.setModifiedBy("" + shared.getUserID());
        vehicle.setArchive("0");


        // The insert happens before finish(), and no result is returned to the caller.
        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.insert(vehicle);
        finish();
    }

    /**
     * Builds the shared progress dialog, which cannot be dismissed by the user. Its message is
     * replaced with a loading message when setvehicledetails shows it.
     */
    private void progressStuff() {
         progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.inserting_data));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress));
    }

    /**
     * Edits the record loaded in onCreate and needs mList to hold it. Validation matches save()
     * except for the serial. First only emptiness is checked, and the duplicate lookup runs only
     * when the serial differs from checkSerial.
     */
    protected void update() {
        String category = et_VehicleCat.getText().toString();
        String vname = et_VehicleName.getText().toString();
        String vmake = et_vehiclemake.getText().toString();
        String s_vehiclemeter = et_VehicleMeter.getText().toString();
        String vehicleMeterUnit = sp_meterReading.getSelectedItem().toString();
        String s_Serial = et_VehicleSerial.getText().toString();
        String s_modal = et_VehicleModel.getText().toString();
        String s_vin = et_VehicleVin.getText().toString();
        String s_last_date = et_last_service_date.getText().toString();
        String s_meter = et_last_meter_reading.getText().toString();
        String s_operator = et_VehicleOperator.getText().toString();
        String s_mode = mode.getSelectedItem() + "";
        String s_value = et_AssetsValue.getText().toString();
        String s_purchase = et_PurchaseDate.getText().toString();
        String s_warranty = et_WarrantyDate.getText().toString();
        String s_trailer = et_trailer.getText().toString();
        String s_tanksize = et_TankSize.getText().toString();
        String s_chasis = et_ChassisNumber.getText().toString();
        String s_priority = "" + sp_Priority.getSelectedItem();
        if (!validateSerialUpadte(s_Serial)) {
            return;
        }
        if (!validateCat(category)) {
            return;
        }
        if (!validateName(vname)) {
            return;
        }
        if (!validateVin(s_vin)) {
            return;
        }
        if (!validateReading(s_vehiclemeter)) {
            return;
        }

        if (!validateModel(s_modal)) {
            return;
        }

        // Compared without case: checkSerial "TR-01" and a field holding "tr-01" count as the
        // same, so no duplicate lookup runs. A real change such as "TR-02" must not be found in
        // VehicleDB.
        if (!checkSerial.equalsIgnoreCase(s_Serial)) {
            if (!validateSerial(s_Serial)) {
                return;
            }
        }

        // The id, status, creation values, location and GPS values are copied from the loaded
        // record, so fields the form does not show survive the edit. The modified fields get the
        // current time and user.
        HVI_VehiclesInv vehicle = new HVI_VehiclesInv();
        vehicle.setmId("" + mList.get(0).getmId());
        vehicle.setUser_email(""+userEmail);
        vehicle.setVehicle_categoty("" + category);
        vehicle.setVehicleName("" + vname);
        vehicle.setOdometer("" + s_vehiclemeter);
        vehicle.setOdometer_unit(""+vehicleMeterUnit);
        vehicle.setVehicleSerial("" + s_Serial);
        vehicle.setVehicleModal("" + s_modal);
        vehicle.setVehicle_vin("" + s_vin);
        vehicle.setVehicleOertaor("" + s_operator);
        vehicle.setImgurl("" + im1path);
        vehicle.setMode("" + s_mode);
        vehicle.setVehicle_type("1");
        vehicle.setStatus("" + mList.get(0).getStatus());
        vehicle.setAsset_value("" + s_value);
        vehicle.setPurchase_date("" + s_purchase);
        vehicle.setWarrantyExpDate("" + s_warranty);

        // The selected item is joined to "", so a missing priority shows up as the literal text
        // "null". It is stored as "Normal" instead.
        if(s_priority.equalsIgnoreCase("null")){
            vehicle.setMaintenancePriority("Normal");
        }else {
            vehicle.setMaintenancePriority("" + s_priority);
        }
        vehicle.setManufacture("" + vmake);
        vehicle.setlast_service_reading("" + s_meter);
        vehicle.setlast_service_date("" + s_last_date);
        vehicle.setCreatedDate("" + mList.get(0).getCreatedDate());
        vehicle.setCreatedBy("" + mList.get(0).getCreatedBy());
        vehicle.setArchive("0");
        vehicle.setTrailer(s_trailer);
        vehicle.setChassis_number(s_chasis);
        vehicle.setTank_size(s_tanksize);
        vehicle.setModifiedDate("" + shared.getTime());
        vehicle.setModifiedBy("" + shared.getUserID());
        vehicle.setLocation_id("" + mList.get(0).getLocation_id());
        vehicle.setLat_long(mList.get(0).getLat_long());
        vehicle.setGps_address(mList.get(0).getGps_address());
        vehicle.setGps_last_updated(mList.get(0).getGps_last_updated());

        VehicleDB vehicleDB = new VehicleDB(this);
        // Writes the edited record and closes the screen; the two string arguments are passed to
        // VehicleDB as given.
        vehicleDB.update(vehicle, "2", "1");
        finish();
    }


    /**
     * Shows the category choices from the truck string array over a custom inflated layout.
     * Tapping an item writes it to the category field. The dialog is kept in the static
     * vehicleDialog so setExpandableValue can dismiss it.
     */
    public void vehicleListDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(AddUpdateVehicle.this);

        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.expandable_listview, null);
        builder.setView(convertView);

        // create a list of items
        final String[] vehicleArray = getResources().getStringArray(R.array.truck);

        // create an ArrayAdapter from the list
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, android.R.id.text1, vehicleArray);

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                et_VehicleCat.setText(strName);
            }

        });


        vehicleDialog = builder.create();
        vehicleDialog.show();


    }

    /**
     * Fills the category, closes the list dialog and moves focus to the name field. It runs on the
     * static fields, so vehicleListDialog must have run first or vehicleDialog is null.
     */
    public static void setExpandableValue(String value) {
        vehicleDialog.dismiss();
        et_VehicleCat.setText(value);
        et_VehicleName.requestFocus();

    }

    /**
     * This is the request code for the camera permission prompts.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 119;


    /**
     * Without the camera permission this only asks for it, and the answer goes to
     * onRequestPermissionsResult. With the permission, Android M and later hand off to
     * VehiclePermissionsDispatcher. Older versions start the camera directly, writing to a file in
     * dir, with request code 123.
     */
    public void pickCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                VehiclePermissionsDispatcher.startCameraWithCheck(this);
            } else {

                Calendar calendar = Calendar.getInstance();
                // The name is dir followed by the current epoch milliseconds and ".jpg"; for
                // example, 12345 ms gives dir + "12345.jpg".
                String s = dir + calendar.getTimeInMillis() + ".jpg";
                File file = new File(s);
                try {
                    // A failure to create the file is ignored and the camera intent is still sent
                    // with that file's Uri.
                    file.createNewFile();
                } catch (IOException e) {
                }
                outputFileUri = Uri.fromFile(file);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(intent, 123);
            }
        }
    }

    /**
     * Opens the barcode capture screen; onActivityResult puts its "barcode" extra into the serial
     * field.
     */
    public void scanBar() {
        Intent intent = new Intent(this, BarcodeCaptureActivity.class);
        startActivityForResult(intent, RC_BARCODE_CAPTURE);

    }

    /**
     * Builds and shows a two-button Material dialog and returns it. The positive button opens an
     * app-store search for a scanner app and quietly does nothing if no store app can handle the
     * link. The negative button only closes the dialog.
     */
    private static androidx.appcompat.app.AlertDialog showDialog(final Activity activity, CharSequence title,
                                                        CharSequence message, CharSequence buttonYes, CharSequence buttonNo) {

        MaterialAlertDialogBuilder downloadDialog = new MaterialAlertDialogBuilder(activity);
        downloadDialog.setTitle(title);
        downloadDialog.setMessage(message);
        downloadDialog.setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Uri uri = Uri.parse("market://search?q=pname:com.google.zxing.client.android");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // Hmm, market is not installed
                }
            }
        });
        downloadDialog.setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        return downloadDialog.show();
    }




    /**
     * The toolbar's home/up item closes the screen; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * All the validators share one pattern. Text that is empty after trimming sets a "required"
     * error on the wrapper, moves focus to the field and returns false; otherwise the wrapper's
     * error is cleared and true is returned.
     */
    private boolean validateCat(String s) {
        if (s.trim().isEmpty()) {
            il_VehicleCat.setError(getString(R.string.required));
            et_VehicleCat.requestFocus();
            return false;
        } else {
            il_VehicleCat.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateName(String s) {
        if (s.trim().isEmpty()) {
            il_VehicleName.setError(getString(R.string.required));
            et_VehicleName.requestFocus();
            return false;
        } else {
            il_VehicleName.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Also rejects a reading that is exactly ".". The error shows on il_VehicleType while focus
     * goes to the meter field.
     */
    private boolean validateReading(String s) {
        if (s.trim().isEmpty()|| s.equals(".")) {
            il_VehicleType.setError(getString(R.string.required));
            et_VehicleMeter.requestFocus();
            return false;
        } else {
            il_VehicleType.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Required for both save and update; the VIN lookup button checks the same field on its own.
     */
    private boolean validateVin(String s) {
        if (s.trim().isEmpty()) {
            il_VehicleVin.setError(getString(R.string.required));
            et_VehicleVin.requestFocus();
            return false;
        } else {
            il_VehicleVin.setErrorEnabled(false);
            return true;
        }
    }
    /**
     * Rejects an empty serial or one that VehicleDB already holds, showing the "vehicle exists"
     * message. The database lookup runs before the emptiness check.
     */
    private boolean validateSerial(String s) {
        List<HVI_VehiclesInv> chkSeriallist=      new VehicleDB(this).getVehicleFromSerial(s);
        if (s.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        }
        else if(chkSeriallist.size()>0) {
                il_VehicleSerial.setError(getString(R.string.VehicleExist));
                et_VehicleSerial.requestFocus();
                return false;
        }
        else {
            il_VehicleSerial.setErrorEnabled(false);
            return true;
        }
    }
    /**
     * Emptiness-only serial check used by update(), so the record's own serial is not reported as
     * a duplicate of itself.
     */
    private boolean validateSerialUpadte(String s) {
        if (s.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else{
            il_VehicleSerial.setErrorEnabled(false);
            return true;
        }

    }

    /**
     * The same emptiness-only check as validateSerialUpadte.
     */
    private boolean validateSerialUpdate(String s) {
        if (s.trim().isEmpty()) {
            il_VehicleSerial.setError(getString(R.string.required));
            et_VehicleSerial.requestFocus();
            return false;
        } else {
            il_VehicleSerial.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Requires a model value, which the VIN lookup fills with the model year it returns.
     */
    private boolean validateModel(String s) {
        if (s.trim().isEmpty()) {
            il_VehicleModel.setError(getString(R.string.required));
            et_VehicleModel.requestFocus();
            return false;
        } else {
            il_VehicleModel.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Checks the last service date field; neither save nor update calls it.
     */
    private boolean validatedate(String s) {
        if (s.trim().isEmpty()) {
            il_last_service_date.setError(getString(R.string.required));
            et_last_service_date.requestFocus();
            return false;
        } else {
            il_last_service_date.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Checks the last service reading field; neither save nor update calls it.
     */
    private boolean validateservicereading(String s) {
        if (s.trim().isEmpty()) {
            il_lastservicereading.setError(getString(R.string.required));
            et_last_meter_reading.requestFocus();
            return false;
        } else {
            il_lastservicereading.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Starts the camera through dispatchTakePictureIntent and ignores an IOException from it.
     */
    public void startCamera() {
        try {
            dispatchTakePictureIntent();
        } catch (IOException e) {
        }
    }

    /**
     * Asks the user before the camera permission prompt. Allow calls proceed() on the
     * PermissionsDispatcher request and Deny calls cancel(), so the library can finish or drop the
     * pending call.
     */
    public void showRationaleForCamera(final PermissionRequest request) {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
        alert.setMessage(getString(R.string.ExtranalStoragePermission));

        alert.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        });
        alert.setNegativeButton(getString(R.string.deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        alert.show();
    }

    /**
     * Passes every permission result to VehiclePermissionsDispatcher, including the ones requested
     * directly with REQUEST_CAMERA_PERMISSION.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VehiclePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Creates an empty .jpg in dir named "JPEG_" plus a second-precision timestamp plus "_", with
     * random digits added by createTempFile. The path is stored with a "file:" prefix, which
     * onActivityResult strips again with Uri.getPath.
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
     * Does nothing when no app can handle ACTION_IMAGE_CAPTURE. Otherwise it passes a FileProvider
     * content Uri as the output, so the camera app can write into the app's directory, and waits
     * on request code 11.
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

                // This authority has to match a FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                String authority = "com.sylanex.truckinspection.provider";
                Uri photoURI = FileProvider.getUriForFile(this,
                        authority,
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 11);

            }
        }
    }

    /**
     * Each request code is tested separately: barcode results go to the serial or VIN fields, code
     * 11 takes the captured photo and 555 takes a gallery pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_BARCODE_CAPTURE) {
            // A scan counts only with a success status and non-null data. Anything else, including
            // the user backing out, shows the "barcode failed" toast.
            if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                String barcode = data.getStringExtra("barcode");
                et_VehicleSerial.setText(barcode);
            }else {
                Toast.makeText(this,R.string.barCodeFailed,Toast.LENGTH_SHORT).show();
            }
        }
        // Same handling as the serial scan, but the scanned text goes into the VIN field.
        if(requestCode == 9002){
                if (resultCode == CommonStatusCodes.SUCCESS && data != null) {
                    String barcode = data.getStringExtra("barcode");
                    et_VehicleVin.setText(barcode);
                } else {
                    Toast.makeText(this, R.string.barCodeFailed, Toast.LENGTH_SHORT).show();
                }
            }

        // Code 11 is the camera started in dispatchTakePictureIntent; the photo is in the file
        // that mCurrentPhotoPath names, which save and update then write as the image url.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            im1path = Uri.parse(mCurrentPhotoPath).getPath();
        }

        // Turns the picked image's content Uri into a file path through the MediaStore DATA column
        // and keeps it as the image url.
        if (requestCode == 555) {
            if (resultCode == RESULT_OK && null != data) {

                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                im1path = picturePath;
                // inSampleSize 4 decodes a quarter of the width and height; a 4000x3000 image
                // becomes 1000x750. ALPHA_8 asks for an alpha-only bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.ALPHA_8;
                Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
                 im1.setImageBitmap(bitmap);

                if (requestCode == 0 && resultCode == RESULT_OK) {
                    String contents = data.getStringExtra("SCAN_RESULT");
                    data.getStringExtra("SCAN_RESULT_FORMAT");

                    // Handle successful scan
                    et_VehicleSerial.setText(contents);
                }
            }
        }


    }


    /**
     * Grows the view from 1 pixel to its measured height over 600 ms, by setting the layout height
     * each frame. The height starts at 1 rather than 0 so the view is laid out once it turns
     * VISIBLE.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height follows the animation progress: a measured height of 400 gives 100 at a
                // quarter and 200 at half. On the last frame it goes back to WRAP_CONTENT so later
                // content changes still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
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
     * Shrinks the view from its current measured height to zero over 600 ms, then hides it with
     * GONE.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    // Height is reduced in step with progress: an initial 400 is 300 at a quarter
                    // and 200 at half. The final frame only sets GONE, and expand later replaces
                    // the height left over.
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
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
     * Opens a date picker set to today. The chosen date is written as a two-digit day, a short
     * month name and the year, joined by dashes, into the field selected by dateSelcetion.
     */
    private void setDate() {
        final Calendar calendar = Calendar.getInstance();
        int Year = calendar.get(Calendar.YEAR);
        int Month = calendar.get(Calendar.MONTH);
        int Day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String theMonth = theMonth(month);
                // Day and year are read from the picker view; they match the listener's own
                // arguments.
                dayOfMonth = view.getDayOfMonth();
                String day = "" + dayOfMonth;
                // Pads single-digit days, so day 5 in month index 2 becomes "05-Mar-" followed by
                // the year.
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                }
                if (dateSelcetion.equals("purchase")) {
                    et_PurchaseDate.setText((day + "-" + theMonth + "-" + view.getYear()));
                } else {
                    et_WarrantyDate.setText((day + "-" + theMonth + "-" + view.getYear()));
                }
            }
        }, Year, Month, Day);
        datePickerDialog.show();


    }

    /**
     * month is zero-based as in Calendar and DatePicker: 0 gives "Jan" and 11 gives "Dec". Any
     * value outside 0 to 11 throws ArrayIndexOutOfBoundsException.
     */
    public String theMonth(int month) {
        String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthNames[month];
    }

}
