package com.sylanex.truckinspection.fuel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fuel log rows of FuelList, shown from the list it is given (FuelList sorts that list itself);
 * the filter narrows the shown rows and resetData shows them all again.
 */
public class FuelAdapter extends ArrayAdapter<HVI_Fuel_Log> implements Filterable {
    private final List<HVI_Fuel_Log> allList;
    private List<HVI_Fuel_Log> shownList;
    private Filter oFilter;

    public FuelAdapter(Context context, List<HVI_Fuel_Log> list) {
        super(context, android.R.layout.simple_list_item_2, list);
        allList = list;
        shownList = list;
    }

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public HVI_Fuel_Log getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public void remove(HVI_Fuel_Log item) {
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
        HVI_Fuel_Log v = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(v.getVehicle_number() + " - " + v.getVehicle_name());
        ((TextView) row.findViewById(android.R.id.text2)).setText(v.getFuel_date() + ", " + v.getFuel_qty() + " " + v.getFuel_unit() + ", " + v.getFuel_cost());
        return row;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    List<HVI_Fuel_Log> found = allList;
                    if (text != null && text.length() != 0) {
                        String s = text.toString().toUpperCase();
                        found = new ArrayList<>();
                        for (HVI_Fuel_Log v : shownList) {
                            if ((v.getVehicle_number() + " " + v.getVehicle_name() + " " + v.getFuel_date())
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
                    shownList = (List<HVI_Fuel_Log>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
