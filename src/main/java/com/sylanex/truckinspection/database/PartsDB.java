/*
 * Lists, looks up and edits the account's spare parts, kept in a local SQLite copy of the
 * HVI_Parts table and synced with the server. Reads go through one helper that turns failures into
 * empty lists. insert, update and delete change the local table first and then start partsSync,
 * which pushes queued changes and pulls the account's unarchived parts on a background thread.
 * Because that sync runs asynchronously, a write returns before the server has the change.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.parts.HVI_Parts;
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
 * Wraps the "HVI_Parts" offline sync table: the account's unarchived spare parts.
 */
public class PartsDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Parts> partsTable;
    /**
     * Read once at construction; parts are scoped by the user_email column, not master_email.
     */
    private String userEmail;

    public PartsDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        partsTable = mClient.getSyncTable("HVI_Parts", HVI_Parts.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // All sixteen columns, quantity and amount included, are stored as text, so filters
            // compare strings such as "0".
            for (String column : new String[]{
                    "id", "user_email", "category", "item_number", "part_number", "item_name",
                    "item_desc", "type", "quantity", "unit", "amount", "supplier", "location",
                    "manufacturer", "created_date", "archive"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Parts", null, 1);
            localStore.defineTable("HVI_Parts", map);
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void partsSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // Only this account's rows with archive "0" are pulled, so a part archived on the
                // server is not refreshed locally by this pull.
                Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0");
                mClient.getSyncContext().push().get();
                partsTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    /** Local rows matching the query; an empty list on error. */
    private List<HVI_Parts> read(Query query) {
        List<HVI_Parts> item = new ArrayList<>();
        try {
            item.addAll(partsTable.read(query).get());
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Parts> getPartsList() {
        return read(QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0"));
    }

    public List<HVI_Parts> getParts(String id) {
        // Matches on id alone, without the account or archive filter, and returns every match as a
        // list.
        return read(QueryOperations.field("id").eq(id));
    }

    public HVI_Parts getPartsByID(String id) {
        List<HVI_Parts> item = read(QueryOperations.field("id").eq(id));
        // Never returns null: with no match it hands back a newly constructed, empty HVI_Parts.
        return item.isEmpty() ? new HVI_Parts() : item.get(0);
    }

    public List<HVI_Parts> getPartsListByNumber(String partNumber) {
        // Several unarchived parts of the account can share a part number, so the result is a
        // list.
        return read(QueryOperations.field("user_email").eq(userEmail).and().field("part_number").eq(partNumber).and().field("archive").eq("0"));
    }

    public void insert(HVI_Parts model) {
        try {
            // The local insert completes before the sync starts, so the push that follows includes
            // it.
            partsTable.insert(model).get();
            partsSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void update(HVI_Parts model) {
        try {
            partsTable.update(model).get();
            partsSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void delete(String id) {
        // Only the id is set, because the table finds the row to delete by that key.
        HVI_Parts model = new HVI_Parts();
        model.setmId(id);
        try {
            partsTable.delete(model).get();
            partsSync();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
