// Stand-in for the Azure Mobile Apps sync context: one local store and one queue of pending
// operations per client; push() sends the queue to the backend through the sync handler.
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushCompletionResult;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;

import java.util.concurrent.Future;

public class MobileServiceSyncContext {
    private final MobileServiceClient client;
    private SQLiteLocalStore store;
    private MobileServiceSyncHandler handler;

    public MobileServiceSyncContext(MobileServiceClient client) {
        this.client = client;
    }

    public boolean isInitialized() {
        return store != null;
    }

    public Future<Void> initialize(SQLiteLocalStore store, MobileServiceSyncHandler handler) {
        return MobileServiceClient.future(() -> {
            this.store = store;
            this.handler = handler;
            return null;
        });
    }

    public Future<Void> push() {
        return MobileServiceClient.future(() -> {
            push(null);
            return null;
        });
    }

    /** Pushes the pending operations of one table, or of all when table is null. */
    public void push(String table) throws Exception {
        store().push(table, handler, new RemoteTableOperationProcessor(client, store));
        handler.onPushComplete(new MobileServicePushCompletionResult());
    }

    public SQLiteLocalStore store() {
        if (store == null) throw new IllegalStateException("sync context not initialized");
        return store;
    }
}
