/*
 * Turns part records into two-line, searchable rows for the parts list.
 */
package com.sylanex.truckinspection.parts;

import android.content.Context;

import com.sylanex.truckinspection.util.RowAdapter;

import java.util.List;

/** Part rows of PartsList, searched by number, name and manufacturer. */
public class PartsAdapter extends RowAdapter<HVI_Parts> {

    public PartsAdapter(Context context, List<HVI_Parts> list) {
        super(context, list);
    }

    @Override
    protected String line1(HVI_Parts v) {
        return v.getPart_number() + " - " + v.getItem_name();
    }

    @Override
    protected String line2(HVI_Parts v) {
        // A part with quantity "4", unit "pcs" and amount "12.50" shows as "4 pcs, 12.50"; a null
        // field prints as "null".
        return v.getQuantity() + " " + v.getUnit() + ", " + v.getAmount();
    }

    @Override
    protected String searchText(HVI_Parts v) {
        // The manufacturer can be searched for but is not shown in either line.
        return v.getPart_number() + " " + v.getItem_name() + " " + v.getManufacturer();
    }
}
