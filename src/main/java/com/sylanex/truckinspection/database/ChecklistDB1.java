/*
 * Keeps a local SQLite mirror of the account's checklist groups. The constructor creates a
 * dedicated client, binds the table as raw JSON and initialises the store. checklistDBsync1 then
 * pushes queued changes and pulls the rows whose master_email is the signed-in email, on a
 * background thread. This class offers no local reads or writes.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.truckinspection.util.SharedValue;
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
 * Keeps the local copy of the "HVI_Checklist1" table (the account's checklist groups) in step with
 * the server. Only the sync is used, so the rows stay JSON.
 */
public class ChecklistDB1 {
    /**
     * This is a separate client per wrapper, so this table's local store is initialised in its own
     * sync context.
     */
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<JsonObject> table;
    private String userEmail;

    public ChecklistDB1(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // JsonObject rows keep every server column without a model class.
        table = mClient.getSyncTable("HVI_Checklist1", JsonObject.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // Only the id and the owner column are declared locally, and the pull filters on the
            // owner column.
            for (String column : new String[]{"id", "master_email"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Checklist1", null, 1);
            localStore.defineTable("HVI_Checklist1", map);
            // The constructor blocks here until the store is ready. An error is only logged and
            // does not stop construction.
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void checklistDBsync1() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // This restricts the pull to groups whose master_email equals the signed-in email.
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                // Pending local changes are pushed before the pull, so the pulled data reflects
                // them.
                mClient.getSyncContext().push().get();
                table.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        // The executor stops after its one task, and the caller returns before the network work is
        // done.
        executor.shutdown();
    }
}
