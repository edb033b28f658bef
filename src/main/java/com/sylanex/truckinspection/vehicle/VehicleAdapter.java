package com.sylanex.truckinspection.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylanex.truckinspection.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Vehicle rows of the list screens. getItem, sort and remove work on the rows shown, so positions
 * match what the user sees; the filter narrows the shown rows and resetData shows them all again.
 */
public class VehicleAdapter extends ArrayAdapter<HVI_VehiclesInv> implements Filterable {
    private final List<HVI_VehiclesInv> allList;
    private List<HVI_VehiclesInv> shownList;
    private final String[] status;
    private Filter oFilter;

    public VehicleAdapter(Context context, List<HVI_VehiclesInv> list) {
        this(context, list, "");
    }

    // The "select" mode is handled by the list screens themselves.
    public VehicleAdapter(Context context, List<HVI_VehiclesInv> list, String mode) {
        super(context, android.R.layout.simple_list_item_2, list);
        allList = list;
        shownList = list;
        status = context.getResources().getStringArray(R.array.vehicle_status);
    }

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public HVI_VehiclesInv getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public void sort(Comparator<? super HVI_VehiclesInv> comparator) {
        Collections.sort(shownList, comparator);
        notifyDataSetChanged();
    }

    @Override
    public void remove(HVI_VehiclesInv item) {
        shownList.remove(item);
        if (shownList != allList) allList.remove(item);
        notifyDataSetChanged();
    }

    public void resetData() {
        shownList = allList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        HVI_VehiclesInv v = getItem(position);
        String state;
        try {
            state = status[Integer.parseInt(v.getStatus()) - 1];
        } catch (Exception e) {
            state = "" + v.getStatus();
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(v.getVehicleSerial() + " - " + v.getVehicleName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(v.getVehicle_categoty() + ", "
                + v.getOdometer() + " " + v.getOdometer_unit() + ", " + state);
        return row;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    List<HVI_VehiclesInv> found = allList;
                    if (text != null && text.length() != 0) {
                        String s = text.toString().toUpperCase();
                        found = new ArrayList<>();
                        for (HVI_VehiclesInv v : shownList) {
                            if ((v.getVehicleSerial() + " " + v.getVehicleName() + " " + v.getVehicle_categoty())
                                    .toUpperCase().contains(s)) found.add(v);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence text, FilterResults results) {
                    shownList = (List<HVI_VehiclesInv>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
