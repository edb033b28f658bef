/*
 * Lists the running schedules from the local database, with sorting, filtering and removal of
 * single rows. onCreateView builds the list and calls initListView(1). initListView and searchList
 * are public so the list can be re-sorted or filtered from outside. Each initListView call reloads
 * from ScheduleDB and builds a fresh ScheduleAdapter, and the filter and the row menu both work on
 * that adapter.
 */
package com.sylanex.truckinspection.scheduler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.util.SharedValue;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The running tab of ScheduleHome: the local ScheduleDB schedules not yet completed. Sort type 1
 * is newest created first, 2 schedule id and 3 vehicle number (natural order); a row's menu
 * deletes it (not for employees).
 */
public class Schedule_Running extends Fragment {
    RecyclerView scheduleListView;
    TextView emptyText;
    /**
     * Replaced on every initListView call; the adapter is built over this same list.
     */
    List<HVI_Schedule> mlist;
    ScheduleAdapter scheduleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.schedule_fragment, container, false);
        scheduleListView = rootView.findViewById(R.id.ScheduleListView);
        scheduleListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyText = rootView.findViewById(R.id.empty);
        initListView(1);
        return rootView;
    }

    // As in Schedule_Completed: a shorter query first restores all rows.
    public void searchList(CharSequence s, int start, int before) {
        // The adapter is null until initListView has run, so a search before that is ignored.
        if (scheduleAdapter != null) {
            if (start < before) {
                scheduleAdapter.resetData();
            }
            scheduleAdapter.getFilter().filter(s);
        }
    }

    public void initListView(int sortType) {
        mlist = new ScheduleDB(getActivity()).getScheduleListRunning();
        // Emptiness is judged on the full list straight from the database, before sorting or any
        // filter.
        emptyText.setVisibility(mlist.isEmpty() ? View.VISIBLE : View.GONE);
        if (sortType == 1) {
            // Comparing b before a puts the newest first; created dates that fail to parse count
            // as 0 and sink to the end.
            Collections.sort(mlist, (a, b) -> Long.compare(created(b), created(a)));
        } else if (sortType == 2) {
            // "" + turns a null id into the text "null", so naturalCompare never receives null.
            Collections.sort(mlist, (a, b) -> Schedule_Completed.naturalCompare("" + a.getSchedule_id(), "" + b.getSchedule_id(), true));
        } else if (sortType == 3) {
            Collections.sort(mlist, (a, b) -> Schedule_Completed.naturalCompare("" + a.getVehicle_number(), "" + b.getVehicle_number(), true));
        }
        // Any sortType other than 1 to 3 keeps the order ScheduleDB returned; the type 1 argument
        // makes each row show its due date.
        scheduleAdapter = new ScheduleAdapter(getActivity(), mlist, 1);
        scheduleListView.setAdapter(scheduleAdapter);
        scheduleAdapter.setClickListener((view, position) -> {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            popup.getMenuInflater().inflate(R.menu.schedule_action_menu, popup.getMenu());
            Menu actions = popup.getMenu();
            // Only item3, the remove action, is left visible on this tab.
            actions.findItem(R.id.item1).setVisible(false);
            actions.findItem(R.id.item2).setVisible(false);
            actions.findItem(R.id.item4).setVisible(false);
            actions.findItem(R.id.item5).setVisible(false);
            // For an "employee" login the remove item is hidden as well, which leaves the menu
            // with no visible items.
            if (new SharedValue(getActivity()).getValue("admin", "").equalsIgnoreCase("employee")) {
                actions.findItem(R.id.item3).setVisible(false);
            }
            popup.setOnMenuItemClickListener(item -> {
                // Read as soon as an item is tapped, before the dialog opens, so the database id
                // is taken while position still points at this row.
                String scheduleId = scheduleAdapter.getItem(position).getmId();
                // The remove action is recognized by its menu order value, not by its id.
                if (item.getOrder() == 3) {
                    new MaterialAlertDialogBuilder(getActivity())
                            .setTitle(R.string.alert)
                            .setMessage(R.string.do_you_want_to_remove)
                            .setIcon(R.drawable.ic_failed_alert)
                            .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                                // The row leaves the adapter first, then the same record is
                                // deleted from ScheduleDB by its id.
                                scheduleAdapter.removeItem(position);
                                new ScheduleDB(getActivity()).delete(scheduleId);
                                Toast.makeText(getActivity(), R.string.deleted, Toast.LENGTH_SHORT).show();
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                }
                // Returns true for every item, marking the click as handled.
                return true;
            });
            popup.show();
        });
    }

    // created_date as "dd-MMM-yyyy hh:mm a"; 0 when it does not parse
    private static long created(HVI_Schedule schedule) {
        try {
            // Builds a new formatter on each call; a null created_date also throws, and the catch
            // turns that into 0 as well.
            return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).parse(schedule.getCreated_date()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
