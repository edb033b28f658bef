/*
 * Loads one vehicle from the local VehicleDB by the "id" extra and lists its fields as label and
 * value pairs in a two-line list. Each add call appends a row in call order and skips null or
 * empty values. The finished rows are handed to a SimpleAdapter at the end of onCreate.
 */
package com.sylanex.truckinspection.vehicle;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.util.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only vehicle screen, opened by the truck, trailer and chassis lists with extras
 * "update"="view" and "id": the fields the add/update forms store, each with its label, and the
 * status named as the lists name it. Fields with no value are left out.
 */
public class VehicleView extends BaseActivity {

    /**
     * Rows built by add. Each map has the keys "label" and "value", which the SimpleAdapter binds
     * to text1 and text2.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_view);
        HVI_VehiclesInv v = new VehicleDB(this).getVehicleData(getIntent().getStringExtra("id"));
        setTitle(v.getVehicleSerial() + " - " + v.getVehicleName());

        // The status is replaced by its name, for example "1" by the first entry of
        // vehicle_status. A parse or index failure leaves the raw value.
        String status = v.getStatus();
        try {
            status = getResources().getStringArray(R.array.vehicle_status)[Integer.parseInt(status) - 1];
        } catch (Exception ignored) {
        }
        add(R.string.hint_serial, v.getVehicleSerial());
        add(R.string.hint_category, v.getVehicle_categoty());
        add(R.string.hint_name, v.getVehicleName());
        add(R.string.status, status);
        // Only the odometer is checked. When it is present, the row reads as the reading followed
        // by the unit, for example "1200 km".
        add(R.string.hint_meter, v.getOdometer() == null ? null : v.getOdometer() + " " + v.getOdometer_unit());
        add(R.string.hint_model, v.getVehicleModal());
        add(R.string.hint_vin, v.getVehicle_vin());
        add(R.string.hint_make, v.getManufacture());
        add(R.string.hint_operator, v.getVehicleOertaor());
        add(R.string.hint_asset_value, v.getAsset_value());
        add(R.string.hint_purchase_date, v.getPurchase_date());
        add(R.string.hint_warranty_date, v.getWarrantyExpDate());
        add(R.string.hint_mode, v.getMode());
        // The maintenance priority row uses the report17 string as its label.
        add(R.string.report17, v.getMaintenancePriority());
        add(R.string.hint_trailer, v.getTrailer());
        add(R.string.hint_chassis_number, v.getChassis_number());
        add(R.string.hint_tank_size, v.getTank_size());
        add(R.string.hint_last_service_date, v.getlast_service_date());
        add(R.string.hint_last_service_reading, v.getlast_service_reading());

        ((ListView) findViewById(R.id.fields)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"label", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private void add(int label, String value) {
        // Null or empty values add no row, so the list length varies per vehicle.
        if (value == null || value.isEmpty()) return;
        Map<String, String> row = new HashMap<>();
        row.put("label", getString(label));
        row.put("value", value);
        rows.add(row);
    }
}
