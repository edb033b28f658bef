/*
 * Mirrors the individual checklist items in a local SQLite store and reads them back per checklist
 * and sub-group. The constructor creates a dedicated client, binds the table to HVI_Checklist3 and
 * initialises the store with six string columns and one integer column. The public sync methods
 * all go through one private helper, which pushes queued changes and then pulls a query's rows on
 * a background thread. getChecklist reads the local copy only, so it returns what the most recent
 * completed pull stored.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.checklist.HVI_Checklist3;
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
 * Wraps the "HVI_Checklist3" offline sync table: the items of each checklist sub-group.
 */
public class ChecklistDB3 {
    /**
     * Each wrapper has its own client, so this table's store is initialised in a sync context of
     * its own.
     */
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Checklist3> checklistTable;
    private String userEmail;

    public ChecklistDB3(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The table is bound to HVI_Checklist3, so each column name must match one of that class's
        // serialized field names.
        checklistTable = mClient.getSyncTable("HVI_Checklist3", HVI_Checklist3.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            for (String column : new String[]{
                    "id", "master_email", "checklist_id", "sub_group_id", "checklist", "required"}) {
                map.put(column, ColumnDataType.String);
            }
            // sort_order is the only integer column, matching the int field of HVI_Checklist3.
            // Every other column is text.
            map.put("sort_order", ColumnDataType.Integer);
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Checklist3", null, 1);
            localStore.defineTable("HVI_Checklist3", map);
            // The constructor blocks until the store is initialised. A failure is logged and
            // construction carries on.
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
        // Shutting down right after execute lets the one queued sync finish, then stops the
        // thread. The caller does not wait.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Queued local changes are pushed before the pull, so the pull returns server rows
                // that already include them.
                mClient.getSyncContext().push().get();
                checklistTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    /** Pulls the items of a fixed DOT/DVIR template. */
    public void checklistDVIRDOT(String checklist_id) {
        // This uses the same checklist_id query as checklistDBsyncByGroupID3 and does not filter
        // by account.
        sync(QueryOperations.field("checklist_id").eq(checklist_id));
    }

    public void checklistDBsyncByGroupID3(String checklist_id) {
        sync(QueryOperations.field("checklist_id").eq(checklist_id));
    }

    public void checklistDBsync3() {
        // This pulls every item owned by the signed-in email, across all checklists.
        sync(QueryOperations.field("master_email").eq(userEmail));
    }

    /** Local rows matching the query; an empty list on error. */
    private List<HVI_Checklist3> read(Query query) {
        List<HVI_Checklist3> item = new ArrayList<>();
        try {
            // Rows are copied into a new list. If the read throws, the list stays empty and the
            // error is only logged.
            item.addAll(checklistTable.read(query).get());
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Checklist3> getChecklist(String groupId, String subGroupId) {
        // Both the checklist id and the sub-group id must match. The query sets no order, so
        // sort_order comes back as a field for the caller.
        return read(QueryOperations.field("checklist_id").eq(groupId).and().field("sub_group_id").eq(subGroupId));
    }
}
