/*
 * Shows a menu of feature rows and opens the matching screen when one is tapped. onCreate binds
 * the rows and routes their taps to onClick. It then hides whole sections based on the
 * comma-separated hvi_account_access value. For users whose admin value is employee,
 * fragmentAccessControl then shows or hides single rows based on access_area; it runs last, so its
 * decision on section3 wins. onClick either starts another activity or, for three rows, calls
 * alertMessage, which shows a dialog that can open the web portal in a Custom Tab.
 */
package com.sylanex.truckinspection.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.checklist.ChecklistHome;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.incident_report.AcidentalReport;
import com.sylanex.truckinspection.labor_code.LaborCodeActivity;
import com.sylanex.truckinspection.parts.PartsList;
import com.sylanex.truckinspection.scheduler.ScheduleHome;
import com.sylanex.truckinspection.team_managemant.TeamActivity;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.VehicleList;
import com.sylanex.truckinspection.workorder.WorkOrderHome;
import com.sylanex.truckinspection.workorder.request.RequestWorkOrder;

import java.util.Arrays;
import java.util.List;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows and the sections that group them. Each is looked up once in onCreate, before any
     * listener or visibility call touches it, and fragmentAccessControl later toggles many of
     * them.
     */
    LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8, layout9, layout10, layout11, layout12, layout13,layout_labor_code,section6,fuel_bunker;
    LinearLayout check_in_check_out, tools_inventory, section4, section5, section3, po_demand, tyre_inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before the lookups below, because findViewById searches
        // it.
        setContentView(R.layout.more_activity);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        layout6 = findViewById(R.id.layout6);
        layout7 = findViewById(R.id.layout7);
        layout8 = findViewById(R.id.layout8);
        layout9 = findViewById(R.id.layout9);
        layout10 = findViewById(R.id.layout10);
        layout11 = findViewById(R.id.layout11);
        layout12 = findViewById(R.id.layout12);
        layout13 = findViewById(R.id.layout13);
        layout_labor_code = findViewById(R.id.layout_labor_code);
        section6 = findViewById(R.id.section6);

        fuel_bunker = findViewById(R.id.fuel_bunker);
        section3 = findViewById(R.id.section3);
        check_in_check_out = findViewById(R.id.check_in_check_out);
        tools_inventory = findViewById(R.id.tools_inventory);
        section4 = findViewById(R.id.section4);
        po_demand = findViewById(R.id.po_demand);
        section5 = findViewById(R.id.section5);
        tyre_inventory = findViewById(R.id.tyre_inventory);


        // section1 and section2 are only used by the account-access check further down, so they
        // are kept as locals rather than fields.
        LinearLayout section1 = findViewById(R.id.section1);
        LinearLayout section2 = findViewById(R.id.section2);

        // Every row sends its tap to this activity's onClick, which picks the action by view id;
        // the section containers themselves get no listener.
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        layout8.setOnClickListener(this);
        layout9.setOnClickListener(this);
        layout10.setOnClickListener(this);
        layout11.setOnClickListener(this);
        layout12.setOnClickListener(this);
        layout13.setOnClickListener(this);
        layout_labor_code.setOnClickListener(this);

        check_in_check_out.setOnClickListener(this);
        tools_inventory.setOnClickListener(this);
        po_demand.setOnClickListener(this);
        tyre_inventory.setOnClickListener(this);
        fuel_bunker.setOnClickListener(this);

        // The back row takes the same path as the system back button.
        LinearLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SharedValue sharedValue = new SharedValue(this);
        // A null or empty value skips the check entirely, so all three sections stay in their
        // layout state.
        String hvi_acc_access = sharedValue.getValue("hvi_account_access", null);
        if (hvi_acc_access != null && !hvi_acc_access.equals("")) {
            // comma-separated list of enabled section numbers

            List hvi_acc_access_list = ArrayUtils.toArrayList(hvi_acc_access.split(","));
            // Matching is on whole tokens. For "1,4" the list is ["1","4"], so section1 and
            // section3 stay and section2 is hidden. A token with a space, such as " 2", would not
            // match "2".
            if (!hvi_acc_access_list.contains("1")) {
                section1.setVisibility(View.GONE);
            }
            if (!hvi_acc_access_list.contains("2")) {
                section2.setVisibility(View.GONE);
            }
            // Section number 4 in the account list controls section3, not section4.
            if (!hvi_acc_access_list.contains("4")) {
                section3.setVisibility(View.GONE);
            }

        }


        //access_area
        fragmentAccessControl();
    }

    /**
     * For employee users, a row is shown only when access_area holds its name or its numeric code;
     * any other admin value leaves the rows as onCreate left them. The area string is split on
     * commas and matched as whole tokens. For example, "Daily,5" shows layout1 and layout13 and
     * hides the other rows checked here. An exception thrown part way through is swallowed, so
     * rows already handled keep their new state and the rest keep their earlier one.
     */
    public void fragmentAccessControl() {
        SharedValue sharedValue = new SharedValue(this);
        String value = sharedValue.getValue("admin", "null");
        try {
            if (value.equalsIgnoreCase("employee")) {

                String access_area = sharedValue.getValue("access_area", "null");
                // Arrays.asList gives a fixed-size view, which is enough because the list is only
                // searched.
                List accessArea = Arrays.asList(access_area.split(","));

                if (accessArea.contains("Daily") || accessArea.contains("2")) {
                    layout1.setVisibility(View.VISIBLE);
                } else {
                    layout1.setVisibility(View.GONE);
                }
                if (accessArea.contains("Incident") || accessArea.contains("7")) {
                    layout7.setVisibility(View.VISIBLE);
                } else {
                    layout7.setVisibility(View.GONE);
                }
                if (accessArea.contains("Checklist") || accessArea.contains("4")) {
                    layout2.setVisibility(View.VISIBLE);
                } else {
                    layout2.setVisibility(View.GONE);
                }
                if (accessArea.contains("Reminder") || accessArea.contains("12")) {
                    layout3.setVisibility(View.GONE);
                } else {
                    layout3.setVisibility(View.GONE);
                }

                // layout12, layout13 and the labor code row are matched by numeric code only, with
                // no name alias.
                if (accessArea.contains("14")) {
                    layout12.setVisibility(View.VISIBLE);
                } else {
                    layout12.setVisibility(View.GONE);
                }
                if (accessArea.contains("5")) {
                    layout13.setVisibility(View.VISIBLE);
                } else {
                    layout13.setVisibility(View.GONE);
                }


                if (accessArea.contains("Scheduler") || accessArea.contains("6")) {
                    layout4.setVisibility(View.VISIBLE);
                } else {
                    layout4.setVisibility(View.GONE);
                }
                if (accessArea.contains("Parts") || accessArea.contains("13")) {
                    layout5.setVisibility(View.VISIBLE);
                } else {
                    layout5.setVisibility(View.GONE);
                }

                if (accessArea.contains("15")) {
                    layout_labor_code.setVisibility(View.VISIBLE);
                } else {
                    layout_labor_code.setVisibility(View.GONE);
                }

                if (accessArea.contains("Vehicle") || accessArea.contains("3")) {
                    layout6.setVisibility(View.GONE);
                } else {
                    layout6.setVisibility(View.GONE);
                }
                if (accessArea.contains("Team") || accessArea.contains("10")) {
                    layout8.setVisibility(View.GONE);
                } else {
                    layout8.setVisibility(View.GONE);
                }
                // For employees this replaces the section3 decision made from hvi_account_access,
                // because this method runs after that check.
                if (accessArea.contains("Tool") || accessArea.contains("17")) {
                    section3.setVisibility(View.VISIBLE);
                } else {
                    section3.setVisibility(View.GONE);
                }
                // The PO section and its po_demand row are switched together so they always agree;
                // the Tyre block below does the same.
                if (accessArea.contains("PO") || accessArea.contains("21")) {
                    section4.setVisibility(View.VISIBLE);
                    po_demand.setVisibility(View.VISIBLE);
                } else {
                    section4.setVisibility(View.GONE);
                    po_demand.setVisibility(View.GONE);
                }
                if (accessArea.contains("Tyre") || accessArea.contains("23")) {
                    section5.setVisibility(View.VISIBLE);
                    tyre_inventory.setVisibility(View.VISIBLE);
                } else {
                    section5.setVisibility(View.GONE);
                    tyre_inventory.setVisibility(View.GONE);
                }


            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Rows not listed here, such as layout3 and tools_inventory, do nothing on tap even though
        // they have this listener.
        switch (v.getId()) {
            // Every launch uses request code 201, so the code alone does not say which screen sent
            // a result back.
            case R.id.layout1:
                startActivityForResult(new Intent(this, DVIRActivity.class), 201);
                break;
            case R.id.layout2:
                startActivityForResult(new Intent(this, ChecklistHome.class), 201);
                break;
            case R.id.layout4:
                startActivityForResult(new Intent(this, ScheduleHome.class), 201);
                break;
            case R.id.layout5:
                startActivityForResult(new Intent(this, PartsList.class), 201);
                break;
            case R.id.layout6:
                startActivityForResult(new Intent(this, VehicleList.class), 201);
                break;
            case R.id.layout7:
                startActivityForResult(new Intent(this, AcidentalReport.class), 201);
                break;
            case R.id.layout8:
                startActivityForResult(new Intent(this, TeamActivity.class), 201);
                break;
            // These three rows open no screen; each only shows the portal prompt with its own
            // message.
            case R.id.layout9:
                alertMessage(getString(R.string.set_business_setting_on_portal));
                break;
            case R.id.layout10:
                alertMessage(getString(R.string.see_analytics_and_report_on_portal));
                break;
            case R.id.layout11:
                alertMessage(getString(R.string.try_hvi_on_web));
                break;
            case R.id.layout12:
                startActivityForResult(new Intent(this, RequestWorkOrder.class), 201);
                break;
            case R.id.layout13:
                startActivityForResult(new Intent(this, WorkOrderHome.class), 201);

                break;
            case R.id.layout_labor_code:
                startActivityForResult(new Intent(this, LaborCodeActivity.class), 201);
                break;
        }
    }

    /**
     * Builds a dialog that back or an outside tap cannot close, only its Close button. The message
     * goes into the inflated title view, and the custom button opens the portal.
     */
    private void alertMessage(String message) {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this);
        dialog.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        // A null parent is used because the builder attaches the view itself; as a result, layout
        // params on the XML root are ignored.
        View dialogLayout = inflater.inflate(R.layout.web_alert_dialog, null);
        dialog.setView(dialogLayout);
        TextView dialogTitle = dialogLayout.findViewById(R.id.dialogTitle);
        MaterialButton click = dialogLayout.findViewById(R.id.click);
        dialogTitle.setText(message);
        // Opening the portal does not dismiss the dialog, so it is still showing when the user
        // returns from the Custom Tab.
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(MoreActivity.this, R.color.colorAccent));
                builder.addDefaultShareMenuItem();
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(MoreActivity.this, Uri.parse("https://portal.example/"));
            }
        });
        dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks the activity window to keep the soft keyboard hidden before the dialog
                // closes.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
}
