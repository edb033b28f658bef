package com.sylanex.truckinspection.fuel;

import android.content.Context;

import com.sylanex.truckinspection.util.RowAdapter;

import java.util.List;

/**
 * Fuel log rows of FuelList, shown from the list it is given (FuelList sorts that list itself),
 * searched by vehicle and date.
 */
public class FuelAdapter extends RowAdapter<HVI_Fuel_Log> {

    public FuelAdapter(Context context, List<HVI_Fuel_Log> list) {
        super(context, list);
    }

    @Override
    protected String line1(HVI_Fuel_Log v) {
        return v.getVehicle_number() + " - " + v.getVehicle_name();
    }

    @Override
    protected String line2(HVI_Fuel_Log v) {
        return v.getFuel_date() + ", " + v.getFuel_qty() + " " + v.getFuel_unit() + ", " + v.getFuel_cost();
    }

    @Override
    protected String searchText(HVI_Fuel_Log v) {
        return v.getVehicle_number() + " " + v.getVehicle_name() + " " + v.getFuel_date();
    }
}
