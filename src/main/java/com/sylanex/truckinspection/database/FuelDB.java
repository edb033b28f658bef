/*
 * Stores fuel log entries for the signed-in user in a local SQLite table and keeps them in step
 * with a remote Azure Mobile Apps table. The constructor reads the user's email and assigned
 * vehicles from shared values, gets the client and sync table, and sets up the local store.
 * Insert, update and delete each write to the local table while the caller waits, then start a
 * background push and pull. Reads come from the local copy only, filtered by user, archive flag
 * and assigned vehicles.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.truckinspection.fuel.HVI_Fuel_Log;
import com.sylanex.truckinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FuelDB {
    /**
     * Offline table: reads and writes here go to the local store, and reach the server only
     * through the sync context's push and pull.
     */
    private MobileServiceSyncTable<HVI_Fuel_Log> fuelTable;
    private Context context;
    private String userEmail;
    SharedValue shared;
    /**
     * Vehicle numbers split on "^", so "TRK1^TRK2" gives two entries; the default "1" gives a
     * single "1", which means no vehicle filter.
     */
    String[] assign_vehicle;
    private MobileServiceClient mClient;

    public FuelDB(Context context) {
        this.context = context;
        shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        assign_vehicle = shared.getValue("assign_vehicle", "1").split("\\^");

        AzureClient azureClient=new AzureClient(this.context);
        try {
            mClient=azureClient.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Uses the client obtained just above, so it must run after the client is fetched.
        fuelTable = mClient.getSyncTable("HVI_Fuel_Log", HVI_Fuel_Log.class);

        initLocalStore();

    }

    /**
     * Declares the local schema and initialises the client's sync context once; errors are logged
     * and not rethrown.
     */
    private void initLocalStore() {
        {
            try {


                // Column names and types of the local table; every column is a string except
                // unix_time, which is an integer so rows can be sorted by time.
                Map<String,ColumnDataType> map=new HashMap<>();
                map.put("id",ColumnDataType.String);
                map.put("user_email",ColumnDataType.String);
                map.put("vehicle_name",ColumnDataType.String);
                map.put("vehicle_number",ColumnDataType.String);
                map.put("meter_reading",ColumnDataType.String);
                map.put("meter_unit",ColumnDataType.String);
                map.put("fuel_date",ColumnDataType.String);
                map.put("fuel_type",ColumnDataType.String);
                map.put("fuel_qty",ColumnDataType.String);
                map.put("fuel_unit",ColumnDataType.String);
                map.put("fuel_cost",ColumnDataType.String);
                map.put("ltr_cost",ColumnDataType.String);
                map.put("note",ColumnDataType.String);
                map.put("image",ColumnDataType.String);
                map.put("filling_source",ColumnDataType.String);
                map.put("receiver_name",ColumnDataType.String);
                map.put("receiver_sign",ColumnDataType.String);
                map.put("bunker_id",ColumnDataType.String);
                map.put("old_fuel_qty",ColumnDataType.String);
                map.put("location_id",ColumnDataType.String);
                map.put("vendor_name",ColumnDataType.String);
                map.put("image1",ColumnDataType.String);
                map.put("archive",ColumnDataType.String);
                map.put("unix_time",ColumnDataType.Integer);

                // Get the Mobile Service Sync Context
                MobileServiceSyncContext syncContext = mClient.getSyncContext();
                // The sync context belongs to the client, so once it is set up a later FuelDB
                // returns here and the table is not defined again.
                if (syncContext.isInitialized())
                    return;

                SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Fuel_Log", null, 5);

                localStore.defineTable("HVI_Fuel_Log",map);

                // Blocks until the store is open, so the reads and writes in the constructor's
                // caller see a ready store.
                syncContext.initialize(localStore, new SimpleSyncHandler()).get();

            } catch (Exception exception) {
                Log.i("error",""+exception);
            }
        }
    }

    /**
     * Runs a push then a pull on a fresh single-thread executor, so the caller returns at once.
     */
    public void fuelSync() {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Pulls only this user's rows whose archive is "0", so archived rows on the
                    // server are not fetched into the local table.
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0");

                    // Pushing first sends queued local inserts, updates and deletes before the
                    // pull refreshes local rows from the server.
                    mClient.getSyncContext().push().get();
                    fuelTable.pull(pullQuery).get();

                } catch (final Exception e) {

                    Log.i("errorSync",""+e);
                }
            }
        });
        // Shutdown still lets the task already submitted run to the end; it only stops new tasks,
        // and the thread ends when the task finishes.
        executor.shutdown();
    }

    private void syncAfterDelay() {
        // A Handler created this way binds to the calling thread's Looper, so this must be called
        // from a thread that has one.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unlike the pull in fuelSync, this query has no archive filter, so
                            // archived rows for the user are pulled too.
                            Query pullQuery = QueryOperations.field("user_email").eq(userEmail);

                            mClient.getSyncContext().push().get();
                            fuelTable.pull(pullQuery).get();

                        } catch (final Exception e) {
                            Log.i("errorFuelDb",""+e);
                        }
                    }
                });
            }
        },5*60*1000);

    }

    /**
     * Returns an empty list if the local read fails, since the exception is only logged.
     */
    public List<HVI_Fuel_Log> getFuelList() {
        List<HVI_Fuel_Log> fuel_logList = new ArrayList<HVI_Fuel_Log>();
        try {
            // Local query for the 500 newest non-archived rows of this user, newest unix_time
            // first.
            Query fuelQuery = QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0").top(500).orderBy("unix_time",QueryOrder.Descending);
            MobileServiceList<HVI_Fuel_Log> fuelList = fuelTable.read(fuelQuery).get();
            // When vehicles are assigned, a row is kept only if its vehicle number matches one
            // entry exactly; with assign_vehicle ["TRK1","TRK2"], a row for "TRK3" is dropped.
            if (!assign_vehicle[0].equals("1")) {
                for (HVI_Fuel_Log log : fuelList) {
                    if (Arrays.asList(assign_vehicle).contains(log.getVehicle_number())) {
                        fuel_logList.add(log);
                    }
                }
            } else {
                fuel_logList.addAll(fuelList);
            }
        } catch (Exception e) {
            Log.i("name3", "" + e);
        }
        return fuel_logList;
    }

    /**
     * The caller waits for the local update; the sync runs afterwards in the background, and it
     * does not run if the update throws.
     */
    public void update(HVI_Fuel_Log logModel) {
        try {
            fuelTable.update(logModel).get();
            fuelSync();
        } catch (Exception e) {
            Log.i("partsupdate", "" + e);

        }
    }

    public void insert(HVI_Fuel_Log logModel) {
        // Falls back to "Default-001" both when no location is stored and, through the else
        // branch, when getValue returns null.
        String location_id=shared.getValue("location_id","Default-001");
        if(location_id!=null)
        {
            logModel.setLocation_id(""+location_id);
        }
        else
        {
            logModel.setLocation_id("Default-001");
        }
        // Archive "0" marks the row as active, which both the fuelSync pull and getFuelList filter
        // on.
        logModel.setArchive("0");
        // The timestamp set here is what getFuelList sorts by.
        logModel.setUnix_time(shared.getTimeStamp());

        try {
            fuelTable.insert(logModel).get();
            fuelSync();

        } catch (Exception e) {
            Log.i("inser_error", "" + e);

        }
    }

    public void delete(String id) {
        // Delete needs only the id, so a blank model carrying just the id is enough.
        HVI_Fuel_Log fuelModel = new HVI_Fuel_Log();
        fuelModel.setmId(id);
        try {
            // Removes the row locally and queues the delete, which the following sync pushes to
            // the server.
            fuelTable.delete(fuelModel).get();
            fuelSync();


        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /**
     * Sync handler in which the server copy wins on a conflict, returning it as the result of the
     * table operation.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {

            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson conflictException = null;

            try {
                // Sends the queued operation to the server; a precondition failure shows that the
                // server row has changed since it was read.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson e) {
                conflictException = e;
            } catch (Throwable e) {
                // Other failures are taken to wrap the precondition exception, so the cause is
                // cast and stored as the conflict.
                conflictException = (MobileServicePreconditionFailedExceptionJson) e.getCause();
            }

            // If a conflict occurs, the server value wins and is returned as the result.
            // If the conflict carries no server value, it is looked up.
            if (conflictException != null) {
                result = conflictException.getValue();

                if (result == null) {
                    try {
                        // Fetches the current server row by the operation's table and item id; a
                        // failure here is rethrown so the push reports it.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }

            return result;
        }

        /**
         * Nothing is done after a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }
}
