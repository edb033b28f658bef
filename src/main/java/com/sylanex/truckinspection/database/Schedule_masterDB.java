/*
 * Keeps a device-local copy of the HVI_Schedule_Master table through Azure Mobile Apps offline
 * sync and serves it to the rest of the app. The constructor gets the client, binds the sync table
 * and prepares the SQLite store, so every other method relies on it having run first. dailySync,
 * and the delayed variant, pushes queued local changes and then pulls this user's rows from the
 * server. The read methods query only the local store, scoped by the stored user email. Unless the
 * assignment list is the single value "1", they then keep only rows for assigned vehicles.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.truckinspection.scheduler.HVI_Schedule_Master;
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

public class Schedule_masterDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Schedule_Master> dailyTable;
    private Context context;
    SharedValue shared;
    /**
     * Read once in the constructor and used by the pull and by most reads; it is null when no
     * email is stored.
     */
    private String userEmail;
    /**
     * Vehicle numbers this user may see, from the "^"-separated preference; for example "T12^T15"
     * gives {"T12", "T15"}, while the default "1" gives {"1"}, which the reads treat as no vehicle
     * filter.
     */
    String [] assign_vehicle;

    public Schedule_masterDB(Context context) {
        this.context = context;
        shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail" , null);
        String assigned_vehicle = shared.getValue("assign_vehicle", "1");
        // The caret is escaped because split takes a regular expression, where a bare "^" is an
        // anchor rather than a separator.
        assign_vehicle = assigned_vehicle.split("\\^");
        // set up the Azure connection to read and write from tables
        AzureClient r = new AzureClient(this.context);
        try {
            mClient = r.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // fetch the table for reading / writing
        dailyTable = mClient.getSyncTable("HVI_Schedule_Master",HVI_Schedule_Master.class);

        //Init local storage
        initLocalStore();

    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<String, ColumnDataType>();
            //-----HVI_Schedule_Master
            map.put("id", ColumnDataType.String);
            map.put("master_email", ColumnDataType.String);
            map.put("schedule_title", ColumnDataType.String);
            map.put("category", ColumnDataType.String);
            map.put("task_list", ColumnDataType.String);
            map.put("inspection_form", ColumnDataType.String);
            map.put("status", ColumnDataType.String);
            map.put("vehicle_meter_unit", ColumnDataType.String);
            map.put("note", ColumnDataType.String);
            map.put("last_service_reading", ColumnDataType.String);
            map.put("last_service_date", ColumnDataType.String);
            map.put("repeat_type", ColumnDataType.String);
            map.put("interval_type", ColumnDataType.String);
            map.put("interval_reading", ColumnDataType.String);
            map.put("interval_duration", ColumnDataType.String);
            map.put("duration_unit", ColumnDataType.String);
            map.put("due_soon_flag", ColumnDataType.String);
            map.put("due_flag", ColumnDataType.String);
            map.put("notify_reading", ColumnDataType.String);
            map.put("notify_duration", ColumnDataType.String);
            map.put("notify_duration_unit", ColumnDataType.String);
            map.put("service_plan_name", ColumnDataType.String);
            map.put("vehicle_number", ColumnDataType.String);
            // Columns the pull and the reads below filter and sort on.
            map.put("user_email", ColumnDataType.String);
            map.put("submited", ColumnDataType.String);
            map.put("report_number", ColumnDataType.String);
            map.put("uploaded", ColumnDataType.String);
            map.put("vehicle_categoty", ColumnDataType.String);
            map.put("createdDate", ColumnDataType.String);

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // When the client's sync context is already initialized, the store is neither opened
            // nor given this table definition.
            if (syncContext.isInitialized())
                return;
            // Opens the SQLite database named HVI_Schedule_Master at schema version 1.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Schedule_Master", null, 1);
            localStore.defineTable("HVI_Schedule_Master", map);

            // The get() blocks until initialization completes, so a sync table is not used before
            // its store is ready; any failure is only logged.
            syncContext.initialize(localStore, new SimpleSyncHandler()).get();

        } catch (final Exception e) {

            Log.i("error_dashboard", e + "");
        }
    }


    // Pushes local changes and pulls this user's schedules in the background
    public void dailySync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail);
                    // Pushing first sends queued inserts, updates and deletes, so the pull that
                    // follows does not run with this user's changes still pending.
                    mClient.getSyncContext().push().get();
                    dailyTable.pull(pullQuery).get();
                } catch (final Exception e) {
                    Log.i("errorDailyDb", e + "");

                }
            }
        });

        // Lets the submitted task finish and then releases the worker thread; dailySync itself
        // returns before the sync is done.
        executor.shutdown();
    }

    // Same push and pull as dailySync, run after a five-minute delay
    private void syncAfterDelay() {
        // 5 × 60 × 1000 = 300000 ms.
        final int delayTime = 5*60*1000; // Delay time in milliseconds

        // A Handler created with no arguments binds to the calling thread's Looper, so this must
        // be called on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Query pullQuery = QueryOperations.field("user_email").eq(userEmail);
                            mClient.getSyncContext().push().get();
                            dailyTable.pull(pullQuery).get();
                        } catch (final Exception e) {
                            Log.i("errorDaily", e + "");

                        }
                    }
                });
            }
        }, delayTime);
    }





    /**
     * Sync handler that, on a precondition-failed conflict, returns the server's copy of the item
     * as the operation's result, so the server version wins.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {
        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation) throws MobileServiceSyncHandlerException {
            JsonObject result = null;
            MobileServicePreconditionFailedExceptionJson exception = null;
            try {
                // Sends the queued operation to the server through the processor; on success, its
                // JSON is the result.
                result = operation.accept(processor);
            } catch(MobileServicePreconditionFailedExceptionJson ex) {
                // A Conflict occurred
                exception = ex;
            } catch(Throwable t) {
                // Other exceptions

                exception = (MobileServicePreconditionFailedExceptionJson) t.getCause();

            }

            // Any throwable other than a direct conflict is handled through its cause, which is
            // treated as the conflict exception.
            if (exception != null) {
                // The exception contains the value of the item on the server, or null if the item was deleted
                result = exception.getValue();

                if (result == null)
                {
                    // Fetch the current server version of the item
                    try {
                        // Without a server value in the exception, the item is fetched from the
                        // remote table by id; a failed lookup is rethrown as a sync handler
                        // exception.
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }

            return result;
        }


        /**
         * No work is done after a push completes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }


    /**
     * Returns this user's rows not marked submitted, filtered by assigned vehicle; any error is
     * logged and yields whatever was gathered, usually an empty list.
     */
    public List<HVI_Schedule_Master> getdailyRunningReport() {
        List<HVI_Schedule_Master> reportList = new ArrayList<>();
        try {
            // Columns are stored as text, so report_number sorts as strings: "10" comes before
            // "9".
            Query tableQuery = QueryOperations.field("user_email").eq(userEmail).and().field("submited").ne("1").orderBy("report_number", QueryOrder.Ascending);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            // Only the first element is checked, so the filter is skipped just when the preference
            // starts with the value "1".
            if(!assign_vehicle[0].equals("1")){
                for(HVI_Schedule_Master schedule : items){
                    // Keeps the rows whose vehicle number is in the assigned list.
                    if(Arrays.asList(assign_vehicle).contains(schedule.getVehicle_number())){
                        reportList.add(schedule);
                    }
                }
            }else{
                reportList.addAll(items);
            }


        } catch (Exception e) {
            Log.i("ex",e+"");
        }
        return reportList;
    }  public List<HVI_Schedule_Master> getDailySubmittedReport() {
        List<HVI_Schedule_Master> reportList = new ArrayList<>();
        try {
            // Counterpart of getdailyRunningReport for rows whose submited value is exactly "1",
            // with the same vehicle filter and ordering.
            Query tableQuery = QueryOperations.field("user_email").eq(userEmail).and().field("submited").eq("1").orderBy("report_number", QueryOrder.Ascending);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            if(!assign_vehicle[0].equals("1")){
                for(HVI_Schedule_Master schedule : items){
                    if(Arrays.asList(assign_vehicle).contains(schedule.getVehicle_number())){
                        reportList.add(schedule);
                    }
                }
            }else{
                reportList.addAll(items);
            }


        } catch (Exception e) {
            Log.i("ex",e+"");
        }
        return reportList;
    }

    /**
     * Returns this user's rows with uploaded equal to "0", filtered by assigned vehicle, in
     * report-number text order.
     */
    public List<HVI_Schedule_Master> getNotUploadedList() {
        List<HVI_Schedule_Master> reportList = new ArrayList<>();
        try {
            Query tableQuery = QueryOperations.field("uploaded").eq("0").and().field("user_email").eq(userEmail).orderBy("report_number", QueryOrder.Ascending);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            if(!assign_vehicle[0].equals("1")){
                for(HVI_Schedule_Master schedule : items){
                    if(Arrays.asList(assign_vehicle).contains(schedule.getVehicle_number())){
                        reportList.add(schedule);
                    }
                }
            }else{
                reportList.addAll(items);
            }


        } catch (Exception e) {
            Log.i("ex",e+"");
        }
        return reportList;
    } public int getNotUploaded() {
        List<HVI_Schedule_Master> reportList = new ArrayList<>();
        int notUploadedSize=0;
        try {
            // Counts the same rows getNotUploadedList returns, without ordering; on error the
            // count stays 0 and nothing is logged.
            Query tableQuery = QueryOperations.field("uploaded").eq("0").and().field("user_email").eq(userEmail);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            if(!assign_vehicle[0].equals("1")){
                for(HVI_Schedule_Master schedule : items){
                    if(Arrays.asList(assign_vehicle).contains(schedule.getVehicle_number())){
                        reportList.add(schedule);
                    }
                }
            }else{
                reportList.addAll(items);
            }
            // The list is built only to take its size after the vehicle filter.
            notUploadedSize = reportList.size();
        } catch (Exception e) {
        }
        return notUploadedSize;
    }

    /**
     * Looks up by id alone, with no user or vehicle filter; no match gives an empty list.
     */
    public List<HVI_Schedule_Master> getDailyDataByID(String id) {
        List<HVI_Schedule_Master> report = new ArrayList<>();
        try {
            Query tableQuery = QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            report.addAll(items);
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return report;
    }

    /**
     * Returns the row with this id, or a fresh empty model instead of null when none matches or
     * the read fails.
     */
    public HVI_Schedule_Master getDailyDataByIDModel(String id) {
        HVI_Schedule_Master report = new HVI_Schedule_Master();
        try {
            Query tableQuery = QueryOperations.field("id").eq(id);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            // Keeps the last row read.
            for(HVI_Schedule_Master schedule : items){
                report=schedule;
            }
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return report;
    }



    public void delete(String id) {
        // Only the id is set, which is all the delete needs to identify the row.
        HVI_Schedule_Master daily = new HVI_Schedule_Master();
        daily.setmId(id);
        try {
            // Removes the row locally and queues a delete for the next push.
            dailyTable.delete(daily).get();
            // Sync runs only when the local delete succeeds; an exception skips it.
            dailySync();
        } catch (Exception exception) {
            Log.i("ex",exception+"");
        }
    }

    public int getReportCount() {
        int daily_listSize =0;
        try {
            // Counts every row for the user, ignoring the submitted state and the vehicle filter.
            Query tableQuery = QueryOperations.field("user_email").eq(userEmail);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();
            // The number of rows read; getTotalCount is unset when the query requests no total.
            daily_listSize = items.size();
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return daily_listSize;
    }

    public List<HVI_Schedule_Master> getScheduleList(String status) {
        List<HVI_Schedule_Master> reportList = new ArrayList<>();
        try {

            // Filters on vehicle_categoty matching the argument, newest createdDate first by text
            // order, then applies the vehicle filter.
            Query tableQuery = QueryOperations.field("user_email").eq(userEmail).and().field("vehicle_categoty").eq(status).orderBy("createdDate", QueryOrder.Descending);
            MobileServiceList<HVI_Schedule_Master> items = dailyTable.read(tableQuery).get();

            if(!assign_vehicle[0].equals("1")){
                for(HVI_Schedule_Master schedule : items){
                    if(Arrays.asList(assign_vehicle).contains(schedule.getVehicle_number())){
                        reportList.add(schedule);
                    }
                }
            }else{
                reportList.addAll(items);
            }

        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return reportList;
    }

}
