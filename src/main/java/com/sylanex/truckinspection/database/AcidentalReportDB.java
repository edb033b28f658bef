/*
 * Gives screens read and write access to incident reports held in an offline SQLite store that
 * mirrors a server table. The constructor reads the signed-in email and the assigned-vehicle list
 * from shared settings, builds its own client, and initialises the local store before anything
 * else runs. Each insert, update or delete goes to the local table first. After a successful
 * write, incidentalSync pushes all queued changes and pulls back the account's rows on a
 * background thread. Reads query the local store by email or id, then narrow the result in memory
 * to the assigned vehicles.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.incident_report.HVI_Acidental;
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
 * Wraps the "HVI_Acidental" offline sync table of incident reports, scoped to the signed-in
 * account and, if set, its assigned vehicles.
 */
public class AcidentalReportDB {
    /**
     * This instance owns its client, so initLocalStore sets up a sync context that no other
     * wrapper shares.
     */
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Acidental> reportTable;
    private String userEmail;
    private String[] assign_vehicle;

    public AcidentalReportDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        // The stored list is split on the caret: "T1^T2" gives {"T1","T2"}. The fallback "1" gives
        // {"1"}, which read treats as access to every vehicle.
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The table handle is taken before the store is initialised. Reads and writes only work
        // once initLocalStore has finished.
        reportTable = mClient.getSyncTable("HVI_Acidental", HVI_Acidental.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            // Every column is declared as a string, so numbers and flags such as uploaded are
            // stored and compared as text. Each name has to match a serialized field of
            // HVI_Acidental.
            Map<String, ColumnDataType> map = new HashMap<>();
            for (String column : new String[]{
                    "id", "user_email", "incident_number", "incident_date", "vehicle_number",
                    "vehicle_name", "file_path", "blob_path", "uploaded"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Acidental", null, 1);
            localStore.defineTable("HVI_Acidental", map);
            // Blocking on get() means the constructor returns only after the store is ready or the
            // attempt has failed. A failure is only logged.
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void incidentalSync() {
        // Each call makes a new one-thread executor. Calling shutdown right after execute lets the
        // queued task finish, then ends the thread, so the caller returns at once without waiting
        // for the network.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Query pullQuery = QueryOperations.field("user_email").eq(userEmail);
                // Queued local inserts, updates and deletes are pushed before the pull, so the
                // pulled server rows already reflect them.
                mClient.getSyncContext().push().get();
                reportTable.pull(pullQuery).get();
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
    private List<HVI_Acidental> read(Query query) {
        List<HVI_Acidental> item = new ArrayList<>();
        try {
            for (HVI_Acidental data : reportTable.read(query).get()) {
                // A row is kept if the first entry is "1", or if its vehicle_number is in the
                // list. With {"T1","T2"}, a report for T3 is dropped.
                if (assign_vehicle[0].equals("1") || Arrays.asList(assign_vehicle).contains(data.getVehicle_number())) {
                    item.add(data);
                }
            }
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        // An error returns the rows gathered so far, usually none, so callers cannot tell a failed
        // read from an empty one.
        return item;
    }

    public List<HVI_Acidental> getIncidentalList() {
        return read(QueryOperations.field("user_email").eq(userEmail));
    }

    public List<HVI_Acidental> getNotUploadedList() {
        // uploaded is text, and "0" marks a report not yet uploaded. The assigned-vehicle filter
        // in read also applies to this count.
        return read(QueryOperations.field("user_email").eq(userEmail).and().field("uploaded").eq("0"));
    }

    public int getNotUploaded() {
        return getNotUploadedList().size();
    }

    /** All reports of the account, for numbering the next one; 0 on error. */
    public int getTotalCount() {
        try {
            // This reads the table directly rather than through read, so reports for vehicles
            // outside the assigned list still count.
            return reportTable.read(QueryOperations.field("user_email").eq(userEmail)).get().size();
        } catch (Exception e) {
            Log.i("error", "" + e);
            return 0;
        }
    }

    public HVI_Acidental getUpload(String id) {
        List<HVI_Acidental> item = read(QueryOperations.field("id").eq(id));
        // The method never returns null. If no row matches, or the match belongs to an unassigned
        // vehicle, it returns a new empty HVI_Acidental.
        return item.isEmpty() ? new HVI_Acidental() : item.get(0);
    }

    public void insert(HVI_Acidental model) {
        try {
            reportTable.insert(model).get();
            // The sync starts only after the local insert has completed. If the insert throws,
            // nothing is pushed.
            incidentalSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void update(HVI_Acidental model) {
        try {
            reportTable.update(model).get();
            incidentalSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void delete(String id) {
        // The delete needs only the id, so a blank model carrying just that id is enough to find
        // the row.
        HVI_Acidental model = new HVI_Acidental();
        model.setmId(id);
        try {
            reportTable.delete(model).get();
            incidentalSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
