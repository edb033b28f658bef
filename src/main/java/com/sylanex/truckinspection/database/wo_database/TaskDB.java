/*
 * Keeps the work-order and inspection tasks of the HVI_WO_Task table in a local SQLite store and
 * reads them back by inspection or by id. Both public syncs share one private sync that pushes
 * every queued local change and then pulls either the account's tasks or one work order's tasks on
 * a background thread. insertInspection only writes locally, leaving the upload to a later sync,
 * while update can start the account-wide sync itself.
 */
package com.sylanex.truckinspection.database.wo_database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.database.AzureClient;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.workorder.task.HVI_WO_Task;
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
 * Wraps the "HVI_WO_Task" offline sync table: the tasks of work orders and of failed inspection
 * items.
 */
public class TaskDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_WO_Task> taskTable;
    private String userEmail;

    public TaskDB(Context context) {
        SharedValue shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail", null);
        try {
            mClient = new AzureClient(context).getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        taskTable = mClient.getSyncTable("HVI_WO_Task", HVI_WO_Task.class);
        initLocalStore();
    }

    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<>();
            // Nineteen columns, all declared as text; no integer column is declared for this
            // table.
            for (String column : new String[]{
                    "id", "master_email", "workorder_id", "vehicle_number", "vehicle_name",
                    "source", "checklist_id", "task_name", "task_type", "task_status",
                    "added_flag", "inspection_id", "inspection_number", "inspection_note",
                    "reported_date", "reported_by", "added_date", "added_by", "workorder_note"}) {
                map.put(column, ColumnDataType.String);
            }
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_WO_Task", null, 1);
            localStore.defineTable("HVI_WO_Task", map);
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
        // Each call makes a new executor, so two quick syncs each get their own thread and can run
        // at the same time.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                // The push is not limited to the pull query; it sends everything pending in the
                // sync context.
                mClient.getSyncContext().push().get();
                taskTable.pull(pullQuery).get();
            } catch (Exception e) {
                Log.i("errorSync", "" + e);
            }
        });
        executor.shutdown();
    }

    public void taskSync() {
        sync(QueryOperations.field("master_email").eq(userEmail));
    }

    /** Pulls the tasks of one work order. */
    public void taskSyncWO(String workorderId) {
        // Not scoped by account: any task with this workorder_id is pulled.
        sync(QueryOperations.field("workorder_id").eq(workorderId));
    }

    /** Local rows matching the query; an empty list on error. */
    private List<HVI_WO_Task> read(Query query) {
        List<HVI_WO_Task> item = new ArrayList<>();
        try {
            item.addAll(taskTable.read(query).get());
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
        return item;
    }

    public List<HVI_WO_Task> getTaskWOListByInspetion(String inspectionId) {
        // Tasks raised from one inspection; the query has no account filter and an unknown id
        // gives an empty list.
        return read(QueryOperations.field("inspection_id").eq(inspectionId));
    }

    public HVI_WO_Task getTaskModelById(String id) {
        List<HVI_WO_Task> item = read(QueryOperations.field("id").eq(id));
        // Never returns null: with no match it returns a newly constructed, empty HVI_WO_Task.
        return item.isEmpty() ? new HVI_WO_Task() : item.get(0);
    }

    /** Stores a task of a failed inspection item locally; the caller syncs afterwards. */
    public void insertInspection(HVI_WO_Task task) {
        try {
            // Several inserts can be queued this way and then sent together by one taskSync.
            taskTable.insert(task).get();
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }

    /** Stores the change locally and, when sync is true, sends it at once. */
    public void update(HVI_WO_Task task, boolean sync) {
        try {
            taskTable.update(task).get();
            // With sync false the change stays queued locally until the next sync runs.
            if (sync) {
                taskSync();
            }
        } catch (Exception e) {
            Log.i("error", "" + e);
        }
    }
}
