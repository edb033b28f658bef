/*
 * Gives screens access to DVIR inspection reports held in an offline SQLite mirror of the server
 * table. The constructor reads the signed-in email and the assigned-vehicle list, builds a
 * dedicated client and initialises the store with every report column as text. Inserts and updates
 * go to the local table first. After a successful write, dvirSync pushes the queued changes and
 * pulls back the account's unarchived reports on a background thread. Reads query the local store
 * by email, archive and upload status, then narrow the result in memory to the assigned vehicles.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.dvir_inspection.DVIR_Inspection;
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
 * Wraps the "DVIR_Inspection" offline sync table of DVIR reports, scoped to the signed-in account
 * and, if set, its assigned vehicles.
 */
public class DVIRDB {
    /**
     * Each DVIRDB has its own client, so its sync context and local store are not shared with the
     * other wrappers.
     */
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<DVIR_Inspection> dvirTable;
    private String userEmail;
    private String[] assign_vehicle;

    public DVIRDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        // The caret-separated setting becomes an array: "T1^T2" gives {"T1","T2"}. The fallback
        // "1" gives {"1"}, which read takes to mean every vehicle.
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        dvirTable = mClient.getSyncTable("DVIR_Inspection", DVIR_Inspection.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // All columns are declared as strings, including counts such as pass, fail and na and
            // flags such as uploaded and archive. Each name has to match a serialized field of
            // DVIR_Inspection.
            for (String column : new String[]{
                    "id", "master_email", "report_number", "location", "lat_long", "full_location",
                    "inspection_date", "inspector", "vehicle_name", "vehicle_number",
                    "vehicle_vin", "meter_reading", "vehicle_model", "inspector_id", "form_id",
                    "fail_note", "vehicle_status", "deployed", "maintenance_priority",
                    "maintenance_required", "pass", "fail", "na", "operator_name",
                    "checklist_name", "field1", "field2", "field3", "field4", "field5",
                    "overall_condition", "safe_to_use", "overall_remark", "pdf_local_path",
                    "trailer", "file_name", "pdf_url", "dvir_type", "uploaded", "archive",
                    "app_version", "action_source", "corrective_action"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "DVIR_Inspection", null, 1);
            localStore.defineTable("DVIR_Inspection", map);
            // This blocks until the store is initialised. An error is only logged, and
            // construction still completes.
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void dvirSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Only reports with archive "0" are pulled, so reports archived on the server are
                // not brought into the local store.
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail).and().field("archive").eq("0");
                // The push runs before the pull, so local inserts and updates are sent before
                // server rows come back.
                mClient.getSyncContext().push().get();
                dvirTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        // The executor finishes its single task and then stops. The caller returns without waiting
        // for the network.
        executor.shutdown();
    }

    /**
     * Local rows matching the query, narrowed to the assigned vehicles unless all are allowed
     * ("1"); an empty list on error.
     */
    private List<DVIR_Inspection> read(Query query) {
        List<DVIR_Inspection> item = new ArrayList<>();
        try {
            for (DVIR_Inspection data : dvirTable.read(query).get()) {
                // A report is kept when the first entry is "1", or when its vehicle_number is in
                // the list. With {"T1","T2"}, a report for T3 is left out.
                if (assign_vehicle[0].equals("1") || Arrays.asList(assign_vehicle).contains(data.getVehicle_number())) {
                    item.add(data);
                }
            }
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        // On an error the partly filled list is returned, so a failed read looks like a short or
        // empty result.
        return item;
    }

    public List<DVIR_Inspection> getDVIRList() {
        // This returns the account's unarchived reports, then applies the assigned-vehicle filter
        // in read.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("archive").eq("0"));
    }

    public List<DVIR_Inspection> getNotUploadedList() {
        // uploaded "0" marks a report that has not been uploaded yet. All three conditions must
        // hold, and the vehicle filter still applies afterwards.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("archive").eq("0").and().field("uploaded").eq("0"));
    }

    public int getNotUploaded() {
        return getNotUploadedList().size();
    }

    public void saveDashboard(DVIR_Inspection item) {
        try {
            // The report is inserted locally first. dvirSync runs only if the insert succeeds, so
            // a failed insert pushes nothing.
            dvirTable.insert(item).get();
            dvirSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void update(DVIR_Inspection item) {
        try {
            // The row is matched by its id. The sync starts only after the local update has
            // completed without an error.
            dvirTable.update(item).get();
            dvirSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
