/*
 * Fills the form from a stored entry when editing, lets the user pick a vehicle through
 * VehicleFormActivity, and on save copies every field into an HVI_Logbook and hands it to
 * LogbookDB. A null entry marks a new record; an edit reuses the loaded object, so its id, user
 * email, entry_id and unix_time are kept while the form fields overwrite the rest.
 */
package com.sylanex.truckinspection.logbook;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.VehicleFormActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.util.Arrays;

/**
 * Adds a logbook entry (extra "source"="new") or edits the one named by "row_id" ("source"=
 * "update"): the vehicle, picked through FleetList, start and end readings, times and fuel, the
 * material and its quantity, a fault and the vehicle status (codes of R.array.logbook_status_code).
 * LogbookDB stores and pushes it; the list reloads on the result.
 */
public class Logbook_Entry extends VehicleFormActivity {

    EditText et_vehicle, et_start_reading, et_end_reading, et_start_time, et_end_time, et_start_fuel,
            et_end_fuel, et_material, et_qty, et_fault;
    Spinner sp_status;
    String[] codes;
    /**
     * Set only by the vehicle picker or the loaded entry; typing a number into et_vehicle by hand
     * leaves it unchanged.
     */
    String vehicle_name;
    HVI_Logbook entry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_entry);
        et_vehicle = findViewById(R.id.et_vehicle);
        et_start_reading = findViewById(R.id.et_start_reading);
        et_end_reading = findViewById(R.id.et_end_reading);
        et_start_time = findViewById(R.id.et_start_time);
        et_end_time = findViewById(R.id.et_end_time);
        et_start_fuel = findViewById(R.id.et_start_fuel);
        et_end_fuel = findViewById(R.id.et_end_fuel);
        et_material = findViewById(R.id.et_material);
        et_qty = findViewById(R.id.et_qty);
        et_fault = findViewById(R.id.et_fault);
        sp_status = findViewById(R.id.sp_status);
        // save stores the code at the spinner's selected position, so the spinner's entries must
        // stay in the same order as this array.
        codes = getResources().getStringArray(R.array.logbook_status_code);

        if ("update".equals(getIntent().getStringExtra("source"))) {
            entry = new LogbookDB(this).getLogbookByID(getIntent().getStringExtra("row_id"));
            et_vehicle.setText(entry.getVehicle_number());
            vehicle_name = entry.getVehicle_name();
            et_start_reading.setText(entry.getStart_reading());
            et_end_reading.setText(entry.getEnd_reading());
            et_start_time.setText(entry.getStart_time());
            et_end_time.setText(entry.getEnd_time());
            et_start_fuel.setText(entry.getStart_fuel());
            et_end_fuel.setText(entry.getEnd_fuel());
            et_material.setText(entry.getMaterial_name());
            et_qty.setText(entry.getMaterial_qty());
            et_fault.setText(entry.getFault_name());
            // indexOf gives -1 for a null status or one not in codes, and Math.max turns that into
            // position 0, so an unknown status shows as the first code.
            sp_status.setSelection(Math.max(0, Arrays.asList(codes).indexOf(entry.getVehicle_status())));
        }
        pickVehicleWith(R.id.select);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onVehicle(HVI_VehiclesInv vehicle) {
        // Fills both the number shown and the kept name, so the two always come from the same
        // vehicle.
        et_vehicle.setText(vehicle.getVehicleSerial());
        vehicle_name = vehicle.getVehicleName();
    }

    private void save() {
        // Vehicle, start reading and start time must pass filled; the other fields may be left
        // empty.
        if (!filled(et_vehicle) || !filled(et_start_reading) || !filled(et_start_time)) return;
        boolean add = entry == null;
        if (add) {
            SharedValue shared = new SharedValue(this);
            entry = new HVI_Logbook();
            entry.setUser_email(shared.getValue("userEmail", null));
            // entry_id and unix_time both come from getTimeStamp and are set only on creation, so
            // edits keep the original values.
            entry.setEntry_id("LB-" + shared.getTimeStamp());
            entry.setUnix_time(shared.getTimeStamp());
        }
        entry.setVehicle_number(text(et_vehicle));
        entry.setVehicle_name(vehicle_name);
        entry.setStart_reading(text(et_start_reading));
        entry.setEnd_reading(text(et_end_reading));
        entry.setStart_time(text(et_start_time));
        entry.setEnd_time(text(et_end_time));
        entry.setStart_fuel(text(et_start_fuel));
        entry.setEnd_fuel(text(et_end_fuel));
        entry.setMaterial_name(text(et_material));
        entry.setMaterial_qty(text(et_qty));
        entry.setFault_name(text(et_fault));
        entry.setVehicle_status(codes[sp_status.getSelectedItemPosition()]);
        // A new LogbookDB is built for the write, repeating its store initialization; either call
        // then starts a sync in the background, and the result is set without waiting for it.
        if (add) new LogbookDB(this).insert(entry);
        else new LogbookDB(this).update(entry);
        setResult(RESULT_OK);
        finish();
    }
}
