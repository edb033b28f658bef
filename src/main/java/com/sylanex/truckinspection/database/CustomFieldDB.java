/*
 * Gives read access to the account's custom report fields, kept in an offline SQLite mirror of the
 * server table. The constructor reads the signed-in email, builds a dedicated client, binds the
 * table to HVI_CustomField and initialises the store with five field columns and five flag
 * columns. customFieldSync pushes queued changes and pulls the account's rows on a background
 * thread. getCustomField reads only the local copy, so it returns what the last completed pull
 * stored.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.model.HVI_CustomField;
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
 * Wraps the "HVI_CustomField" offline sync table: the account's custom report fields and their
 * flags.
 */
public class CustomFieldDB {
    /**
     * This client belongs to this wrapper alone, so initLocalStore initialises a sync context used
     * only here.
     */
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_CustomField> fieldTable;
    private String userEmail;

    public CustomFieldDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Rows map to HVI_CustomField, whose serialized names must match the columns declared
        // below.
        fieldTable = mClient.getSyncTable("HVI_CustomField", HVI_CustomField.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // Each daily_fieldN pairs with a daily_flagN, for N from 1 to 5. Every one is stored
            // as text.
            for (String column : new String[]{
                    "id", "master_email", "daily_field1", "daily_field2", "daily_field3",
                    "daily_field4", "daily_field5", "daily_flag1", "daily_flag2", "daily_flag3",
                    "daily_flag4", "daily_flag5"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_CustomField", null, 1);
            localStore.defineTable("HVI_CustomField", map);
            // The constructor blocks until the store is initialised. A failure is only logged.
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void customFieldSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Only rows whose master_email equals the signed-in email are pulled.
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                // Pushing before pulling sends queued local edits first, so the pull reflects
                // them.
                mClient.getSyncContext().push().get();
                fieldTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        // Shutdown after execute lets the one sync task complete, and the caller returns without
        // waiting.
        executor.shutdown();
    }

    /** Local rows matching the query; an empty list on error. */
    private List<HVI_CustomField> read(Query query) {
        List<HVI_CustomField> item = new ArrayList<>();
        try {
            // The result is copied into a fresh list. If the read fails, the list stays empty.
            item.addAll(fieldTable.read(query).get());
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_CustomField> getCustomField() {
        // Unlike the report wrappers, this applies no assigned-vehicle filter. It returns every
        // local row for the account, or an empty list if none has been pulled.
        return read(QueryOperations.field("master_email").eq(userEmail));
    }
}
