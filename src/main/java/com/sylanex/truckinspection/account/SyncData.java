/*
 * Shows how many locally stored records of four kinds are still waiting to be uploaded, and starts
 * a cloud sync from one round button. onCreateView binds the count views and wires four tiles that
 * open the matching screens for a result. It also shows the last sync time read from stored
 * preferences, and onActivityResult refreshes the counts whenever a launched screen returns. When
 * a network is available, pressing the button disables it, shows a blocking progress dialog and
 * calls data(), which starts the shared syncs plus module syncs chosen by the user's role and
 * access list. A ten-second CountDownTimer then re-enables the button, closes the dialog and
 * stores the time under "updateddate", the same key onCreateView reads.
 */
package com.sylanex.truckinspection.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.AcidentalReportDB;
import com.sylanex.truckinspection.database.AssignFormDB;
import com.sylanex.truckinspection.database.ChecklistDB1;
import com.sylanex.truckinspection.database.ChecklistDB2;
import com.sylanex.truckinspection.database.ChecklistDB3;
import com.sylanex.truckinspection.database.ChecklistDB_Master;
import com.sylanex.truckinspection.database.CustomFieldDB;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.FuelDB;
import com.sylanex.truckinspection.database.InspectionDB;
import com.sylanex.truckinspection.database.LocationDB;
import com.sylanex.truckinspection.database.NotificationDB;
import com.sylanex.truckinspection.database.PartsDB;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.TeamDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.incident_report.AcidentalReport;
import com.sylanex.truckinspection.inspection.Dashboard;
import com.sylanex.truckinspection.labor_code.LaborCodeDB;
import com.sylanex.truckinspection.logbook.LogbookDB;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.workorder.WorkOrderHome;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is assigned in onCreateView, so checkNotUploaded, data and dataOld can
 * only run after that method has inflated the layout.
 */
public class SyncData extends Fragment {

