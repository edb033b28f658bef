package com.sylanex.truckinspection.scheduler;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.VehicleFormActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds a service schedule (extra "source"="add", or "origin"="new" with the vehicle preset by
 * "vehicleid"): vehicle, picked through FleetList, title, tasks, an interval by meter reading
 * and/or by duration, how long before to notify, and a note. It counts from the vehicle's present
 * meter reading and today; with a duration it is due (on_date) that long from today. Saved running
 * (status "1") through ScheduleDB, so it shows on ScheduleHome's running tab.
 */
public class AddUpdateSchedule extends VehicleFormActivity {

    /** Calendar fields of the R.array.duration_unit entries, in order. */
    private static final int[] UNIT_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};

    EditText et_vehicle, et_title, et_tasks, et_interval_reading, et_interval_duration, et_notify_reading,
            et_notify_duration, et_note;
    Spinner sp_duration_unit, sp_notify_unit;
    HVI_VehiclesInv vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_entry);
        et_vehicle = findViewById(R.id.et_vehicle);
        et_title = findViewById(R.id.et_title);
        et_tasks = findViewById(R.id.et_tasks);
        et_interval_reading = findViewById(R.id.et_interval_reading);
        et_interval_duration = findViewById(R.id.et_interval_duration);
        sp_duration_unit = findViewById(R.id.sp_duration_unit);
        et_notify_reading = findViewById(R.id.et_notify_reading);
        et_notify_duration = findViewById(R.id.et_notify_duration);
        sp_notify_unit = findViewById(R.id.sp_notify_unit);
        et_note = findViewById(R.id.et_note);

        if ("new".equals(getIntent().getStringExtra("origin"))) {
            onVehicle(getIntent().getStringExtra("vehicleid"));
        }
        pickVehicleWith(R.id.select);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onVehicle(HVI_VehiclesInv vehicle) {
        this.vehicle = vehicle;
        et_vehicle.setText(vehicle.getVehicleSerial());
    }

    private void save() {
        if (!filled(et_vehicle) || !filled(et_title)) return;
        // The interval is by reading, by duration or both: one of them is needed.
        if (text(et_interval_duration).isEmpty() && !filled(et_interval_reading)) return;

        SharedValue shared = new SharedValue(this);
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        Calendar due = Calendar.getInstance();
        String today = day.format(due.getTime());
        String duration = text(et_interval_duration);
        String on_date = "";
        if (!duration.isEmpty()) {
            due.add(UNIT_FIELDS[sp_duration_unit.getSelectedItemPosition()], Integer.parseInt(duration));
            on_date = day.format(due.getTime());
        }

        HVI_Schedule schedule = new HVI_Schedule();
        schedule.setMaster_email(shared.getValue("userEmail", null));
        schedule.setSchedule_id(shared.getValue("sc_prefix", "SCH") + "-" + shared.getTimeStamp());
        schedule.setVehicle_number(vehicle.getVehicleSerial());
        schedule.setVehicle_name(vehicle.getVehicleName());
        schedule.setVehicle_meter_unit(vehicle.getOdometer_unit());
        schedule.setLast_service_reading(vehicle.getOdometer());
        schedule.setLast_service_date(today);
        schedule.setSchedule_title(text(et_title));
        schedule.setTask_list(text(et_tasks));
        schedule.setInterval_reading(text(et_interval_reading));
        schedule.setInterval_duration(duration);
        schedule.setDuration_unit("" + sp_duration_unit.getSelectedItem());
        schedule.setOn_date(on_date);
        schedule.setNotify_reading(text(et_notify_reading));
        schedule.setNotify_duration(text(et_notify_duration));
        schedule.setNotify_duration_unit("" + sp_notify_unit.getSelectedItem());
        schedule.setNote(text(et_note));
        schedule.setCreated_by(shared.getUserID());
        schedule.setCreated_date(shared.getTime());
        schedule.setUnix_time(shared.getTimeStamp());
        schedule.setStatus("1");
        new ScheduleDB(this).insert(schedule);
        setResult(RESULT_OK);
        finish();
    }
}
