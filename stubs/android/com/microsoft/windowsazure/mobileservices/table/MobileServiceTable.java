// Stand-in for the Azure Mobile Apps online table: queries and look-ups sent to the backend.
package com.microsoft.windowsazure.mobileservices.table;

import com.google.gson.JsonElement;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;

public class MobileServiceTable<E> {
    private final MobileServiceClient client;
    private final String name;
    private final Class<E> type;

    public MobileServiceTable(MobileServiceClient client, String name, Class<E> type) {
        this.client = client;
        this.name = name;
        this.type = type;
    }

    public ExecutableQuery<E> where() {
        return new ExecutableQuery<>(this);
    }

    public Future<MobileServiceList<E>> execute(Query query) {
        return MobileServiceClient.future(() -> {
            MobileServiceList<E> list = new MobileServiceList<>();
            for (JsonElement row : client.invoke("GET", "/tables/" + name + query.odata(), null).getAsJsonArray())
                list.add(MobileServiceClient.GSON.fromJson(row, type));
            return list;
        });
    }

    public Future<E> lookUp(Object id) {
        return MobileServiceClient.future(() -> MobileServiceClient.GSON.fromJson(
                client.invoke("GET", "/tables/" + name + "/" + URLEncoder.encode(String.valueOf(id), StandardCharsets.UTF_8), null), type));
    }
}
