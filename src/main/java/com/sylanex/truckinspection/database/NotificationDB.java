/*
 * Looks up who should be alerted about a vehicle's inspection, by e-mail or in the app, from a
 * local SQLite copy of the HVI_Notification table. The constructor reads the account e-mail, binds
 * the typed table and waits for the store. notificationSync refreshes the account's rows in the
 * background, and the two lookups build account-and-vehicle queries that go through the shared
 * read helper. Lookups see only what the latest finished pull stored, so a lookup made right after
 * notificationSync may still return older rows.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.model.HVI_Notification;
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
 * Wraps the "HVI_Notification" offline sync table: who is alerted about a vehicle, by e-mail
 * (email_flag "1") and in the app (app_flag "1").
 */
public class NotificationDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Notification> notificationTable;
    /**
     * Account e-mail, read once at construction; every query in this class is scoped by it.
     */
    private String userEmail;

    public NotificationDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        notificationTable = mClient.getSyncTable("HVI_Notification", HVI_Notification.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // All seven columns are declared as text, so the flags are matched against the string
            // "1".
            for (String column : new String[]{
                    "id", "master_email", "vehicle_number", "notification_email", "team_id",
                    "email_flag", "app_flag"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Notification", null, 1);
            localStore.defineTable("HVI_Notification", map);
            mClient.getSyncContext().initialize(localStore, new SimpleSyncHandler()).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    public void notificationSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                // The push goes first so that queued local changes are sent before the account's
                // rows are pulled back.
                mClient.getSyncContext().push().get();
                notificationTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    /** Local rows matching the query; an empty list on error. */
    private List<HVI_Notification> read(Query query) {
        // The result is copied into this list, so a failure still yields a non-null, empty list
        // rather than an exception.
        List<HVI_Notification> item = new ArrayList<>();
        try {
            item.addAll(notificationTable.read(query).get());
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_Notification> getInspectionNotificationEmail(String vehicleNumber) {
        // Three conditions joined by and: this account, this vehicle, e-mail alerts on. An unknown
        // vehicle number gives an empty list.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("vehicle_number").eq(vehicleNumber).and().field("email_flag").eq("1"));
    }

    public List<HVI_Notification> getInspectionNotificationApp(String vehicleNumber) {
        // Same as the e-mail lookup but keeps rows whose app_flag is "1"; a row with both flags
        // set appears in both lists.
        return read(QueryOperations.field("master_email").eq(userEmail).and().field("vehicle_number").eq(vehicleNumber).and().field("app_flag").eq("1"));
    }
}
