/*
 * Form screen for one work order request. onCreate reads the "source" extra once, loads the stored
 * row for every source except "insert", and wires up the vehicle picker and the save button. save
 * either builds a new HVI_Workorder or changes the loaded one, writes it through WorkOrderDB, and
 * finishes with RESULT_OK. Whether the request field is null is the only thing that decides
 * between insert and update.
 */
package com.sylanex.truckinspection.workorder.request;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.VehicleFormActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.workorder.HVI_Workorder;

/**
 * A work order request for a vehicle picked through FleetList. Extra "source"="insert" adds one,
 * pending (wo_status "0") and not archived, numbered by the "wo_prefix" setting; "update" edits
 * the request named by "wo_row_id", and "approve" saves it with wo_status "1", which takes it off
 * RequestWorkOrder's pending list. WorkOrderDB stores and pushes it.
 */
public class CreateWoRequest extends VehicleFormActivity {

    EditText et_vehicle;
    String source;
    /**
     * Stays null only on the insert path, and save depends on that null to choose insert over
     * update.
     */
    HVI_Workorder request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wo_request_entry);
        et_vehicle = findViewById(R.id.et_vehicle);
        Button btn_save = findViewById(R.id.btn_save);
        source = getIntent().getStringExtra("source");

        // Any source other than "insert" loads the row named by "wo_row_id", and that includes a
        // missing extra, because "insert".equals(null) is false.
        if (!"insert".equals(source)) {
            request = new WorkOrderDB(this).getWoModelByID(getIntent().getStringExtra("wo_row_id"));
            ((TextView) findViewById(R.id.tv_wo_number)).setText(request.getWo_number());
            et_vehicle.setText(request.getVehicle_number());
        }
        // Approve mode only relabels the button here; the status change happens in save.
        if ("approve".equals(source)) {
            btn_save.setText(R.string.approve);
        }
        pickVehicleWith(R.id.select);
        btn_save.setOnClickListener(v -> save());
    }

    @Override
    protected void onVehicle(HVI_VehiclesInv vehicle) {
        et_vehicle.setText(vehicle.getVehicleSerial());
    }

    private void save() {
        // When filled rejects the vehicle field, save returns at once, so nothing is written and
        // the screen stays open.
        if (!filled(et_vehicle)) return;
        WorkOrderDB workOrderDB = new WorkOrderDB(this);
        if (request == null) {
            SharedValue shared = new SharedValue(this);
            request = new HVI_Workorder();
            request.setMaster_email(shared.getValue("userEmail", null));
            // The number is the prefix, a dash and a timestamp. With no saved prefix and a
            // timestamp of 1700000000, it reads "WO-1700000000".
            request.setWo_number(shared.getValue("wo_prefix", "WO") + "-" + shared.getTimeStamp());
            request.setWo_status("0");
            request.setArchive("0");
            request.setUnix_time(shared.getTimeStamp());
            request.setVehicle_number(text(et_vehicle));
            workOrderDB.insert(request);
        } else {
            request.setVehicle_number(text(et_vehicle));
            // Only approve mode changes the status. A plain "update" keeps whatever wo_status was
            // loaded, so an approved request stays approved.
            if ("approve".equals(source)) {
                request.setWo_status("1");
            }
            workOrderDB.update(request);
        }
        // The result is set before finish, so the starting screen sees RESULT_OK after both an
        // insert and an update.
        setResult(RESULT_OK);
        finish();
    }
}
