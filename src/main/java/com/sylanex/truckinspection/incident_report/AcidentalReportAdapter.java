/*
 * Supplies RowAdapter with the two display lines and the search text for each incident report.
 */
package com.sylanex.truckinspection.incident_report;

import android.content.Context;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.util.RowAdapter;

import java.util.List;

/** Incident report rows of AcidentalReport, marked while not uploaded, searched by number, date and vehicle. */
public class AcidentalReportAdapter extends RowAdapter<HVI_Acidental> {

    public AcidentalReportAdapter(Context context, List<HVI_Acidental> list) {
        super(context, list);
    }

    @Override
    protected String line1(HVI_Acidental v) {
        return v.getIncident_number() + ", " + v.getIncident_date();
    }

    @Override
    protected String line2(HVI_Acidental v) {
        // The NotSynced tag appears only when uploaded is exactly "0"; null or any other value
        // shows none.
        return v.getVehicle_number() + " - " + v.getVehicle_name()
                + ("0".equals(v.getUploaded()) ? ", " + getContext().getString(R.string.NotSynced) : "");
    }

    @Override
    protected String searchText(HVI_Acidental v) {
        // Space-joined so one search string matches any of the four fields; a null field appears
        // as the text "null".
        return v.getIncident_number() + " " + v.getIncident_date() + " " + v.getVehicle_number() + " " + v.getVehicle_name();
    }
}
