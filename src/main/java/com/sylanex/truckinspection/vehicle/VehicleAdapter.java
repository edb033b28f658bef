/*
 * Builds the strings RowAdapter asks for through three overrides. The status names come from one
 * resource array loaded in the constructor.
 */
package com.sylanex.truckinspection.vehicle;

import android.content.Context;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.RowAdapter;

import java.util.List;

/** Vehicle rows of the list screens with their status name, searched by serial, name and category. */
public class VehicleAdapter extends RowAdapter<HVI_VehiclesInv> {
    private final String[] status;

    /**
     * The two-argument form passes an empty mode.
     */
    public VehicleAdapter(Context context, List<HVI_VehiclesInv> list) {
        this(context, list, "");
    }

    // The "select" mode is handled by the list screens themselves.
    public VehicleAdapter(Context context, List<HVI_VehiclesInv> list, String mode) {
        super(context, list);
        status = context.getResources().getStringArray(R.array.vehicle_status);
    }

    @Override
    protected String line1(HVI_VehiclesInv v) {
        return v.getVehicleSerial() + " - " + v.getVehicleName();
    }

    @Override
    protected String line2(HVI_VehiclesInv v) {
        String state;
        try {
            // Status "2" picks status[1]. Status "0" gives index -1 and null fails parsing, so
            // both land in the catch and show as "0" and "null".
            state = status[Integer.parseInt(v.getStatus()) - 1];
        } catch (Exception e) {
            state = "" + v.getStatus();
        }
        // A null category or odometer field prints as "null" through string concatenation.
        return v.getVehicle_categoty() + ", " + v.getOdometer() + " " + v.getOdometer_unit() + ", " + state;
    }

    @Override
    protected String searchText(HVI_VehiclesInv v) {
        return v.getVehicleSerial() + " " + v.getVehicleName() + " " + v.getVehicle_categoty();
    }
}
