/*
 * Serves the account's work orders from a local SQLite copy of the HVI_Workorder table: pending
 * requests, a count of unsent ones and lookup by id. Reads are filtered to the user's assigned
 * vehicles after the local query runs. Writes go to the local table before workorderSync pushes
 * queued changes and pulls the account's rows on a background thread. Results reflect only the
 * last finished pull plus local edits.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.workorder.HVI_Workorder;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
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
 * Wraps the "HVI_Workorder" offline sync table, scoped to the signed-in account and, if set, its
 * assigned vehicles. A request is a work order still waiting for approval (wo_status "0").
 */
public class WorkOrderDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Workorder> woTable;
    private String userEmail;
    /**
     * '^'-separated vehicle numbers; "1", the default when the setting is unset, lifts the vehicle
     * filter.
     */
    private String[] assign_vehicle;

    public WorkOrderDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        woTable = mClient.getSyncTable("HVI_Workorder", HVI_Workorder.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            for (String column : new String[]{
                    "id", "master_email", "wo_number", "vehicle_number", "wo_status",
                    "android_path", "pdf_url", "archive", "uploaded"}) {
                map.put(column, ColumnDataType.String);
            }
            // unix_time is declared as an integer so that the descending sort in getRequestWo
            // orders numerically.
            map.put("unix_time", ColumnDataType.Integer);
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Workorder", null, 1);
            localStore.defineTable("HVI_Workorder", map);
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void workorderSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                mClient.getSyncContext().push().get();
                woTable.pull(pullQuery).get();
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
    private List<HVI_Workorder> read(Query query) {
        List<HVI_Workorder> item = new ArrayList<>();
        try {
            for (HVI_Workorder data : woTable.read(query).get()) {
                // With the setting "T1^T2", a row for vehicle "T3" is dropped and one for "T2"
                // kept; with "1" every row is kept.
                if (assign_vehicle[0].equals("1") || Arrays.asList(assign_vehicle).contains(data.getVehicle_number())) {
                    item.add(data);
                }
            }
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Workorder> getRequestWo() {
        // Unarchived requests with wo_status "0", newest first: a row with unix_time 200 comes
        // before one with 100.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("archive").eq("0").and().field("wo_status").eq("0").orderBy("unix_time", QueryOrder.Descending));
    }

    public int getNotUploaded() {
        // Counts after the vehicle filter, so unsent work orders for unassigned vehicles are not
        // included in the number.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("uploaded").eq("0")).size();
    }

    public HVI_Workorder getWoModelByID(String id) {
        List<HVI_Workorder> item = read(QueryOperations.field("id").eq(id));
        // With no match, or when the match belongs to an unassigned vehicle, returns an empty
        // HVI_Workorder, never null.
        return item.isEmpty() ? new HVI_Workorder() : item.get(0);
    }

    public void insert(HVI_Workorder model) {
        try {
            woTable.insert(model).get();
            workorderSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void update(HVI_Workorder model) {
        try {
            // The local row with the model's id is changed first, and the sync that follows queues
            // nothing new but pushes that change.
            woTable.update(model).get();
            workorderSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void delete(String id) {
        HVI_Workorder model = new HVI_Workorder();
        // Only the id is set, because the table finds the row to delete by that key.
        model.setmId(id);
        try {
            woTable.delete(model).get();
            workorderSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
