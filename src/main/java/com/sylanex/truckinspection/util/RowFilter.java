package com.sylanex.truckinspection.util;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the shown rows of a list to those whose search text holds the typed text, ignoring
 * case; no text shows the whole list again.
 */
public abstract class RowFilter<T> extends Filter {
    private final List<T> allList;

    protected RowFilter(List<T> allList) {
        this.allList = allList;
    }

    protected abstract List<T> shown();

    protected abstract String searchText(T item);

    protected abstract void show(List<T> rows);

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        List<T> found = allList;
        if (text != null && text.length() != 0) {
            String s = text.toString().toUpperCase();
            found = new ArrayList<>();
            for (T item : shown()) {
                if (searchText(item).toUpperCase().contains(s)) found.add(item);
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
        show((List<T>) results.values);
    }
}
