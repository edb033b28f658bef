// Stand-in for a queued Azure Mobile Apps operation (insert, update or delete of one item).
package com.microsoft.windowsazure.mobileservices.table.sync.operations;

import com.google.gson.JsonObject;

public class TableOperation {
    final String kind;
    private final String table;
    private final String itemId;

    public TableOperation(String kind, String table, String itemId) {
        this.kind = kind;
        this.table = table;
        this.itemId = itemId;
    }

    public JsonObject accept(RemoteTableOperationProcessor processor) throws Throwable {
        return processor.process(this);
    }

    public String getTableName() {
        return table;
    }

    public String getItemId() {
        return itemId;
    }
}
