package com.sylanex.truckinspection.scheduler;

import android.content.Context;

import com.sylanex.truckinspection.util.RecyclerRowAdapter;

import java.util.List;

/**
 * Schedule rows of the running (type 1) and completed (type 2) tabs; a completed row shows its
 * completion date, a running one its due date.
 */
public class ScheduleAdapter extends RecyclerRowAdapter<HVI_Schedule> {
    private final int type;

    public ScheduleAdapter(Context context, List<HVI_Schedule> scheduleList, int type) {
        super(scheduleList);
        this.type = type;
    }

    @Override
    protected String line1(HVI_Schedule item) {
        return item.getSchedule_id() + " - " + item.getSchedule_title();
    }

    @Override
    protected String line2(HVI_Schedule item) {
        return item.getVehicle_number() + " - " + item.getVehicle_name() + ", "
                + (type == 2 ? item.getCompletion_date() : item.getOn_date());
    }

    @Override
    protected String searchText(HVI_Schedule item) {
        return item.getSchedule_id() + " " + item.getSchedule_title() + " " + item.getVehicle_number() + " " + item.getVehicle_name();
    }
}
