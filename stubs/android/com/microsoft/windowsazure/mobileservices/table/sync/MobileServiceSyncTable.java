// Stand-in for the Azure Mobile Apps offline table: local reads and writes (each write queued
// for push), and pull from the backend into the local store.
package com.microsoft.windowsazure.mobileservices.table.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.UUID;
import java.util.concurrent.Future;

public class MobileServiceSyncTable<E> {
    private final MobileServiceClient client;
    private final String name;
    private final Class<E> type;

    public MobileServiceSyncTable(MobileServiceClient client, String name, Class<E> type) {
        this.client = client;
        this.name = name;
        this.type = type;
    }

    public Future<MobileServiceList<E>> read(Query query) {
        return MobileServiceClient.future(() -> {
            MobileServiceList<E> list = new MobileServiceList<>();
            for (JsonElement row : client.getSyncContext().store().read(name, query))
                list.add(MobileServiceClient.GSON.fromJson(row, type));
            return list;
        });
    }

    /** Returns the item as stored, with a new UUID id when it had none. */
    public Future<E> insert(E item) {
        return MobileServiceClient.future(() -> {
            JsonObject json = MobileServiceClient.GSON.toJsonTree(item).getAsJsonObject();
            if (!json.has("id")) json.addProperty("id", UUID.randomUUID().toString());
            client.getSyncContext().store().write(name, json, "insert");
            return MobileServiceClient.GSON.fromJson(json, type);
        });
    }

    public Future<Void> update(E item) {
        return write(MobileServiceClient.GSON.toJsonTree(item).getAsJsonObject(), "update");
    }

    public Future<Void> delete(E item) {
        return write(MobileServiceClient.GSON.toJsonTree(item).getAsJsonObject(), "delete");
    }

    public Future<Void> delete(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return write(json, "delete");
    }

    private Future<Void> write(JsonObject json, String kind) {
        return MobileServiceClient.future(() -> {
            if (!json.has("id")) throw new IllegalArgumentException("The item has no id");
            client.getSyncContext().store().write(name, json, kind);
            return null;
        });
    }

    /** Pushes this table's pending operations, then fetches the rows matching query (all when null). */
    public Future<Void> pull(Query query) {
        return MobileServiceClient.future(() -> {
            client.getSyncContext().push(name);
            client.getSyncContext().store().pull(name, () -> client.invoke("GET", "/tables/" + name + (query == null ? "" : query.odata()), null).getAsJsonArray());
            return null;
        });
    }
}
