package com.sylanex.truckinspection.parts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part rows of PartsList. getItem, sort and remove work on the rows shown; the filter narrows them
 * and resetData shows them all again.
 */
public class PartsAdapter extends ArrayAdapter<HVI_Parts> implements Filterable {
    private final List<HVI_Parts> allList;
    private List<HVI_Parts> shownList;
    private Filter oFilter;

    public PartsAdapter(Context context, List<HVI_Parts> list) {
        super(context, android.R.layout.simple_list_item_2, list);
        allList = list;
        shownList = list;
    }

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public HVI_Parts getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public void sort(Comparator<? super HVI_Parts> comparator) {
        Collections.sort(shownList, comparator);
        notifyDataSetChanged();
    }

    @Override
    public void remove(HVI_Parts item) {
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
        HVI_Parts v = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(v.getPart_number() + " - " + v.getItem_name());
        ((TextView) row.findViewById(android.R.id.text2)).setText(v.getQuantity() + " " + v.getUnit() + ", " + v.getAmount());
        return row;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    List<HVI_Parts> found = allList;
                    if (text != null && text.length() != 0) {
                        String s = text.toString().toUpperCase();
                        found = new ArrayList<>();
                        for (HVI_Parts v : shownList) {
                            if ((v.getPart_number() + " " + v.getItem_name() + " " + v.getManufacturer())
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
                    shownList = (List<HVI_Parts>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
