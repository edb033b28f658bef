/*
 * Home screen fragment that shows a grid of feature tiles and a fleet status summary. onCreateView
 * inflates the layout and binds the views. It then decides which cards and tiles to show from the
 * stored "admin" role, the "access_area" code list and the subscription "status", fills the counts
 * with getVehicleSummary and applies per-tile rules with fragmentAccessControl. Each click is
 * first checked against the subscription status and the profile pay flag, and may show a blocking
 * dialog instead of navigating. Otherwise it opens the matching activity with request code 201.
 * When such an activity returns, onActivityResult recomputes the summary so the counts reflect
 * changes made there.
 */
package com.sylanex.truckinspection.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.FleetType;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.account.ContactUs;
import com.sylanex.truckinspection.checklist.download.Industry;
import com.sylanex.truckinspection.database.TeamDB;
import com.sylanex.truckinspection.database.UserDB;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.fuel.FuelList;
import com.sylanex.truckinspection.helps_support.guide.PortalView;
import com.sylanex.truckinspection.incident_report.AcidentalReport;
import com.sylanex.truckinspection.inspection.Dashboard;
import com.sylanex.truckinspection.logbook.LogbookActivity;
import com.sylanex.truckinspection.parts.PartsList;
import com.sylanex.truckinspection.scheduler.ScheduleHome;
import com.sylanex.truckinspection.subscription.FlexiPlan;
import com.sylanex.truckinspection.team_managemant.TeamActivity;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.workorder.WorkOrderHome;

import java.util.Arrays;
import java.util.List;

public class FragmentHome extends Fragment implements View.OnClickListener {

    /**
     * Feature tiles; the access code each one answers to is set in fragmentAccessControl, and the
     * activity each one opens is set in onClick.
     */
    LinearLayout btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_10, btn_11;
    /**
     * Card groups on the home screen; cd3 and cd4 are only ever hidden by this code, never made
     * visible, so otherwise they keep the layout's visibility.
     */
    CardView vehicle_summary, cd1, cd2, cd3, cd4;
    LinearLayout section4;

    MaterialButton btn_vehicle;

    private View rootView;

    private TextView tv1, tv2, tv3, tv4, tv5;

    /**
     * Subscription status read once at creation; onClick reads "status" again from shared instead
     * of using this field.
     */
    String subscription;

    /**
     * Created in onCreateView, so fragmentAccessControl and onClick rely on onCreateView having
     * run first.
     */
    private SharedValue shared;

    private String userEmail;
    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        shared = new SharedValue(getContext());
        userEmail = shared.getValue("userEmail",null);

        btn_1 = rootView.findViewById(R.id.btn_1);
        btn_2 = rootView.findViewById(R.id.btn_2);
        btn_3 = rootView.findViewById(R.id.btn_3);
        btn_4 = rootView.findViewById(R.id.btn_4);
        btn_5 = rootView.findViewById(R.id.btn_5);
        btn_6 = rootView.findViewById(R.id.btn_6);
        btn_7 = rootView.findViewById(R.id.btn_7);
        btn_8 = rootView.findViewById(R.id.btn_8);
        btn_9 = rootView.findViewById(R.id.btn_9);
        btn_10 = rootView.findViewById(R.id.btn_10);
        btn_11 = rootView.findViewById(R.id.btn_11);
        btn_vehicle = rootView.findViewById(R.id.btn_vehicle);
        vehicle_summary = rootView.findViewById(R.id.vehicle_summary);

        tv1 = rootView.findViewById(R.id.tv1);
        tv2 = rootView.findViewById(R.id.tv2);
        tv3 = rootView.findViewById(R.id.tv3);
        tv4 = rootView.findViewById(R.id.tv4);
        tv5 = rootView.findViewById(R.id.tv5);


        cd1 = rootView.findViewById(R.id.cd1);
        cd2 = rootView.findViewById(R.id.cd2);
        cd3 = rootView.findViewById(R.id.cd3);
        cd4 = rootView.findViewById(R.id.cd4);
        section4 = rootView.findViewById(R.id.section4);


