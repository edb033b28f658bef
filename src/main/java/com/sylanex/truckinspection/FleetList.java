/*
 * Shows every vehicle from the local vehicle table in one list, sorted by creation date with the
 * newest first, and filters the rows as the user types in the search box. The select extra decides
 * the mode for the whole screen: with "select" the adapter is built in its select variant, and a
 * tap sends the tapped vehicle's id back with result code 301 and closes the screen. Without it,
 * taps do nothing here. The adapter field is the shared state that the sort, the click handler and
 * the search handler all work on.
 */
package com.sylanex.truckinspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.vehicle.VehicleAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * All vehicles of every type, newest first, with a search field. With extra select="select" a tap
 * returns the vehicle's id with result code 301, as vehicle/VehicleList does.
 */
public class FleetList extends BaseActivity {

    /**
     * Kept as a field so the click and search listeners work on the same sorted and filtered rows
     * the list shows; getItem(position) depends on that.
     */
    VehicleAdapter vehicleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleet_list);
        // Calling equals on the literal means a missing extra (null) gives false without throwing.
        boolean select = "select".equals(getIntent().getStringExtra("select"));

        List<HVI_VehiclesInv> mlist = new VehicleDB(this).getVehicleList();
        vehicleAdapter = select ? new VehicleAdapter(this, mlist, "select") : new VehicleAdapter(this, mlist);
        // The pattern is day, short month name, four-digit year and 12-hour time with an AM/PM
        // marker. Locale.ENGLISH keeps month names and the marker parseable whatever the device
        // language is.
        DateFormat f = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
        vehicleAdapter.sort((v1, v2) -> {
            try {
                // Comparing v2 to v1 reverses the natural order, so later dates sort first. If
                // either date fails to parse, the comparator returns 0 and that pair keeps no
                // defined order.
                return f.parse(v2.getCreatedDate()).compareTo(f.parse(v1.getCreatedDate()));
            } catch (Exception e) {
                return 0;
            }
        });

        ListView vehicleListView = findViewById(R.id.mhistoryView);
        vehicleListView.setEmptyView(findViewById(R.id.empty));
        vehicleListView.setAdapter(vehicleAdapter);
        vehicleListView.setOnItemClickListener((parent, view, position, id) -> {
            if (select) {
                // The position refers to the adapter's current, possibly filtered, rows, so the id
                // returned is the id of the row the user actually tapped.
                setResult(301, new Intent().putExtra("id", vehicleAdapter.getItem(position).getmId()));
                finish();
            }
        });

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter narrows the shown rows, so a deletion starts again from all rows.
                if (count < before)
                    vehicleAdapter.resetData();
                // The filter runs on each keystroke with the whole current text. An empty string
                // goes through the same call.
                vehicleAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
