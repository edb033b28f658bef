/*
 * Keeps an offline copy of the signed-in account's team access-control rows and syncs it with the
 * Azure Mobile Apps backend. The constructor reads the account email from the "Fleet" preferences,
 * obtains a client, binds the sync table and sets up a SQLite local store before any other call.
 * Reads query only the local store and most filter by that email in master_email. Writes go to the
 * local store and then start teamSync, which pushes pending changes and pulls the account's rows
 * on a background thread. A conflict-resolving handler class is defined here, but the local store
 * is initialized with SimpleSyncHandler.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.truckinspection.team_managemant.HVI_AccessControl;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TeamDB {
    private Context context;
    /**
     * Both values come from the "Fleet" preferences and are null when not stored; userEmail is the
     * master_email filter for the list and user lookups, the count and the pull.
     */
    private String userID,userEmail;
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_AccessControl> teamTable;

    public TeamDB(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("Fleet", Context.MODE_PRIVATE);
        userEmail = sharedPreferences.getString("userEmail",null);
        userID = sharedPreferences.getString("userID",null);
        AzureClient client = new AzureClient(context);
        try {
            mClient = client.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Binds the typed sync table, whose reads and writes hit the local store; the server is
        // reached only through push and pull.
        teamTable = mClient.getSyncTable("HVI_AccessControl", HVI_AccessControl.class);
        //Initialize Local Store
        initLocalStore();
    }

    /**
     * Registers the local column layout and initializes the client's sync context once; any
     * failure is logged and swallowed.
     */
    private void initLocalStore() {

        try {
            // Every column, flags such as active and is_checked included, is stored as a string,
            // so the filters below compare strings such as "1".
            Map<String, ColumnDataType> tableDefinition = new HashMap<>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("master_email", ColumnDataType.String);
            tableDefinition.put("name", ColumnDataType.String);
            tableDefinition.put("emailid", ColumnDataType.String);
            tableDefinition.put("password", ColumnDataType.String);
            tableDefinition.put("user_block", ColumnDataType.String);
            tableDefinition.put("user_access", ColumnDataType.String);
            tableDefinition.put("assign_vehicle", ColumnDataType.String);
            tableDefinition.put("assign_checklist", ColumnDataType.String);
            tableDefinition.put("notification_email", ColumnDataType.String);
            tableDefinition.put("mobile", ColumnDataType.String);
            tableDefinition.put("role", ColumnDataType.String);
            tableDefinition.put("image", ColumnDataType.String);
            tableDefinition.put("location_id", ColumnDataType.String);
            tableDefinition.put("is_checked", ColumnDataType.String);
            tableDefinition.put("active", ColumnDataType.String);


            MobileServiceSyncContext mContext = mClient.getSyncContext();

            // If the sync context is already initialized this returns here, so the definition
            // above is not applied.
            if (mContext.isInitialized())
                return;

            // Opens the SQLite database named HVI_AccessControl at schema version 2 with the
            // default cursor factory.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_AccessControl", null, 2);

            localStore.defineTable("HVI_AccessControl", tableDefinition);

            SimpleSyncHandler handler = new SimpleSyncHandler();

            // Blocks until initialization finishes, so queries issued after construction see a
            // ready store.
            mContext.initialize(localStore, handler).get();

        } catch (Exception e) {
            Log.i("error",e+"");
        }
    }


    /**
     * Returns immediately; push and pull run on a new single-thread executor, and their errors are
     * only logged.
     */
    public void teamSync() {

        ExecutorService executorService = Executors.newSingleThreadExecutor();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // Pulls only rows whose master_email equals the signed-in email, that is, the
                    // members created under this account.
                    Query pullQuery = QueryOperations.field("master_email").eq(userEmail);
                    // Pushes every pending local operation of the sync context before pulling, so
                    // local inserts, updates and deletes reach the server first.
                    mClient.getSyncContext().push().get();
                    teamTable.pull(pullQuery).get();
                } catch (Exception e) {
                    Log.i("errorSync",e+"");
                }
            }
        };

        executorService.execute(runnable);

        // shutdown lets the queued task run to completion and then ends the thread; it does not
        // wait for it.
        executorService.shutdown();
    }
    /**
     * Returns the account's members whose active value is not "1"; on any error it logs and
     * returns an empty list.
     */
    public List<HVI_AccessControl> getTeamList() {

        List<HVI_AccessControl> teamList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("active").ne("1");
            MobileServiceList<HVI_AccessControl> results = teamTable.read(query).get();
            teamList.addAll(results);
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return teamList;
    }
    /**
     * Same filter as getTeamList plus emailid equal to the argument; the list is empty when
     * nothing matches or the read fails.
     */
    public List<HVI_AccessControl> getTeamByUserID(String user_id) {

        List<HVI_AccessControl> teamList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("emailid").eq(user_id).and().field("active").ne("1");
            MobileServiceList<HVI_AccessControl> results = teamTable.read(query).get();
            teamList.addAll(results);
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return teamList;
    }

    /**
     * Unlike getTeamByUserID this does not exclude active "1". With no match, result.get(0)
     * throws, the exception is logged and a new empty HVI_AccessControl is returned.
     */
    public HVI_AccessControl getTeamModelByUserID(String user_id) {

        HVI_AccessControl team = new HVI_AccessControl();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail).and().field("emailid").eq(user_id);
            MobileServiceList<HVI_AccessControl> result = teamTable.read(query).get();
            team = result.get(0);
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return team;
    }

    /**
     * Counts every row for the account, those with active "1" included, so it can exceed
     * getTeamList().size(): three active members plus one with active "1" gives 4.
     */
    public int getTeamCount()
    {
        List<HVI_AccessControl> teamList = new ArrayList<>();
        try {
            Query query = QueryOperations.field("master_email").eq(userEmail);
            MobileServiceList<HVI_AccessControl> result = teamTable.read(query).get();
            teamList.addAll(result);
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return teamList.size();
    }

    /**
     * Looks up by id alone, without the master_email filter; returns an empty model if no row has
     * that id.
     */
    public HVI_AccessControl getTeamModelByRowID(String rowID) {

        HVI_AccessControl team = new HVI_AccessControl();
        try {
            Query query = QueryOperations.field("id").eq(rowID);
            MobileServiceList<HVI_AccessControl> result = teamTable.read(query).get();

            team = result.get(0);
        } catch (Exception e) {
            Log.i("name3", e+""
            );
        }
        return team;
    }

    /**
     * Writes to the local store first and then starts a background sync; any exception is
     * logged, as update and delete do.
     */
    public void insert(HVI_AccessControl team) {

        try {
            teamTable.insert(team).get();
            teamSync();
        } catch (Exception e) {
            Log.i("ex",e+"");
        }
    }

    /**
     * Overwrites the local row with the same id and then starts a background sync; errors are
     * logged.
     */
    public void update(HVI_AccessControl team) {
        try {
            teamTable.update(team).get();
            teamSync();
        } catch (Exception e) {
            Log.i("ex",e+"");
        }
    }

    /**
     * Deletes by id only: a model carrying just the row id is enough for the local delete, which
     * the next push sends to the server.
     */
    public void delete(String rowID) {
        HVI_AccessControl team = new HVI_AccessControl();
        team.setmId(rowID);
        try {
            teamTable.delete(team).get();
            teamSync();
        } catch (Exception e) {
            Log.i("ex",e+"");
        }
    }

    /**
     * Sync handler to resolve conflict
     */
    @SuppressWarnings("unused")
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        /**
         * Runs the remote operation; if the server rejects it with a precondition failure, the
         * server's copy of the item is returned as the operation's result instead.
         */
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson preconditionFailed = null;
            try {
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                preconditionFailed = e;
            } catch (Throwable t) {
                // Other throwables are read through their cause; a null cause leaves
                // preconditionFailed null, so the null result is returned.
                preconditionFailed = (MobileServicePreconditionFailedExceptionJson) t.getCause();
            }

            if (preconditionFailed != null) {
                JsonObject item = preconditionFailed.getValue();
                // When the failure carries no item, it is fetched from the remote table by the
                // operation's table name and item id; a failed fetch is rethrown as a sync handler
                // exception.
                if (item == null) {
                    try {
                        item = mClient
                                .getTable(operation.getTableName())
                                .lookUp(operation.getItemId())
                                .get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
                result = item;
            }
            return result;
        }

        /**
         * Nothing is done once a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }
}