        // These start hidden so the branches below only need to turn them on; any path that
        // matches no branch leaves them hidden, e.g. a role that is neither "employee" nor "admin"
        // with a non-Active subscription.
        cd1.setVisibility(View.GONE);
        cd2.setVisibility(View.GONE);
        btn_7.setVisibility(View.GONE);

        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_10.setOnClickListener(this);
        btn_11.setOnClickListener(this);

        btn_vehicle.setOnClickListener(this);



        shared.getValue("portalCardFlag", "1");

        SharedValue sharedValue = new SharedValue(getContext());
        subscription = sharedValue.getValue("status", "New");
        // The default is the literal text "null", not a null reference, so equalsIgnoreCase is
        // safe to call when the key is absent.
        String admin =sharedValue.getValue("admin","null");
        if(admin.equalsIgnoreCase("employee")){
            String access_area = sharedValue.getValue("access_area", "null");
            // access_area is a comma-separated code list (see the table below onCreateView); split
            // does not trim, so " 3" would not match "3". Example "1,5,10": cd1 shows (1), cd2
            // shows (5), and cd3 and cd4 are not hidden because 10 is present.
            List<String> items = Arrays.asList(access_area.split(","));
            if(items.contains("1") || items.contains("2")  || items.contains("4") || items.contains("7")){
                cd1.setVisibility(View.VISIBLE);
            }
            if(items.contains("5") || items.contains("6") || items.contains("13")){
                cd2.setVisibility(View.VISIBLE);
            }
            // cd3 is hidden only when none of 3, 8, 10 or 24 is granted; cd4 is hidden only when
            // neither 3 nor 10 is granted.
            if(!items.contains("3") && !items.contains("8") && !items.contains("10") && !items.contains( "24")){
                cd3.setVisibility(View.GONE);
            }
            if(!items.contains("10") && !items.contains("3")) {
                cd4.setVisibility(View.GONE);
            }
        }

        // Without an Active subscription only admins get cards back, driven by the profile's
        // default_type codes: "1" shows cd1, "2" shows cd2 and "3" shows btn_7. A null
        // default_type shows all three. Employees keep whatever the access list above already
        // turned on.
        if (!subscription.equalsIgnoreCase("Active")) {
            if(admin.equalsIgnoreCase("admin")){
                UserDB db = new UserDB(getContext());
                String default_type = db.getUserProfileModel().getDefault_type();
                if(default_type != null){

                    List<String> items = Arrays.asList(default_type.split(","));
                    if(items.contains("1")){
                        cd1.setVisibility(View.VISIBLE);
                    }
                    if(items.contains("2")){
                        cd2.setVisibility(View.VISIBLE);
                    }
                    if(items.contains("3")){
                        btn_7.setVisibility(View.VISIBLE);
                    }
                }else{
                    cd1.setVisibility(View.VISIBLE);
                    cd2.setVisibility(View.VISIBLE);
                    btn_7.setVisibility(View.VISIBLE);
                }
            }

        }else{
            // With an Active subscription all three are shown for every role; for employees
            // fragmentAccessControl then sets btn_7 again from code "8".
            cd1.setVisibility(View.VISIBLE);
            cd2.setVisibility(View.VISIBLE);
            btn_7.setVisibility(View.VISIBLE);
        }
        // Access control runs last, so its per-tile visibility overrides the btn_7 setting made
        // above.
        getVehicleSummary();
        fragmentAccessControl();

        return rootView;
    }

