/*
 * Every read and write goes through the local offline table; writes then call logbookSync, which
 * pushes queued changes and pulls the account's rows from the server on a background thread. The
 * constructor loads the signed-in email and the assigned vehicles, builds the Azure client and
 * initializes the local SQLite store, so every other call depends on construction having run. Both
 * lookups pass through read, which applies the assigned-vehicle limit after the query.
 */
package com.sylanex.truckinspection.logbook;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.database.AzureClient;
import com.sylanex.truckinspection.logbook.HVI_Logbook;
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
 * Wraps the "HVI_Logbook" offline sync table, scoped to the signed-in account and, if set, its
 * assigned vehicles.
 */
public class LogbookDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Logbook> logbookTable;
    private String userEmail;
    private String[] assign_vehicle;

    public LogbookDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        // Vehicle numbers are stored joined by ^, so A^B splits into two entries; with nothing
        // stored, the default 1 gives a single element 1, which read treats as every vehicle
        // allowed.
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        logbookTable = mClient.getSyncTable("HVI_Logbook", HVI_Logbook.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // These names are the @SerializedName keys of HVI_Logbook; all but unix_time are
            // declared as strings.
            for (String column : new String[]{
                    "id", "user_email", "entry_id", "vehicle_number", "vehicle_name",
                    "start_reading", "end_reading", "start_time", "end_time", "start_fuel",
                    "end_fuel", "material_name", "material_qty", "fault_name", "vehicle_status"}) {
                map.put(column, ColumnDataType.String);
            }
            map.put("unix_time", ColumnDataType.Integer);
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Logbook", null, 1);
            localStore.defineTable("HVI_Logbook", map);
            // get() blocks the constructor until the store is ready; a failure is only logged and
            // construction still completes.
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void logbookSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Query pullQuery = QueryOperations.field("user_email").eq(userEmail);
                // Push runs first, so local inserts, updates and deletes reach the server before
                // the pull; if it throws, the pull is skipped.
                mClient.getSyncContext().push().get();
                logbookTable.pull(pullQuery).get();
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
    private List<HVI_Logbook> read(Query query) {
        List<HVI_Logbook> item = new ArrayList<>();
        try {
            for (HVI_Logbook data : logbookTable.read(query).get()) {
                // For example, with assignments V1 and V2, a row for V3 is dropped and one for V1
                // kept; a row with a null vehicle number is kept only when all vehicles are
                // allowed.
                if (assign_vehicle[0].equals("1") || Arrays.asList(assign_vehicle).contains(data.getVehicle_number())) {
                    item.add(data);
                }
            }
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Logbook> getLogbookList() {
        return read(QueryOperations.field("user_email").eq(userEmail));
    }

    public HVI_Logbook getLogbookByID(String id) {
        // The id lookup also passes the vehicle filter, so an entry for a vehicle no longer
        // assigned comes back as an empty HVI_Logbook, the same as a missing id.
        List<HVI_Logbook> item = read(QueryOperations.field("id").eq(id));
        return item.isEmpty() ? new HVI_Logbook() : item.get(0);
    }

    public void insert(HVI_Logbook model) {
        try {
            // get() waits for the local write; only a successful write triggers logbookSync, and
            // the server round trip then runs without blocking the caller.
            logbookTable.insert(model).get();
            logbookSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void update(HVI_Logbook model) {
        try {
            logbookTable.update(model).get();
            logbookSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void delete(String id) {
        // Only the id is needed to delete, so the other fields stay null.
        HVI_Logbook model = new HVI_Logbook();
        model.setmId(id);
        try {
            logbookTable.delete(model).get();
            logbookSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
