/*
 * Shows the user's completed schedules in a RecyclerView. initListView runs a background query
 * against an Azure mobile table for up to 1000 status "2" rows with the user's email, keeps only
 * assigned vehicles unless the assignment value is "1", and builds a ScheduleAdapter on the UI
 * thread. The parent activity calls searchList to filter that adapter and initListView to reload
 * it; initListView12 instead loads from the local ScheduleDB and sorts by date, schedule ID or
 * vehicle. Tapping a row opens a popup menu where the item with order 3 deletes the schedule after
 * confirmation.
 */
package com.sylanex.truckinspection.scheduler;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.sylanex.truckinspection.database.AzureClient;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Schedule_Completed extends Fragment {
    private View rootView;
    /**
     * Read from SharedValue under "userEmail"; if nothing is stored, the text "null" is sent as
     * the query's email value.
     */
    String userEmail;
    RecyclerView scheduleListView;
    /**
     * One list instance is cleared and refilled by initListView and replaced by initListView12;
     * the sort methods reorder it in place.
     */
    List<HVI_Schedule> mlist;

    SharedValue shared;
    ScheduleAdapter scheduleAdapter;


    TextView emptyText;
    /**
     * Created by progressStuff before the first load so initListView can show it; reused for every
     * reload.
     */
    ProgressDialog progress_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.schedule_fragment, container, false);

        shared = new SharedValue(getActivity());
        userEmail = shared.getValue("userEmail", "null");

        mlist = new ArrayList<>();
        // progressStuff must run before initListView, or the first load would find progress_dialog
        // null and show no dialog.
        progressStuff();
        scheduleListView = rootView.findViewById(R.id.ScheduleListView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        scheduleListView.setLayoutManager(linearLayoutManager);

        emptyText = rootView.findViewById(R.id.empty);
        initListView();
        return rootView;
    }

    /**
     * The caller passes count as start. When start is smaller than before, as on a deletion from
     * "ab" to "a" (0 inserted, 1 removed), the adapter data is reset first so the shorter query
     * filters all rows again. Does nothing until a load has created an adapter.
     */
    public void searchList(CharSequence s, int start, int before) {
        if (scheduleAdapter != null) {

            if (start < before) {
                scheduleAdapter.resetData();

            }
            scheduleAdapter.getFilter().filter(s);
        }
    }

    public void initListView() {
        if (progress_dialog != null) {
            progress_dialog.show();
            // Replaces the uploading message from progressStuff with the sync message for loads.
            progress_dialog.setMessage(getString(R.string.cloudsync) + "....");
        }
        // assign_vehicle holds vehicle numbers separated by '^', with "1" as the default meaning
        // no restriction; for example "T1^T2" splits to [T1, T2].
        String assign_vehicle = shared.getValue("assign_vehicle", "1");
        String vehicle[] = assign_vehicle.split("\\^");


        // The query blocks on get(), so it runs on a single-thread executor. Calling shutdown
        // right after execute lets the submitted task finish and then ends the thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AzureClient azureClient = new AzureClient(getActivity());
                    MobileServiceTable<HVI_Schedule> scheduleTable = azureClient.getAzureClient().getTable(HVI_Schedule.class);
                    // At most 1000 rows, owned by this email, with status "2", newest createdAt
                    // first; get() waits for the result.
                    List<HVI_Schedule> results = scheduleTable.where().top(1000).field("master_email").eq(userEmail).and().field("status").eq("2").orderBy("createdAt", QueryOrder.Descending).execute().get();
                    mlist.clear();
                    // A first element of "1" keeps every result; otherwise a schedule stays only
                    // if its vehicle number equals one of the split entries exactly.
                    if (!vehicle[0].equals("1")) {
                        for (HVI_Schedule schedule : results) {
                            if (Arrays.asList(vehicle).contains(schedule.getVehicle_number())) {
                                mlist.add(schedule);
                            }
                        }
                    } else {
                        mlist.addAll(results);
                    }
                    // Views may only be touched on the main thread, so the empty text, adapter and
                    // dialog are updated there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mlist.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }

                            // A new adapter is built for each load, so the click listener must be
                            // attached again right after.
                            scheduleAdapter = new ScheduleAdapter(getActivity(), mlist, 2);
                            scheduleListView.setAdapter(scheduleAdapter);
                            setListViewListener();
                            if (progress_dialog != null) {
                                if (progress_dialog.isShowing()) {
                                    progress_dialog.dismiss();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure before the UI update is logged under tag avd2 and the dialog is
                    // closed; no new adapter is built for that attempt.
                    Log.i("avd2", e.getMessage() + "");
                    progress_dialog.dismiss();
                }
            }
        });

        service.shutdown();


    }

    /**
     * Loads completed schedules from the local ScheduleDB instead of the server; every branch of
     * the sync_data check reads the same list. sortType 1 sorts by date, 2 by schedule ID and 3 by
     * vehicle, while any other value keeps database order.
     */
    public void initListView12(int sortType) {
        String syncFromEditor = getActivity().getIntent().getStringExtra("sync_data");
        if (syncFromEditor != null) {
            if (syncFromEditor.equals("sync_data")) {
                ScheduleDB db = new ScheduleDB(getActivity());
                mlist = db.getScheduleListCompleted();
            } else {

                ScheduleDB db = new ScheduleDB(getActivity());
                mlist = db.getScheduleListCompleted();
            }
        } else {
            ScheduleDB db = new ScheduleDB(getActivity());
            mlist = db.getScheduleListCompleted();
        }
        scheduleAdapter = new ScheduleAdapter(getActivity(), mlist, 2);
        scheduleListView.setAdapter(scheduleAdapter);

        if (mlist.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // Sorting runs after the adapter is set and reorders mlist in place.
        if (sortType == 1) {
            sortByDate();
        } else if (sortType == 2) {
            sortByScheduleID();
        }

        if (sortType == 3) {
            sortByVehicle();
        }

        setListViewListener();
    }

    /**
     * Attaches the row click handler to the current adapter; it must be called again whenever a
     * new adapter is created.
     */
    private void setListViewListener() {
        scheduleAdapter.setClickListener(new ScheduleAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                SharedValue sharedValue = new SharedValue(getActivity());
                // The "admin" value decides what the menu shows; the empty default does not count
                // as employee.
                String userType = sharedValue.getValue("admin", "");
                PopupMenu popupNew = new PopupMenu(getActivity(), view);
                // Force the popup menu to show its item icons
                try {
                    // PopupMenu hides item icons by default, so the menu's setOptionalIconsVisible
                    // method is called through reflection. Any failure only prints the stack trace
                    // and leaves icons hidden.
                    Method setOptionalIconsVisible = popupNew.getMenu().getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    setOptionalIconsVisible.setAccessible(true);
                    setOptionalIconsVisible.invoke(popupNew.getMenu(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popupNew.getMenuInflater().inflate(R.menu.schedule_action_menu, popupNew.getMenu());
                popupNew.show();
                Menu actions = popupNew.getMenu();
                MenuItem item1 = actions.findItem(R.id.item1);
                MenuItem item2 = actions.findItem(R.id.item2);
                MenuItem item4 = actions.findItem(R.id.item4);
                MenuItem item5 = actions.findItem(R.id.item5);
                MenuItem item3 = actions.findItem(R.id.item3);

                // Items 1, 2, 4 and 5 are hidden for completed schedules; item3 stays visible
                // unless the user type is employee.
                item1.setVisible(false);
                item2.setVisible(false);
                item4.setVisible(false);
                item5.setVisible(false);

                if (userType.equalsIgnoreCase("employee")) {
                    item3.setVisible(false);
                }

                popupNew.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Uses the position captured at click time, and reads the ID before
                        // confirmation so the delete targets that row.
                        String scheduleId = scheduleAdapter.getItem(position).getmId();

                        // The action is picked by the item's order value in the menu resource, not
                        // by its ID; only order 3 does anything.
                        if (item.getOrder() == 3) {
                            new MaterialAlertDialogBuilder(getActivity())
                                    .setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_remove)
                                    .setIcon(R.drawable.ic_failed_alert)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The row is removed from the adapter first, then
                                            // deleted from the local ScheduleDB by its mId.
                                            scheduleAdapter.removeItem(position);
                                            ScheduleDB schedulerDB = new ScheduleDB(getActivity());
                                            schedulerDB.delete(scheduleId);
                                            Toast.makeText(getActivity(), R.string.deleted, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                        return true;
                    }

                });
            }
        });
    }

    /**
     * Newest first, parsing created_date as dd-MMM-yyyy hh:mm a in English. If either date fails
     * to parse, that pair falls back to reverse text order.
     */
    public void sortByDate() {
        Collections.sort(mlist, new Comparator<HVI_Schedule>() {
            @Override
            public int compare(HVI_Schedule a1, HVI_Schedule a2) {
                String dateA = a1.getCreated_date();
                String dateB = a2.getCreated_date();
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
                    Date dateA1 = formatter.parse(dateA);
                    Date dateB1 = formatter.parse(dateB);
                    return dateB1.compareTo(dateA1);
                } catch (Exception e) {
                    return dateB.compareTo(dateA);
                }
            }
        });
    }

    /**
     * Ascending natural order of schedule IDs, ignoring case, so "S9" comes before "S10".
     */
    public void sortByScheduleID() {
        Collections.sort(mlist, new Comparator<HVI_Schedule>() {
            @Override
            public int compare(HVI_Schedule a1, HVI_Schedule a2) {
                String schedule1 = a1.getSchedule_id();
                String schedule2 = a2.getSchedule_id();
                return naturalCompare(schedule1, schedule2, true);
            }
        });
    }

    /**
     * The same natural, case-insensitive order applied to vehicle numbers.
     */
    public void sortByVehicle() {
        Collections.sort(mlist, new Comparator<HVI_Schedule>() {
            @Override
            public int compare(HVI_Schedule a1, HVI_Schedule a2) {
                String vehicle1 = a1.getVehicle_number();
                String vehicle2 = a2.getVehicle_number();
                return naturalCompare(vehicle1, vehicle2, true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the completed list from the server whenever a started activity returns, ignoring
        // both codes.
        initListView(); // for Completed
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void progressStuff() {
        progress_dialog = new ProgressDialog(getActivity());
        progress_dialog.setMessage(getString(R.string.uploading) + "....");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }


    // Compares strings so that runs of digits are ordered by numeric value
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        // Case is folded up front, so "A2" and "a2" compare equal.
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int lengthA = a.length();
        int lengthB = b.length();
        int minLength = Math.min(lengthA, lengthB);
        // inNumber means the previous characters were digits in both strings. numberDiff keeps the
        // first differing digit pair of the current run and decides the order only if both runs
        // end at the same length.
        boolean inNumber = false;
        int numberDiff = 0;
        for (int index = 0; index < minLength; index++) {
            char ca = a.charAt(index);
            char cb = b.charAt(index);
            boolean digitA = ca >= '0' && ca <= '9';
            boolean digitB = cb >= '0' && cb <= '9';
            if (inNumber) {
                if (digitA && digitB) {
                    if (numberDiff == 0) {
                        // Only the first difference counts: for "129" vs "135" the diff is '2' -
                        // '3' = -1, and later digits are ignored.
                        numberDiff = ca - cb;
                    }
                } else {
                    // the longer number is the larger one
                    if (digitA) {
                        // One run ended while the other continues, so the side still on a digit
                        // has the longer, larger number; "a12b" vs "a1b" returns 1 here.
                        return 1;
                    }
                    if (digitB) {
                        return -1;
                    }
                    // Both runs ended at the same length, so their first digit difference decides;
                    // "a12b" vs "a13a" returns -1 before the trailing letters are compared.
                    if (numberDiff != 0) {
                        return numberDiff;
                    }
                    if (ca != cb) {
                        return ca - cb;
                    }
                    inNumber = false;
                }
            } else if (digitA && digitB) {
                if (numberDiff == 0) {
                    numberDiff = ca - cb;
                }
                inNumber = true;
            } else if (ca != cb) {
                return ca - cb;
            }
        }
        // The shorter string ended inside a digit run. If the longer one still has a digit there,
        // its number is longer and larger: "a2" vs "a10" returns -1 because "a10" continues with
        // '0'.
        if (inNumber) {
            if (lengthA > lengthB && a.charAt(lengthB) >= '0' && a.charAt(lengthB) <= '9') {
                return 1;
            }
            if (lengthB > lengthA && b.charAt(lengthA) >= '0' && b.charAt(lengthA) <= '9') {
                return -1;
            }
            // Equal runs leave the shorter string first: "s12" before "s12a".
            return numberDiff != 0 ? numberDiff : lengthA - lengthB;
        }
        // No difference was found within the common length, so the shorter string sorts first;
        // equal strings give 0.
        return lengthA - lengthB;
    }
}
