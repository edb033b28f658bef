/*
 * Serves the account's maintenance schedules, split into completed (status "2") and all others,
 * from a local SQLite copy of the HVI_Schedule table. The constructor captures the account e-mail
 * and the list of vehicles the user may see, then waits for the local store. Every read passes
 * through read, which drops rows for vehicles outside that list. insert and delete change the
 * local table and then start scheduleSync, which pushes pending changes and pulls all of the
 * account's rows in the background.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.scheduler.HVI_Schedule;
import com.sylanex.truckinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps the "HVI_Schedule" offline sync table, scoped to the signed-in account and, if set, its
 * assigned vehicles. Status "2" means completed.
 */
public class ScheduleDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Schedule> scheduleTable;
    private String userEmail;
    /**
     * Vehicle numbers the user may see, split from a '^'-separated setting: "T7^T9" gives {"T7",
     * "T9"}, and the default "1" gives {"1"}, which read treats as no restriction.
     */
    private String[] assign_vehicle;

    public ScheduleDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        scheduleTable = mClient.getSyncTable("HVI_Schedule", HVI_Schedule.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            for (String column : new String[]{
                    "id", "master_email", "schedule_id", "vehicle_number", "location_id",
                    "vehicle_name", "schedule_title", "on_date", "completion_by",
                    "completion_date", "completion_mile", "vehicle_meter_unit", "cycle_count",
                    "last_service_reading", "last_service_date", "task_list", "repeat_type",
                    "interval_type", "interval_reading", "interval_duration", "duration_unit",
                    "due_soon_flag", "due_flag", "notify_reading", "notify_duration",
                    "notify_duration_unit", "note", "created_by", "created_date", "status",
                    "workorder_id", "workorder_number"}) {
                map.put(column, ColumnDataType.String);
            }
            // unix_time is the only column declared as an integer; everything else is text.
            map.put("unix_time", ColumnDataType.Integer);
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Schedule", null, 1);
            localStore.defineTable("HVI_Schedule", map);
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void scheduleSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // The pull is not narrowed by status or vehicle; that filtering happens only when
                // reading locally.
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                mClient.getSyncContext().push().get();
                scheduleTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    /**
     * Local rows matching the query, narrowed to the assigned vehicles unless all are allowed
     * ("1"); an empty list on error.
     */
    private List<HVI_Schedule> read(Query query) {
        List<HVI_Schedule> item = new ArrayList<>();
        try {
            for (HVI_Schedule data : scheduleTable.read(query).get()) {
                // Only the first entry is checked for the "1" wildcard: "1^T7" still allows every
                // vehicle, while "T7^1" keeps only rows whose vehicle number is "T7" or "1".
                if (assign_vehicle[0].equals("1") || Arrays.asList(assign_vehicle).contains(data.getVehicle_number())) {
                    item.add(data);
                }
            }
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Schedule> getScheduleListCompleted() {
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("status").eq("2"));
    }

    public List<HVI_Schedule> getScheduleListRunning() {
        // ne("2") takes every status other than "2", the complement of the completed list.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("status").ne("2"));
    }

    public void insert(HVI_Schedule model) {
        try {
            scheduleTable.insert(model).get();
            scheduleSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void delete(String id) {
        HVI_Schedule model = new HVI_Schedule();
        // Only the id is set; the delete finds the row by that key and the sync then sends the
        // removal.
        model.setmId(id);
        try {
            scheduleTable.delete(model).get();
            scheduleSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
