package com.sylanex.truckinspection.incident_report;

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
 * Incident report rows of AcidentalReport. getItem, sort and remove work on the rows shown; the
 * filter narrows the shown rows and resetData shows them all again.
 */
public class AcidentalReportAdapter extends ArrayAdapter<HVI_Acidental> implements Filterable {
    private final List<HVI_Acidental> allList;
    private List<HVI_Acidental> shownList;
    private Filter oFilter;

    public AcidentalReportAdapter(Context context, List<HVI_Acidental> list) {
        super(context, android.R.layout.simple_list_item_2, list);
        allList = list;
        shownList = list;
    }

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public HVI_Acidental getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public void sort(Comparator<? super HVI_Acidental> comparator) {
        Collections.sort(shownList, comparator);
        notifyDataSetChanged();
    }

    @Override
    public void remove(HVI_Acidental item) {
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
        HVI_Acidental v = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(v.getIncident_number() + ", " + v.getIncident_date());
        ((TextView) row.findViewById(android.R.id.text2)).setText(v.getVehicle_number() + " - " + v.getVehicle_name()
                + ("0".equals(v.getUploaded()) ? ", " + getContext().getString(R.string.NotSynced) : ""));
        return row;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    List<HVI_Acidental> found = allList;
                    if (text != null && text.length() != 0) {
                        String s = text.toString().toUpperCase();
                        found = new ArrayList<>();
                        for (HVI_Acidental v : shownList) {
                            if ((v.getIncident_number() + " " + v.getIncident_date() + " " + v.getVehicle_number() + " " + v.getVehicle_name())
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
                    shownList = (List<HVI_Acidental>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
