package com.sylanex.truckinspection.util;

import android.content.Intent;
import android.widget.EditText;

import com.sylanex.truckinspection.FleetList;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.VehicleDB;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;

/**
 * Base of the record forms whose vehicle is picked through FleetList: the select button opens it
 * in picker mode, and the picked vehicle goes to onVehicle. Also the forms' required-field check.
 */
public abstract class VehicleFormActivity extends BaseActivity {

    /** Called with the vehicle picked, or given by the form's caller. */
    protected abstract void onVehicle(HVI_VehiclesInv vehicle);

    /** Opens FleetList in picker mode when the view with this id is tapped. */
    protected void pickVehicleWith(int id) {
        findViewById(id).setOnClickListener(v ->
                startActivityForResult(new Intent(this, FleetList.class).putExtra("select", "select"), 301));
    }

    protected void onVehicle(String id) {
        onVehicle(new VehicleDB(this).getVehicle(id).get(0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FleetList answers a pick with result code 301 and the vehicle's "id".
        if (resultCode == 301) {
            onVehicle(data.getStringExtra("id"));
        }
    }

    /** Marks a blank field as required. */
    protected boolean filled(EditText et) {
        if (text(et).isEmpty()) {
            et.setError(getString(R.string.required));
            return false;
        }
        return true;
    }

    protected static String text(EditText et) {
        return et.getText().toString().trim();
    }
}
