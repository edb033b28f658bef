/*
 * Collects a new account's sign-up details (what the user is looking for, fleet size, role,
 * company name and contact number) and registers the account with the login web service. The click
 * handler validates the form in a fixed order and calls insertlogin only when every check passes.
 * On a server reply, insertlogin stores session flags and opens the home screen. It then seeds
 * local tables with a sample vehicle, default settings and a user profile; the settings step also
 * posts an index record. Intent extras supply the source, email, password and inspector name, and
 * fields carry the selection and vehicle count between the click and the profile insert.
 */
package com.sylanex.truckinspection.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylanex.truckinspection.Home.MainActivity;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.model.HVI_Settings;
import com.sylanex.truckinspection.userprofile.HVI_UserProfile;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.TimeZoneExample;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContactNumber extends BaseActivity {

    /**
     * Created once in progressStuff, shown when the login request starts and dismissed in its
     * success listener.
     */
    private ProgressDialog progress_dialog;
    private FirebaseAuth auth;

    EditText et1, et2;
    ChipGroup chips_group, chip_grp2;

    TextInputLayout til1, til2;

    String vehiclecount;
    /**
     * Comma-separated codes built from the checkboxes on each click and later written into the
     * profile's default type.
     */
    String looking_for = "";

    NetworkCheck networkCheck;
    /**
     * Source picks the sign-up label sent to the server; only "email" and "google", ignoring case,
     * lead to a request.
     */
    String Source, signupemail, signuppassword, inspector;
    private SharedValue shared;

    //Checkboxes
    CheckBox chk1, chk2, chk3, chk4, chk5;
    TextView default_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_number);

        networkCheck = new NetworkCheck(this);
        auth = FirebaseAuth.getInstance();

        progressStuff();

        til1 = findViewById(R.id.til1);
        til2 = findViewById(R.id.til2);

        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        chip_grp2 = findViewById(R.id.chip_grp2);

        shared = new SharedValue(this);
        Source = getIntent().getStringExtra("source");
        inspector = getIntent().getStringExtra("inspector");

        signupemail = getIntent().getStringExtra("email");
        signuppassword = getIntent().getStringExtra("password");

        Button btn = findViewById(R.id.btn2);

        chk1 = findViewById(R.id.chk1);
        chk2 = findViewById(R.id.chk2);
        chk3 = findViewById(R.id.chk3);
        chk4 = findViewById(R.id.chk4);
        chk5 = findViewById(R.id.chk5);

        default_type = findViewById(R.id.default_type);
        chips_group = findViewById(R.id.chips_group);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every validation and the request are gated on connectivity, so an offline click
                // only shows the network alert.
                if (networkCheck.isNetworkAvailable()) {

                    // rebuild the selection on every click
                    looking_for = "";

                    boolean c1 = chk1.isChecked();
                    boolean c2 = chk2.isChecked();
                    boolean c3 = chk3.isChecked();
                    boolean c4 = chk4.isChecked();
                    boolean c5 = chk5.isChecked();

                    Chip chip = chips_group.findViewById(chips_group.getCheckedChipId());
                    Chip chip2 = chip_grp2.findViewById(chip_grp2.getCheckedChipId());

                    // chk1 and chk4 both map to code "1". Example: chk1 and chk3 checked gives
                    // "1,3"; only chk2 checked gives ",2", because nothing sets the leading "1".
                    if (c1 || c4) {
                        looking_for = "1";
                    } else {
                        chk1.setChecked(false);
                    }

                    if (c2) {
                        looking_for = looking_for + "," + "2";
                    } else {
                        chk2.setChecked(false);
                    }
                    if (c3) {
                        looking_for = looking_for + "," + "3";
                    } else {
                        chk3.setChecked(false);
                    }
                    // chk5 overrides whatever was built above with all three codes, so chk5 plus
                    // chk2 still yields "1,2,3".
                    if (c5) {
                        looking_for = "1,2,3";
                    }
                    // Checks run in order: a checkbox, the vehicle-count chip, the role chip,
                    // company name, a non-empty contact, then at least 8 characters. The first
                    // failure shows its alert and stops the sign-up.
                    if (!c1 && !c2 && !c3 && !c5 && !c4) {
                        alertDialog(getString(R.string.please_select_what_looking_for));
                    } else {

                        if (chip != null) {

                            if (chip2 != null) {
                                // Stored in a field because insertUserProfile reads it after the
                                // request succeeds, not at click time.
                                vehiclecount = chip.getText().toString();
                                String company_name = et2.getText().toString();
                                String contact_no = et1.getText().toString();
                                if (company_name.isEmpty()) {
                                    alertDialog("Enter" + " " + getString(R.string.company_name));
                                } else if (contact_no.isEmpty()) {
                                    alertDialog("Enter contact number");
                                } else if (contact_no.length() < 8) {
                                    alertDialog("Invalid contact number");
                                } else {
                                    // Any other Source value falls through silently, with no alert
                                    // and no request.
                                    if (Source.equalsIgnoreCase("email")) {
                                        insertlogin(signupemail, signuppassword, inspector, "Email Android", "No", "No");
                                    } else if (Source.equalsIgnoreCase("google")) {
                                        insertlogin(signupemail, signuppassword, inspector, "Google Android", "No", "No");
                                    }
                                }
                            } else {
                                alertDialog(getString(R.string.what_is_your_role_at_the_company));
                            }

                        } else {
                            alertDialog(getString(R.string.please_select_vehicle_count));
                        }


                    }
                } else {
                    alertDialog(getString(R.string.network_toast));
                    progress_dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows a one-button alert with the given message; the OK button just closes it.
     */
    private void alertDialog(String message) {
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(R.string.alert);
        alertDialogBuilder.setIcon(R.drawable.ic_failed_alert);
        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });

        // show() throws BadTokenException when the activity window is no longer valid; the
        // exception is swallowed so a late alert does not crash the screen.
        try {
            alertDialogBuilder.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    private void progressStuff() {

        progress_dialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it and resubmit while the login request is
        // running.
        progress_dialog.setCancelable(false);
        progress_dialog.setMessage(getString(R.string.signin));
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));

    }

    /**
     * Registers the account remotely. apple_id and mobile_number arrive as "No" from the click
     * handler, and source is the sign-up label. All local setup waits for the success listener.
     */
    private void insertlogin(final String email, final String password, final String inspector, final String source,
                             final String apple_id, final String mobile_number) {
        progress_dialog.show();

        String s_topic = email.replaceAll("[@.]", "");
        FirebaseMessaging.getInstance().subscribeToTopic(s_topic + "").
                addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });

        String url = "https://api.example/hvimv01_login.asmx/insertLogin1";
        // Volley runs the response listener on the main thread, so UI and view reads inside it are
        // allowed.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {

                // The body of the reply is never inspected; any successful HTTP response is
                // treated as a completed sign-up.
                shared.setValue("userEmail", email);

                shared.setValue("admin", "admin");

                shared.setBoolean("skipLogin", true);

                //giving permission to admin to user.
                shared.setValue("admin_blocked","No");

                Intent intent = new Intent(ContactNumber.this, MainActivity.class);
                intent.putExtra("inspector", inspector);
                intent.putExtra("login", "sign_up");
                // CLEAR_TOP removes activities above an existing MainActivity instance in the task
                // before it is shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                progress_dialog.dismiss();
                // finish() only schedules destruction, so the calls below still run and can still
                // read the form views and chips.
                finish();

                // Order matters for the defaultSetting step, which also sends the index request;
                // insertUserProfile reads looking_for, vehiclecount and the form fields captured
                // at click time.
                insertSampleRecord(email);
                defaultSetting(email);// insert default settings for the user
                insertUserProfile(inspector, email);// insert user data in user table
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or server error closes the progress dialog, so the user can try again.
                progress_dialog.dismiss();
                alertDialog(getString(R.string.internet_connection_info));
            }
        }) {
            // Volley form-encodes this map as the POST body. The email is sent as both id and
            // email, and the password as both password and pin.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", email);
                params.put("email", email);
                params.put("password", password);
                params.put("pin", password);
                params.put("subscription", "No");
                params.put("sub_date", "Fleet Android");
                params.put("vehicle_count", "2");
                params.put("pdf_count", "50");
                params.put("blocked", "No");
                params.put("apple_id", apple_id);
                params.put("mobile_number", mobile_number);
                params.put("sign_up_source", source);

                return params;
            }
        };
        // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created for each call rather than shared across requests.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the local profile row from the form and the selected role chip. The chip is not null
     * here because the click handler required a checked role chip before sending the request.
     */
    private void insertUserProfile(String name, String email) {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The network country ISO is typically a lowercase two-letter code; it is stored
        // upper-cased as location (e.g. "us" becomes "US") and unchanged as country.
        String countryCodeValue = tm.getNetworkCountryIso();


        String company_name = et2.getText().toString();
        String contact_no = et1.getText().toString();
        // Sets the currency preference to "USD" as a side effect, matching the currency written by
        // defaultSetting.
        shared.setValue("currency_code", "USD");

        Chip chip2 = chip_grp2.findViewById(chip_grp2.getCheckedChipId());
        String _custom2 = chip2.getText().toString();

        // Falls back to "en" when no language preference has been saved.
        String lang = shared.getValue("language", "en");

        HVI_UserProfile model = new HVI_UserProfile();
        model.setmId(email);
        model.setUser_email(email);
        model.setPrefix(lang);
        model.setLocation(countryCodeValue.toUpperCase(Locale.ROOT));
        model.setInspector_name(name);
        model.setCompany_name("" + company_name);
        model.setCompany_address("");
        model.setContact("" + contact_no);
        model.setCountry(countryCodeValue);
        model.setDefault_type(looking_for);
        model.setLead("");
        model.setCustom1("");
        model.setCustom2("" + _custom2);
        model.setPay_flag("0");
        model.setVehicle_count(vehiclecount);
        model.setBusiness_type("Fleet Android");

        UserDB userDB = new UserDB(this);
        userDB.insert(model);
    }

    /**
     * Writes one settings row keyed by the email. The report, work order, schedule and PO counters
     * all start at "1000", tax defaults to "10", and the time zone comes from the device. Then it
     * registers the remote index.
     */
    private void defaultSetting(String email) {
        TimeZoneExample timeZone = new TimeZoneExample();
        String userTimeZone = timeZone.getUserTimeZone();
        HVI_Settings settingObj = new HVI_Settings();
        settingObj.setmId(email);
        settingObj.setReport_prefix("Fleet");
        settingObj.setReport_start_no("1000");
        settingObj.setWo_prefix("WO");
        settingObj.setWo_start_no("1000");
        settingObj.setSc_prefix("SCH");
        settingObj.setSc_start_no("1000");
        settingObj.setNotification_email(email);
        settingObj.setLogo("https://vendor.example/upload/logo/heavylogo.png");
        settingObj.setFuel_alert_flag("30");
        settingObj.setFuel_source_flag("1");
        settingObj.setCurrency("USD");
        settingObj.setLocation_flag("0");
        settingObj.setNote_flag("0");
        settingObj.setImage_flag("0");
        settingObj.setTax("10");
        settingObj.setTax_on_parts("0");
        settingObj.setTax_on_labor("0");
        settingObj.setTax_on_other("0");

        settingObj.setPo_prefix("PO");
        settingObj.setPo_start_no("1000");
        settingObj.setPo_pre_approved_limit("0");
        settingObj.setTime_zone(userTimeZone);
        settingObj.setReport_header(getString(R.string.reportTitle));
        settingObj.setFooter_left(getString(R.string.app_name));
        settingObj.setFooter_right("www.vendor.example");
        SettingDB settingDB = new SettingDB(this);
        settingDB.insert(settingObj);
        setIndex(email);
    }

    /**
     * Posts a counter record for the user with daily, inspection, workorder and schedule all set
     * to "0". Success and failure replies are both ignored.
     */
    private void setIndex(final String user_email) {
        String url = "https://api.example/hvimv01.asmx/inserthvi_index";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", user_email);
                params.put("daily", "0");
                params.put("inspection", "0");
                params.put("workorder", "0");
                params.put("schedule", "0");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Inserts one demo vehicle owned and created by the given email. Display texts come from
     * string resources, so they follow the app language.
     */
    public void insertSampleRecord(String email) {
        // One timestamp is reused for purchase, warranty, created and modified dates, so they all
        // match.
        String Time = shared.getTime();
        HVI_VehiclesInv mModel = new HVI_VehiclesInv();
        mModel.setUser_email(email);
        mModel.setVehicle_categoty(getString(R.string.sample_category));
        mModel.setVehicleName(getString(R.string.sample_name));
        mModel.setOdometer(getString(R.string.sample_miles));
        mModel.setOdometer_unit("Miles");
        mModel.setVehicleSerial("NO63850237");
        mModel.setVehicleModal("326F");
        mModel.setVehicle_type("1");
        mModel.setVehicle_vin("VIN587956");
        mModel.setVehicleOertaor(getString(R.string.sample_operator));
        mModel.setImgurl("");
        mModel.setMode(getString(R.string.sample_mode));
        mModel.setStatus("1");
        mModel.setAsset_value("150000");
        mModel.setPurchase_date(Time);
        mModel.setWarrantyExpDate(Time);
        mModel.setMaintenancePriority(getString(R.string.sample_priority));
        mModel.setArchive("0");
        mModel.setGps_inspection_flag("0");
        mModel.setCreatedDate(Time);
        mModel.setModifiedDate(Time);
        mModel.setCreatedBy(email);
        mModel.setModifiedBy(email);
        mModel.setChassis_number("");
        mModel.setTank_size("");
        mModel.setTrailer("");
        VehicleDB vehicleDB = new VehicleDB(this);
        vehicleDB.insert(mModel);
    }

    /**
     * Posts name, email and saved language (default "en") to a notification endpoint; the reply
     * and any error are ignored.
     */
    private void WelcomeMail(final String email, final String inspector) {
        SharedValue share = new SharedValue(this);
        String lan = share.getValue("language", "en");
        String url = "https://vendor.example/notification/welcomemail.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String Response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", inspector);
                params.put("email", email);
                params.put("language", lan);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }
}
