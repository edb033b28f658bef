/*
 * ArrayAdapter is given the full list, but getCount, getItem and getView work on shownList.
 * shownList is the same object as the full list until the filter publishes a narrowed one.
 * Subclasses supply the two line texts and the search text, and a single filter, made on first
 * use, swaps shownList and notifies.
 */
package com.sylanex.truckinspection.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Two-line rows of a list screen. getItem, sort and remove work on the rows shown, so positions
 * match what the user sees; the filter narrows the shown rows by their search text and resetData
 * shows them all again.
 */
public abstract class RowAdapter<T> extends ArrayAdapter<T> implements Filterable {
    private final List<T> allList;
    private List<T> shownList;
    private Filter oFilter;

    protected RowAdapter(Context context, List<T> list) {
        super(context, android.R.layout.simple_list_item_2, list);
        allList = list;
        // Both fields start as the caller's list, so edits made through this adapter change that
        // list.
        shownList = list;
    }

    protected abstract String line1(T item);

    protected abstract String line2(T item);

    protected abstract String searchText(T item);

    @Override
    public int getCount() {
        return shownList.size();
    }

    @Override
    public T getItem(int position) {
        return shownList.get(position);
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        // With no filter active, shownList is allList, so sorting also reorders the full list;
        // with a filter, only the shown rows move.
        Collections.sort(shownList, comparator);
        notifyDataSetChanged();
    }

    @Override
    public void remove(T item) {
        shownList.remove(item);
        // Removing the item from both lists keeps it from coming back when the filter clears or
        // resetData runs.
        if (shownList != allList) allList.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Sends no change notice; the list redraws only once the caller notifies.
     */
    public void resetData() {
        shownList = allList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, otherwise inflates the platform's two-line layout.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        T item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(line1(item));
        ((TextView) row.findViewById(android.R.id.text2)).setText(line2(item));
        return row;
    }

    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new RowFilter<T>(allList) {
                @Override
                protected List<T> shown() {
                    return shownList;
                }

                @Override
                protected String searchText(T item) {
                    return RowAdapter.this.searchText(item);
                }

                @Override
                protected void show(List<T> rows) {
                    shownList = rows;
                    notifyDataSetChanged();
                }
            };
        }
        return oFilter;
    }
}
