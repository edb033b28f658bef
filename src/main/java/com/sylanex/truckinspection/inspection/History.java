/*
 * Lists one vehicle's past DVIR reports: onCreate reads every report from DVIRDB, keeps those
 * whose vehicle number equals the vehicleSerial extra, orders them newest first through inspected,
 * and hands them to a DVIRAdapter whose item clicks go to DVIRActivity.openReport.
 */
package com.sylanex.truckinspection.inspection;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.dvir_inspection.DVIRActivity;
import com.sylanex.truckinspection.dvir_inspection.DVIRAdapter;
import com.sylanex.truckinspection.dvir_inspection.DVIR_Inspection;
import com.sylanex.truckinspection.util.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Inspection history of one vehicle, opened with extras "vehicleSerial", "vehicleName" and
 * "sender"="vehicle": the DVIR reports held for that vehicle number, newest first. A tap opens the
 * report's PDF as DVIRActivity does.
 */
public class History extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        // With no vehicleSerial extra the filter below matches nothing, so the list is empty and
        // the empty view shows; the title then begins with the text null.
        String serial = getIntent().getStringExtra("vehicleSerial");
        setTitle(serial + " - " + getIntent().getStringExtra("vehicleName"));

        List<DVIR_Inspection> list = new ArrayList<>();
        for (DVIR_Inspection item : new DVIRDB(this).getDVIRList()) {
            if (serial != null && serial.equals(item.getVehicle_number())) list.add(item);
        }
        // The reversed order puts the largest time first; a date that fails to parse counts as 0
        // and so sinks below every dated report.
        list.sort(Comparator.comparingLong(History::inspected).reversed());
        findViewById(R.id.empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

        DVIRAdapter adapter = new DVIRAdapter(this, list, 1);
        adapter.setClickListener((view, position) -> DVIRActivity.openReport(this, adapter.getItem(position)));
        RecyclerView listView = findViewById(R.id.reportListView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    // inspection_date as "dd-MMM-yyyy hh:mm a"; 0 when it does not parse
    private static long inspected(DVIR_Inspection item) {
        try {
            // Locale.ENGLISH makes the month abbreviation parse the same way whatever the device
            // language; a null date throws inside the try and so also gives 0.
            return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse(item.getInspection_date()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
