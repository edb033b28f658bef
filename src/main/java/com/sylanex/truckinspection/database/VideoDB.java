/*
 * Caches the help video guide table locally with the mobile service offline sync and lists it by
 * language. The constructor gets the client and table and initializes the local store once per
 * sync context; videoSync pulls the whole table on a background thread, and getVideoList reads
 * only the local copy, so results reflect the last completed pull. A nested sync handler can
 * settle push conflicts by taking the server's copy of an item.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.sylanex.truckinspection.helps_support.guide.HVI_Video_Guide;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDB {

    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Video_Guide> videoTable;
    private Context context;

    public VideoDB(Context context) {

            this.context = context;

        AzureClient azure = new AzureClient(this.context);
        try {
            mClient = azure.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The table is bound to the local store, so getVideoList never waits on the network.
        videoTable = mClient.getSyncTable("HVI_Video_Guide", HVI_Video_Guide.class);
        initLocalStore();
    }

    // Create the local store.
    private void initLocalStore(){
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("title",ColumnDataType.String);
            tableDefinition.put("language",ColumnDataType.String);
            tableDefinition.put("url",ColumnDataType.String);
            tableDefinition.put("image",ColumnDataType.String);
            tableDefinition.put("sort_order",ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // If the client's sync context is already initialized, this store definition is
            // skipped.
            if (syncContext.isInitialized())
                return;

            // Local database named after the table, schema version 1; failures below are only
            // logged.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Video_Guide", null, 1);

            localStore.defineTable("HVI_Video_Guide", tableDefinition);


            SimpleSyncHandler handler = new SimpleSyncHandler();

            syncContext.initialize(localStore, handler).get();

        } catch (final Exception e) {
            Log.i("error", "" + e);
        }

    }

    /**
     * Returns immediately; the pull runs on a single-thread executor that shuts down after the
     * task finishes.
     */
    public void videoSync()
    {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null query pulls every row of the table, not just one language.
                    videoTable.pull(null).get();

                } catch (Exception e) {
                    Log.i("errorSync",""+e);
                }
            }
        });
        executor.shutdown();
    }

    public List<HVI_Video_Guide> getVideoList(String lang)
    {
        List<HVI_Video_Guide> item=new ArrayList<HVI_Video_Guide>();
        try
        {
            // sort_order is a text column, so ordering is by string: "10" sorts before "2".
            Query pullQuery = QueryOperations.field("language").eq(lang).orderBy("sort_order",QueryOrder.Ascending);

            item.addAll(videoTable.read(pullQuery).get());

        }catch(Exception e)
        {
            Log.i("name3",""+e);
        }

        return item;
    }

    /**
     * Push handler that turns a precondition (version) conflict into success by returning the
     * server's copy of the item.
     */
    private class ConflictResolvingSyncHandler implements MobileServiceSyncHandler {

        @Override
        public JsonObject executeTableOperation(RemoteTableOperationProcessor processor, TableOperation operation)
                throws MobileServiceSyncHandlerException {

            MobileServicePreconditionFailedExceptionJson preConditionFailure = null;
            JsonObject result = null;
            try
            {
                // Sends the queued operation to the remote table; a normal result is returned
                // unchanged.
                result = operation.accept(processor);
            } catch (MobileServicePreconditionFailedExceptionJson ex)
            {
                preConditionFailure = ex;
            } catch (Throwable e) {
                // Other errors are expected to wrap a precondition failure as their cause; the
                // cast assumes that.
                preConditionFailure = (MobileServicePreconditionFailedExceptionJson) e.getCause();
            }

            if (preConditionFailure != null)
            {
                // Prefer the server value carried by the conflict; if absent, fetch the item by id
                // from the remote table, and a failed fetch aborts the push with a handler
                // exception.
                result = preConditionFailure.getValue();
                if (result == null)
                {
                    try {
                        result = mClient.getTable(operation.getTableName()).lookUp(operation.getItemId()).get();
                    } catch (Exception e) {
                        throw new MobileServiceSyncHandlerException(e);
                    }
                }
            }

            return result;
        }

        /**
         * Nothing extra is done once a push finishes.
         */
        @Override
        public void onPushComplete(MobileServicePushCompletionResult result) {

        }
    }

}
