/*
 * Feeds RecyclerRowAdapter the two display lines and the search text for each work order, while
 * the base class holds the list. The search text joins number and vehicle with a space, so a query
 * on either one finds the row.
 */
package com.sylanex.truckinspection.workorder.request;

import android.content.Context;

import com.sylanex.truckinspection.util.RecyclerRowAdapter;
import com.sylanex.truckinspection.workorder.HVI_Workorder;

import java.util.List;

/** Work order request rows of RequestWorkOrder, searched by number and vehicle. */
public class RequestAdapter extends RecyclerRowAdapter<HVI_Workorder> {

    /**
     * Only the list is passed to the base class.
     */
    public RequestAdapter(Context context, List<HVI_Workorder> woList, int type) {
        super(woList);
    }

    @Override
    protected String line1(HVI_Workorder item) {
        return item.getWo_number();
    }

    @Override
    protected String line2(HVI_Workorder item) {
        return item.getVehicle_number();
    }

    @Override
    protected String searchText(HVI_Workorder item) {
        return item.getWo_number() + " " + item.getVehicle_number();
    }
}
