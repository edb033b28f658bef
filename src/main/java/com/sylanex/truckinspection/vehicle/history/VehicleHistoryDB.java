/*
 * Records vehicle history rows in a local SQLite store and syncs them with the remote table. The
 * constructor gets the client, binds the typed sync table and blocks until the local store is
 * initialized. insert then writes locally and starts a background push and pull. Errors caught
 * during setup, insert and sync are only logged, not thrown.
 */
package com.sylanex.truckinspection.vehicle.history;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.database.AzureClient;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.history.HVI_VehiclesHistory;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps the "HVI_VehiclesHistory" offline sync table: one row per odometer or status change of a
 * vehicle.
 */
public class VehicleHistoryDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_VehiclesHistory> historyTable;
    /**
     * Read once from SharedValue with a null default. It is used as the pull filter.
     */
    private String userEmail;

    public VehicleHistoryDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        historyTable = mClient.getSyncTable("HVI_VehiclesHistory", HVI_VehiclesHistory.class);
        initLocalStore();
    }

    /**
     * Defines all eleven columns as strings to match HVI_VehiclesHistory's keys, in a SQLite store
     * of version 1. It then waits on initialize with get(), so the constructor blocks until the
     * store is ready.
     */
    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            for (String column : new String[]{
                    "id", "master_email", "vehicle_number", "vehicle_name", "odometer",
                    "odometer_unit", "status", "source", "type", "created_date", "created_by"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_VehiclesHistory", null, 1);
            localStore.defineTable("HVI_VehiclesHistory", map);
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    private void historySync() {
        // A fresh single-thread executor is made on each call. shutdown lets the queued task
        // finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                // Local changes are pushed before the pull, so the new row is sent first and the
                // pull then fetches this user's rows.
                mClient.getSyncContext().push().get();
                historyTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    public void insert(HVI_VehiclesHistory history) {
        try {
            // get() blocks until the local write completes. A failed insert is logged, and no sync
            // starts.
            historyTable.insert(history).get();
            historySync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
