/*
 * Mirrors the checklist sub-groups in a local SQLite store and reads them back by checklist_id.
 * The constructor builds its own client, binds the table to HVI_Checklist2 and initialises the
 * store. Three public methods start a background push and pull through one private sync helper.
 * Two of them pull one checklist's sub-groups, and the third pulls every row the account owns.
 * getSubGroup then queries only the local store, so it returns whatever the last completed pull
 * left there.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.checklist.HVI_Checklist2;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps the "HVI_Checklist2" offline sync table: the sub-groups of each checklist (checklist_id).
 */
public class ChecklistDB2 {
    /**
     * Each instance gets its own client and sync context, separate from the other table wrappers.
     */
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Checklist2> subGroupTable;
    private String userEmail;

    public ChecklistDB2(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Rows are mapped to HVI_Checklist2, whose annotated fields match the columns declared in
        // initLocalStore.
        subGroupTable = mClient.getSyncTable("HVI_Checklist2", HVI_Checklist2.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // All four columns are strings, including the checklist_id that getSubGroup compares
            // against.
            for (String column : new String[]{"id", "master_email", "checklist_id", "sub_group"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Checklist2", null, 1);
            localStore.defineTable("HVI_Checklist2", map);
            // This waits for initialisation to finish. If it fails, the failure is logged and the
            // object is still created.
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Pushes the queued local changes, then pulls the rows matching the query, off the caller's
     * thread.
     */
    private void sync(Query pullQuery) {
        // Each call starts a new one-thread executor. Shutting it down right after execute lets
        // the task run to the end while the caller returns at once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // The push runs first, so queued local changes reach the server before rows are
                // pulled back.
                mClient.getSyncContext().push().get();
                subGroupTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    /** Pulls the sub-groups of a fixed DOT/DVIR template. */
    public void subGroupDVIRDOT(String checklist_id) {
        // This builds the same checklist_id query as checklistDBsyncByGroupID2. It pulls rows for
        // that checklist whoever owns them.
        sync(QueryOperations.field("checklist_id").eq(checklist_id));
    }

    public void checklistDBsyncByGroupID2(String checklist_id) {
        sync(QueryOperations.field("checklist_id").eq(checklist_id));
    }

    public void checklistDBsync2() {
        // Unlike the two methods above, this pulls by owner: every sub-group whose master_email is
        // the signed-in email.
        sync(QueryOperations.field("master_email").eq(userEmail));
    }

    /** Local rows matching the query; an empty list on error. */
    private List<HVI_Checklist2> read(Query query) {
        List<HVI_Checklist2> item = new ArrayList<>();
        try {
            // addAll copies the result into a fresh list. If the read fails, the empty list is
            // returned.
            item.addAll(subGroupTable.read(query).get());
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Checklist2> getSubGroup(String groupId) {
        // This reads only the local store, so sub-groups not yet pulled are absent. An empty list
        // can mean either "none" or "not synced yet".
        return read(QueryOperations.field("checklist_id").eq(groupId));
    }
}
