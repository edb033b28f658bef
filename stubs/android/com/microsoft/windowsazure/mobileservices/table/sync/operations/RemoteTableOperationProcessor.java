// Stand-in for the Azure Mobile Apps push step: sends one queued operation to the backend
// (POST /tables/T, PATCH or DELETE /tables/T/id) and returns the server's copy.
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RemoteTableOperationProcessor {
    private final MobileServiceClient client;
    private final SQLiteLocalStore store;

    public RemoteTableOperationProcessor(MobileServiceClient client, SQLiteLocalStore store) {
        this.client = client;
        this.store = store;
    }

    JsonObject process(TableOperation op) throws Exception {
        String path = "/tables/" + op.getTableName();
        String itemPath = path + "/" + URLEncoder.encode(op.getItemId(), StandardCharsets.UTF_8);
        if (op.kind.equals("delete")) {
            client.invoke("DELETE", itemPath, null);
            return null;
        }
        JsonObject item = store.lookup(op.getTableName(), op.getItemId());
        if (item == null) return null;
        JsonElement result = op.kind.equals("insert") ? client.invoke("POST", path, item) : client.invoke("PATCH", itemPath, item);
        return result == null ? null : result.getAsJsonObject();
    }
}