//    ---------------- array
//1       Inspection
//2       Daily Inspection
//3       Vehicles
//4       Forms
//5       Work Order
//6       Service Schedule
//7       Incident report
//8       Fuel Management
//9       Summary
//10 Team Management
//13 Part Inventory
//24 Logbook



    public void fragmentAccessControl(){
        // Acts only for employees: each tile is shown when the access list holds either its
        // feature name or its numeric code, and is hidden otherwise. Any exception is swallowed,
        // leaving the visibility set in onCreateView unchanged. Other roles keep the layout and
        // onCreateView settings.
        String admin =shared.getValue("admin","null");

        try {
            if(admin.equalsIgnoreCase("employee")){
                String access_area = shared.getValue("access_area", "null");
                List<String> items = Arrays.asList(access_area.split(","));
                if(items.contains("Inspection") || items.contains("1")){
                    btn_1.setVisibility(View.VISIBLE);
                }else{
                    btn_1.setVisibility(View.GONE);
                }
                if(items.contains("Daily Inspection")  || items.contains("2")){
                    btn_2.setVisibility(View.VISIBLE);
                }else{
                    btn_2.setVisibility(View.GONE);
                }
                // btn_3 is the Team Management tile (code 10), not code 3.
                if(items.contains("Team Management") || items.contains("10")){
                    btn_3.setVisibility(View.VISIBLE);
                }else {
                    btn_3.setVisibility(View.GONE);
                }
                if(items.contains("Forms")  || items.contains("4")){
                    btn_4.setVisibility(View.VISIBLE);
                }else{
                    btn_4.setVisibility(View.GONE);
                }
                // btn_5 is matched by the name "Vehicle" or code 3.
                if(items.contains("Vehicle")  || items.contains("3")){
                    btn_5.setVisibility(View.VISIBLE);
                }else {
                    btn_5.setVisibility(View.GONE);
                }
                if(items.contains("Incident")  || items.contains("7")){
                    btn_6.setVisibility(View.VISIBLE);
                }else {
                    btn_6.setVisibility(View.GONE);
                }
                if(items.contains("Fuel Management") || items.contains("8")){
                    btn_7.setVisibility(View.VISIBLE);
                }else {
                    btn_7.setVisibility(View.GONE);
                }
                if(items.contains("Work Order") || items.contains("5")){
                    btn_8.setVisibility(View.VISIBLE);
                }else{
                    btn_8.setVisibility(View.GONE);
                }
                if(items.contains("Service Schedule") || items.contains("6")){
                    btn_9.setVisibility(View.VISIBLE);
                }else{
                    btn_9.setVisibility(View.GONE);
                }
                if(items.contains("Parts Inventory")  || items.contains("13")){
                    btn_10.setVisibility(View.VISIBLE);
                }else{
                    btn_10.setVisibility(View.GONE);
                }


                if(items.contains("Logbook")  || items.contains("24")){
                    btn_11.setVisibility(View.VISIBLE);
                }else{
                    btn_11.setVisibility(View.GONE);
                }



                // Only numeric codes are checked here, so a list naming "Vehicle" or "Team
                // Management" in words alone still hides section4.
                if(items.contains("3") || items.contains("10")){
                    section4.setVisibility(View.VISIBLE);
                }else{
                    section4.setVisibility(View.GONE);
                }
                if(items.contains("Summary")||items.contains("9")){
                    vehicle_summary.setVisibility(View.VISIBLE);
                }else{
                    vehicle_summary.setVisibility(View.GONE);
                }
            }}catch (Exception e){

        }
    }

    /**
     * Shows a trial-expired dialog that cannot be dismissed by back or an outside tap, so the user
     * must choose Contact Us (opens ContactUs) or Subscribe (opens FlexiPlan). Any exception while
     * building or showing it is ignored, so the click simply does nothing.
     */
    private void payAlert() {
        try {
            MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(getContext());
            alert.setMessage(R.string.to_unlock_more_features_please_subscribe_and_get_extended_14_days_trial);
            alert.setTitle(getString(R.string.trial_expired));
            alert.setIcon(R.drawable.ic_failed_alert);
            alert.setCancelable(false);
            alert.setPositiveButton(R.string.contact_us, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getContext(), ContactUs.class));
                    dialog.dismiss();
                }
            });

            alert.setNegativeButton(getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(getContext(), FlexiPlan.class));
                    dialog.dismiss();
                }
            });
            alert.show();

        } catch (Exception ignored) {

        }

    }

    /**
     * tv1 shows the total from getVehicleCount, while tv2 to tv5 come from tallying the status of
     * each vehicle in getVehicleList. Status "5" is counted in none of them, so the total can
     * exceed their sum. Example statuses 1, 2, 5, "Available", 9: available 3, in shop 1, in use
     * 0, off site 0, with the "5" vehicle left out of every tally.
     */
    private void getVehicleSummary(){
        TeamDB teamDB = new TeamDB(getContext());
        teamDB.getTeamCount();

        VehicleDB vehicleDB = new VehicleDB(getContext());
        int vehicleCount = vehicleDB.getVehicleCount();

        List<HVI_VehiclesInv> vehicleList = vehicleDB.getVehicleList();

        int statusAvailable=0, statusInShop=0, statusInUse=0,statusOffSite = 0;

        for(int i=0; i<vehicleList.size(); i++) {
            String status = vehicleList.get(i).getStatus();
            // A string switch throws NullPointerException on a null status, so each listed vehicle
            // needs a non-null status.
            switch (status) {
                case "2":
                    statusInShop++;
                    break;
                case "3":
                    statusInUse++;
                    break;
                case "4":
                    statusOffSite++;
                    break;
                case "5":
                    // out of service vehicles are not counted
                    break;
                // "1" and "Available" fall through into default, so they and any unrecognised code
                // all count as available.
                case "1":
                case "Available":

                default:
                    statusAvailable++;
                    break;

            }
        }
        // Concatenating with "" turns the count into text; passing the int to setText would be
        // treated as a string resource id.
        tv1.setText(vehicleCount+"");
        tv2.setText(statusAvailable+"");
        tv3.setText(statusInShop+"");
        tv4.setText(statusInUse+"");
        tv5.setText(statusOffSite+"");


    }

    /**
     * Gate: when the stored status is not "Active" and the profile pay flag is exactly "1", the
     * payment dialog is shown and navigation stops. A null or other flag lets the click through.
     * Example: status "Expired" with flag "1" shows the dialog, while status "Active" is never
     * gated.
     */
    @Override
    public void onClick(View view) {

        UserDB db = new UserDB(getContext());
        String payFlag = db.getUserProfileModel().getPay_flag();
        if (!shared.getValue("status", "New").equalsIgnoreCase("Active")) {
            if (payFlag != null) {
                if (payFlag.equals("1")) {
                    payAlert();
                    return;
                }
            }
        }

        // Tiles use startActivityForResult with 201 so that returning triggers onActivityResult
        // and refreshes the counts; portal_explore uses startActivity, so it causes no refresh.
        switch (view.getId()){
            case R.id.btn_vehicle: {
                startActivityForResult(new Intent(getContext(), FleetList.class),201);
                break;
            }
            case R.id.btn_1: {
                startActivityForResult(new Intent(getContext(), Dashboard.class),201);
                break;
            }
            case R.id.btn_2: {
               startActivityForResult(new Intent(getContext(), DVIRActivity.class),201);
                break;
            }

            case R.id.btn_3: {
                startActivityForResult(new Intent(getContext(), TeamActivity.class),201);
                break;
            }

            case R.id.btn_4: {
                // Industry receives source "direct" in its extras.
                Intent intent = new Intent(getActivity(), Industry.class);
                intent.putExtra("source","direct");
                startActivityForResult(intent,201);
                break;
            }
            case R.id.btn_5: {
                startActivityForResult(new Intent(getContext(), FleetType.class),201);
                break;
            }
            case R.id.btn_6: {
                startActivityForResult(new Intent(getContext(), AcidentalReport.class),201);
                break;
            }
            case R.id.btn_7: {
                startActivityForResult(new Intent(getContext(), FuelList.class),201);
                break;
            }
            case R.id.btn_8: {
                startActivityForResult(new Intent(getContext(), WorkOrderHome.class),201);
                break;
            }

            case R.id.btn_9: {
                startActivityForResult(new Intent(getContext(), ScheduleHome.class),201);
                break;
            }
            case R.id.btn_10: {
                startActivityForResult(new Intent(getContext(), PartsList.class),201);
                break;
            }
            case R.id.btn_11: {
                startActivityForResult(new Intent(getContext(), LogbookActivity.class),201);
                break;
            }
            case R.id.portal_explore: {
                startActivity(new Intent(getContext(), PortalView.class));
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getVehicleSummary();
    }
}