    View rootView;
    Button circularButton1;
    /**
     * Created only in the sync button's handler and dismissed in the timer's onFinish, which calls
     * isShowing on it, so data() relies on the press handler having created the dialog first.
     */
    ProgressDialog ringProgressDialog;
    TextView updated, timeelapse, tv1, tv2, tv3, tv4, tv5;
    /**
     * Two zero-padded two-digit numbers separated by a colon, used for the minutes and seconds of
     * the countdown label.
     */
    private final String FORMAT = "%02d:%02d";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them; all
     * setup happens in onCreateView instead.
     */
    public SyncData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sync_data, container, false);

        // Read before any view is bound; an empty result, the default, selects the "not synced"
        // text further down.
        String refreshedDate = new SharedValue(getActivity()).getValue("updateddate", "");
        tv1 = rootView.findViewById(R.id.tv1);
        tv2 = rootView.findViewById(R.id.tv2);
        tv3 = rootView.findViewById(R.id.tv3);
        tv4 = rootView.findViewById(R.id.tv4);
        tv5 = rootView.findViewById(R.id.tv5);

        LinearLayout btn1 = rootView.findViewById(R.id.btn1);
        LinearLayout btn2 = rootView.findViewById(R.id.btn2);
        LinearLayout btn3 = rootView.findViewById(R.id.btn3);
        LinearLayout btn4 = rootView.findViewById(R.id.btn4);
        LinearLayout btn5 = rootView.findViewById(R.id.btn5);

        // Each tile opens its screen with the extra "sync_data" and request code 101.
        // onActivityResult never checks the code, so returning from any of them refreshes the
        // counts.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Dashboard.class);
                intent.putExtra("sync_data", "sync_data");
                startActivityForResult(intent, 101);

            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WorkOrderHome.class);
                intent.putExtra("sync_data", "sync_data");
                startActivityForResult(intent, 101);

            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AcidentalReport.class);
                intent.putExtra("sync_data", "sync_data");
                startActivityForResult(intent, 101);

            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DVIRActivity.class);
                intent.putExtra("sync_data", "sync_data");
                startActivityForResult(intent, 101);

            }
        });
        // Must come after the tv1 to tv5 lookups above, because checkNotUploaded writes into those
        // views.
        checkNotUploaded();
        circularButton1 = rootView.findViewById(R.id.circularButton1);
        timeelapse = rootView.findViewById(R.id.timeelapse);
        updated = rootView.findViewById(R.id.updated);
        circularButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (new NetworkCheck(getActivity()).isNetworkAvailable()) {

                    // Stays disabled until the timer's onFinish, so a second press cannot start
                    // overlapping syncs or a second dialog.
                    circularButton1.setEnabled(false);
                    ringProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
                    // Not cancelable, so the back key cannot close the dialog; it only closes when
                    // the countdown finishes.
                    ringProgressDialog.setCancelable(false);
                    ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
                    ringProgressDialog.show();
                    data();

                } else {
                    // Without a network no sync starts and the button stays enabled; the alert
                    // only offers an OK button that dismisses it.
                    MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(getActivity());
                    alertDialog.setMessage(R.string.internet_connection_info);
                    alertDialog.setTitle(R.string.no_internet_connection);
                    alertDialog.setIcon(R.drawable.ic_failed_alert);
                    alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        // An empty stored date means no sync has completed on this device; otherwise the stored
        // Date text is appended to the label.
        if (refreshedDate.isEmpty()) {
            updated.setText(R.string.NotSynced);
        } else {
            updated.setText(getString(R.string.UpdatedAt) + refreshedDate);
        }


        return rootView;
    }

    /**
     * Reads one not-uploaded count from each of four local stores and shows it on the tile that
     * opens the matching screen. The DVIR count goes to tv5 and the incident count to tv4, pairing
     * with btn5 and btn4; tv3 keeps whatever the layout gives it.
     */
    private void checkNotUploaded() {
        //Inspection
        int count1 = new InspectionDB(getActivity()).getNotUploaded();
        //Workorder
        int count2 = new WorkOrderDB(getActivity()).getNotUploaded();
        //DVIR
        int count3 = new DVIRDB(getActivity()).getNotUploaded();
        //Incident
        int count4 = new AcidentalReportDB(getActivity()).getNotUploaded();

        // Concatenating with "" turns the int into text; passing the int directly to setText would
        // be read as a string resource id.
        tv1.setText("" + count1);
        tv2.setText("" + count2);
        tv5.setText("" + count3);
        tv4.setText("" + count4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkNotUploaded();

    }

    // Fetches the master checklist ids and syncs the checklist groups of each one.
    private void getMasterChecklist() {
        // Read once per call and captured by getParams below, which Volley calls when it builds
        // the POST body.
        String email = new SharedValue(getActivity()).getValue("userEmail", null);
        String url = "https://sync-api.example/HVImv03.asmx/get_checklist_master";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // The body must be a JSON array, or JSONException is thrown and caught below,
                    // and nothing is synced. If one element lacks checklist_id, getString throws
                    // and the loop stops there: syncs for the earlier ids have already been
                    // started, and later ids are skipped.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String checklist_id = object.getString("checklist_id");
                            // Both group syncs run for each id, so a response with three ids makes
                            // six calls.
                            new ChecklistDB2(getActivity()).checklistDBsyncByGroupID2(checklist_id);
                            new ChecklistDB3(getActivity()).checklistDBsyncByGroupID3(checklist_id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("master_email", email);
                return params;
            }
        };
        // 10,000 ms timeout, one retry and backoff multiplier 1.0, so the retry waits the same 10
        // seconds again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // A new queue is built on every call, using the activity as context.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Starts every sync that applies to the current user, then runs a fixed countdown. The seven
     * shared syncs run first for every role. Any role other than "employee" (compared ignoring
     * case) gets the full task, form and checklist set, including the "null" default when no role
     * is stored. The timer, not any result from these calls, decides when the dialog closes and
     * the sync time is written.
     */
    public void data() {

        SharedValue sharedValue = new SharedValue(getActivity());
        String admin = sharedValue.getValue("admin", "null");
        new VehicleDB(getActivity()).vehicleSync();
        new SettingDB(getActivity()).settingSync();
        new UserDB(getActivity()).userProfileSync();
        new NotificationDB(getActivity()).notificationSync();
        new TeamDB(getActivity()).teamSync();
        new LocationDB(getActivity()).locationSync();
        new CustomFieldDB(getActivity()).customFieldSync();
        if (admin.equalsIgnoreCase("employee")) {

            // module access list of the employee
            String access_area = sharedValue.getValue("access_area", "null");
            // Split on commas with no trimming, so "Inspection, Workorder" yields " Workorder",
            // which matches none of the checks below. With the "null" default the list is just
            // ["null"], and only the shared syncs run.
            List<String> accessList = Arrays.asList(access_area.split(","));

            // These two branches are if/else-if. For "Workorder,1" the first branch matches
            // through "1", so the task sync runs there and the Workorder branch is skipped; the
            // task sync therefore runs at most once.
            if (accessList.contains("Inspection") || accessList.contains("1") ||
                    accessList.contains("2") || accessList.contains("4")) {
                new TaskDB(getActivity()).taskSync();
                new AssignFormDB(getActivity()).assignFormSync();
                new ChecklistDB1(getActivity()).checklistDBsync1();
                new ChecklistDB2(getActivity()).checklistDBsync2();
                new ChecklistDB3(getActivity()).checklistDBsync3();
                new ChecklistDB_Master(getActivity()).checklistMasterDBsync();
                getMasterChecklist();
            } else if (accessList.contains("Workorder") ||
                    accessList.contains("5")) {
                new TaskDB(getActivity()).taskSync();
            }
            if (accessList.contains("1") ||
                    accessList.contains("5")) {
            }
            if (accessList.contains("Parts") || accessList.contains("13") ||
                    accessList.contains("5")) {
            }
            if (accessList.contains("Scheduler") ||
                    accessList.contains("6") ||
                    accessList.contains("5")) {
            }
            if (accessList.contains("Fuel") || accessList.contains("8")) {
            }
            if (accessList.contains("Tool") || accessList.contains("17")) {
            }
            if (accessList.contains("Demand") || accessList.contains("21")) {
            }
            if (accessList.contains("Tyre") || accessList.contains("23")) {
            }
            if (accessList.contains("Logbook") || accessList.contains("24")) {
            }
            if (accessList.contains("Document") || accessList.contains("27")) {
            }
            if (accessList.contains("Incident") || accessList.contains("7")) {
            }
            if (accessList.contains("Meeting") || accessList.contains("28")) {
            }
            if (accessList.contains("Obs") || accessList.contains("29")) {
            }
        } else {
            new TaskDB(getActivity()).taskSync();
            new AssignFormDB(getActivity()).assignFormSync();
            new ChecklistDB1(getActivity()).checklistDBsync1();
            new ChecklistDB2(getActivity()).checklistDBsync2();
            new ChecklistDB3(getActivity()).checklistDBsync3();
            new ChecklistDB_Master(getActivity()).checklistMasterDBsync();
            getMasterChecklist();
        }
        // Shown only while the countdown runs; onFinish hides it again with GONE.
        timeelapse.setVisibility(View.VISIBLE);
        // Counts down 10,000 ms, ticking about every 1,000 ms; onTick updates the label and
        // onFinish returns the screen to its idle state.
        new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows the remaining time as mm:ss. Minutes are taken modulo whole hours, and
                // seconds modulo whole minutes. For example, 7,400 ms left gives 0 minutes and 7
                // seconds, shown as "00:07"; 65,000 ms would show "01:05". The isAdded() check
                // skips the text once the fragment is detached, because getString needs an
                // attached context.
                if (isAdded()) {
                    timeelapse.setText(getString(R.string.TimeRemaining) + String.format(FORMAT, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
            }

            public void onFinish() {
                // Re-enables the button disabled in the press handler, ending the window in which
                // a second sync cannot start.
                circularButton1.setEnabled(true);
                if (ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
                timeelapse.setVisibility(View.GONE);
                Date currentDate = new Date();
                // The key written here must stay "updateddate", because onCreateView reads that
                // key. An empty value there means "never synced". The view's context still serves
                // once the fragment is detached.
                SharedPreferences.Editor editor = rootView.getContext().getSharedPreferences("Fleet", Context.MODE_PRIVATE).edit();
                editor.putString("updateddate", "" + currentDate);
                editor.apply();
                // The label uses the same Date text that was just stored, so it matches what
                // onCreateView will show next time.
                updated.setText(rootView.getContext().getString(R.string.UpdatedAt) + currentDate);
            }
        }.start();
    }

    /**
     * Same flow as data(), but more module syncs sit behind the access checks. Besides tasks,
     * forms and checklists, it calls the inspection, DVIR, work order, labor code, parts,
     * schedule, fuel, incident and logbook syncs, each only when its access entry is present. The
     * shared syncs are called inside each role branch rather than before it.
     */
    public void dataOld() {

        SharedValue sharedValue = new SharedValue(getActivity());
        String admin = sharedValue.getValue("admin", "null");
        if (admin.equalsIgnoreCase("employee")) {

            // module access list of the employee
            String access_area = sharedValue.getValue("access_area", "null");
            List<String> accessList = Arrays.asList(access_area.split(","));

            new VehicleDB(getActivity()).vehicleSync();
            new SettingDB(getActivity()).settingSync();
            new UserDB(getActivity()).userProfileSync();
            new NotificationDB(getActivity()).notificationSync();
            new TeamDB(getActivity()).teamSync();
            new LocationDB(getActivity()).locationSync();
            new CustomFieldDB(getActivity()).customFieldSync();


            if (accessList.contains("Inspection") || accessList.contains("1") ||
                    accessList.contains("2") || accessList.contains("4")) {
                new InspectionDB(getActivity()).transactionalSync();
                new DVIRDB(getActivity()).dvirSync();
                new AssignFormDB(getActivity()).assignFormSync();
                new ChecklistDB1(getActivity()).checklistDBsync1();
                new ChecklistDB2(getActivity()).checklistDBsync2();
                new ChecklistDB3(getActivity()).checklistDBsync3();
                new ChecklistDB_Master(getActivity()).checklistMasterDBsync();
                getMasterChecklist();
            }
            // These checks are independent ifs, not else-ifs. For example, "1,5" enters the
            // inspection, task, work order, parts and schedule branches in one call.
            if (accessList.contains("1") ||
                    accessList.contains("5")) {
                new TaskDB(getActivity()).taskSync();
            }
            if (accessList.contains("Workorder") ||
                    accessList.contains("5")) {
                new WorkOrderDB(getActivity()).workorderSync();
                new LaborCodeDB(getActivity()).laborCodeSync();
            }
            if (accessList.contains("Parts") || accessList.contains("13") ||
                    accessList.contains("5")) {
                new PartsDB(getActivity()).partsSync();
            }
            if (accessList.contains("Scheduler") ||
                    accessList.contains("6") ||
                    accessList.contains("5")) {
                new ScheduleDB(getActivity()).scheduleSync();
            }
            if (accessList.contains("Fuel") || accessList.contains("8")) {
                new FuelDB(getActivity()).fuelSync();
            }
            if (accessList.contains("Incident") || accessList.contains("7")) {
                new AcidentalReportDB(getActivity()).incidentalSync();
            }
            if (accessList.contains("Logbook") || accessList.contains("24")) {
                new LogbookDB(getActivity()).logbookSync();
            }

        } else {

            // Any role other than "employee" gets every module sync here, whatever access_area
            // holds.
            new VehicleDB(getActivity()).vehicleSync();
            new SettingDB(getActivity()).settingSync();
            new UserDB(getActivity()).userProfileSync();
            new NotificationDB(getActivity()).notificationSync();
            new LogbookDB(getActivity()).logbookSync();
            new ChecklistDB1(getActivity()).checklistDBsync1();
            new ChecklistDB2(getActivity()).checklistDBsync2();
            new ChecklistDB3(getActivity()).checklistDBsync3();
            new ChecklistDB_Master(getActivity()).checklistMasterDBsync();
            getMasterChecklist();
            new InspectionDB(getActivity()).transactionalSync();
            new WorkOrderDB(getActivity()).workorderSync();
            new TeamDB(getActivity()).teamSync();
            new LaborCodeDB(getActivity()).laborCodeSync();
            new ScheduleDB(getActivity()).scheduleSync();
            new PartsDB(getActivity()).partsSync();
            new FuelDB(getActivity()).fuelSync();
            new AcidentalReportDB(getActivity()).incidentalSync();
            new LocationDB(getActivity()).locationSync();
            new CustomFieldDB(getActivity()).customFieldSync();
            new DVIRDB(getActivity()).dvirSync();
            new TaskDB(getActivity()).taskSync();
            new AssignFormDB(getActivity()).assignFormSync();
        }
        timeelapse.setVisibility(View.VISIBLE);
        // Same ten-second countdown as in data(). Both write the "updateddate" key that
        // onCreateView reads, so either path updates the label shown on the next visit.
        new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (isAdded()) {
                    timeelapse.setText(getString(R.string.TimeRemaining)
                            + String.format(FORMAT, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }
            }

            public void onFinish() {
                circularButton1.setEnabled(true);
                if (ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
                timeelapse.setVisibility(View.GONE);
                Date currentDate = new Date();
                SharedPreferences.Editor editor = rootView.getContext().getSharedPreferences("Fleet", Context.MODE_PRIVATE).edit();
                editor.putString("updateddate", "" + currentDate);
                editor.apply();

                updated.setText(rootView.getContext().getString(R.string.UpdatedAt) + currentDate);
            }
        }.start();
    }

}
