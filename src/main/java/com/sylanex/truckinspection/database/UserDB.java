/*
 * Keeps an offline copy of the signed-in user's profile row, whose id equals the user's email, and
 * syncs it with the backend. The constructor reads the email from the "Fleet" preferences, binds
 * the sync table and initializes a SQLite local store, after which reads query only that store.
 * update and insert write locally and then start userProfileSync, which pushes pending changes and
 * pulls the profile row on a background thread.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sylanex.truckinspection.userprofile.HVI_UserProfile;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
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

public class UserDB {
    private Context context;
    /**
     * Email from the "Fleet" preferences; every query here matches it against the id column, not
     * user_email.
     */
    private String userEmail;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_UserProfile> userProfileTable;

    public UserDB(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("Fleet", Context.MODE_PRIVATE);
        userEmail = sharedPreferences.getString("userEmail", null);
        AzureClient client = new AzureClient(context);
        try {
            mClient = client.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        userProfileTable = mClient.getSyncTable("HVI_UserProfile", HVI_UserProfile.class);
        //Initialize Local Store
        initLocalStore();
    }

    /**
     * Follows the same steps as the team store, with database HVI_UserProfile at version 3; here
     * any failure is swallowed without a log.
     */
    private void initLocalStore() {

        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("prefix", ColumnDataType.String);
            tableDefinition.put("location", ColumnDataType.String);
            tableDefinition.put("inspector_name", ColumnDataType.String);
            tableDefinition.put("company_name", ColumnDataType.String);
            tableDefinition.put("company_address", ColumnDataType.String);
            tableDefinition.put("contact", ColumnDataType.String);
            tableDefinition.put("country", ColumnDataType.String);
            tableDefinition.put("default_type", ColumnDataType.String);
            tableDefinition.put("lead", ColumnDataType.String);
            tableDefinition.put("custom1", ColumnDataType.String);
            tableDefinition.put("custom2", ColumnDataType.String);
            tableDefinition.put("vehicle_count", ColumnDataType.String);
            tableDefinition.put("business_type", ColumnDataType.String);
            tableDefinition.put("Pay_flag", ColumnDataType.String);

            MobileServiceSyncContext mContext = mClient.getSyncContext();

            // An already-initialized sync context makes this return before the profile table
            // definition is registered.
            if (mContext.isInitialized())
                return;

            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_UserProfile", null, 3);

            localStore.defineTable("HVI_UserProfile", tableDefinition);

            SimpleSyncHandler handler = new SimpleSyncHandler();

            mContext.initialize(localStore, handler).get();

        } catch (Exception e) {
        }
    }

    /**
     * Returns at once; a single-thread executor pushes all pending operations and then pulls the
     * row whose id is the user's email, ignoring any error.
     */
    public void userProfileSync() {

        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    Query pullQuery = QueryOperations.field("id").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    userProfileTable.pull(pullQuery).get();
                } catch (Exception e) {
                }
            }
        };

        executorService.execute(runnable);

        executorService.shutdown();

    }

    /**
     * Returns the rows whose id equals the stored email, so at most one since id is the key; the
     * email and results are logged, and an error yields an empty list.
     */
    public List<HVI_UserProfile> getUserProfileList() {

        List<HVI_UserProfile> userProfileList = new ArrayList<>();
        try {
            Log.i("yoyo4", "getUserProfileList: "+userEmail);
            Query query = QueryOperations.field("id").eq(userEmail);
            MobileServiceList<HVI_UserProfile> results = userProfileTable.read(query).get();
            userProfileList.addAll(results);
            Log.i("yoyo5", "getUserProfileList: "+results);
        } catch (Exception e) {
            Log.i("yoyo", "getUserProfileList: "+e.getMessage());
        }
        return userProfileList;
    }

    /**
     * Returns the first matching profile, or a new empty HVI_UserProfile when none exists or the
     * read fails, with nothing logged.
     */
    public HVI_UserProfile getUserProfileModel() {
        HVI_UserProfile userProfile = new HVI_UserProfile();
        try {
            Query query = QueryOperations.field("id").eq(userEmail);
            MobileServiceList<HVI_UserProfile> result = userProfileTable.read(query).get();

            userProfile = result.get(0);

        } catch (Exception e) {

        }
        return userProfile;
    }

    /**
     * Overwrites the local row with the same id and starts a background sync; errors are logged by
     * message.
     */
    public void update(HVI_UserProfile userProfile) {
        try {
            userProfileTable.update(userProfile).get();
            userProfileSync();
        } catch (Exception e) {
            Log.i("devuser", "update: "+e.getMessage());
        }
    }

    /**
     * Any exception from the local insert or the sync start falls through to update with the same
     * object, so an insert rejected because the row is already present is retried as an update.
     */
    public void insert(HVI_UserProfile userProfile) {
        try {
            userProfileTable.insert(userProfile).get();
            userProfileSync();
        } catch (Exception e) {
            update(userProfile);
        }
    }
}
