// Stand-in for the Azure Mobile Apps SQLite store: a real SQLite database named as given, one
// table per defineTable, and the queue of pending operations (table __operations).
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.RemoteTableOperationProcessor;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperation;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Beyond the SDK store's role of reading, looking up and upserting rows, this one also keeps the
 * pending-operation queue and runs push and pull, which the SDK's sync context does itself.
 */
public class SQLiteLocalStore {
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();
    private final Map<String, Map<String, ColumnDataType>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final SQLiteDatabase db;

    /** Stores on one file share one connection, which also serialises their pushes. */
    public SQLiteLocalStore(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The version is ignored here, so no upgrade step ever runs; the SDK's store, a
        // SQLiteOpenHelper, passes it on for that.
        String path = context.getDatabasePath(name).getPath();
        synchronized (OPEN) {
            SQLiteDatabase open = OPEN.get(path);
            if (open == null || !open.isOpen()) OPEN.put(path, open = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, factory));
            db = open;
        }
    }

    public void defineTable(String name, Map<String, ColumnDataType> columns) {
        Map<String, ColumnDataType> cols = new LinkedHashMap<>(columns);
        cols.putIfAbsent("id", ColumnDataType.String);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (\"id\" TEXT PRIMARY KEY");
        for (Map.Entry<String, ColumnDataType> c : cols.entrySet())
            if (!c.getKey().equals("id")) sql.append(", \"").append(c.getKey()).append(c.getValue() == ColumnDataType.Integer ? "\" INTEGER" : "\" TEXT");
        synchronized (db) {
            db.execSQL(sql + ")");
            db.execSQL("CREATE TABLE IF NOT EXISTS __operations (seq INTEGER PRIMARY KEY AUTOINCREMENT, tbl TEXT, item_id TEXT, kind TEXT)");
        }
        tables.put(name, cols);
    }

    public JsonArray read(String table, Query query) {
        Map<String, ColumnDataType> cols = columns(table);
        List<String> args = new ArrayList<>();
        String sql = "SELECT * FROM \"" + table + "\"" + (query == null ? "" : query.sql(args));
        JsonArray rows = new JsonArray();
        synchronized (db) {
            try (Cursor c = db.rawQuery(sql, args.toArray(new String[0]))) {
                while (c.moveToNext()) {
                    JsonObject row = new JsonObject();
                    for (Map.Entry<String, ColumnDataType> col : cols.entrySet()) {
                        int i = c.getColumnIndex(col.getKey());
                        if (i < 0 || c.isNull(i)) row.add(col.getKey(), JsonNull.INSTANCE);
                        else if (col.getValue() == ColumnDataType.Integer) row.addProperty(col.getKey(), c.getLong(i));
                        else row.addProperty(col.getKey(), c.getString(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public JsonObject lookup(String table, String id) {
        JsonArray rows = read(table, QueryOperations.field("id").eq(id));
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    /** A local insert, update or delete, queued for push (insert+update stays an insert, insert+delete drops both). */
    public void write(String table, JsonObject item, String kind) {
        String id = item.get("id").getAsString();
        String[] key = {table, id};
        synchronized (db) {
            db.beginTransaction();
            try {
                if (kind.equals("delete")) db.delete("\"" + table + "\"", "id=?", new String[]{id});
                else if (kind.equals("insert")) db.insertOrThrow("\"" + table + "\"", null, values(table, item));
                else db.replaceOrThrow("\"" + table + "\"", null, values(table, item));
                String old = null;
                try (Cursor c = db.rawQuery("SELECT kind FROM __operations WHERE tbl=? AND item_id=?", key)) {
                    if (c.moveToFirst()) old = c.getString(0);
                }
                String next = old == null ? kind : old.equals("insert") ? (kind.equals("delete") ? null : "insert")
                        : kind.equals("delete") ? "delete" : "update";
                db.delete("__operations", "tbl=? AND item_id=?", key);
                if (next != null) {
                    ContentValues op = new ContentValues();
                    op.put("tbl", table);
                    op.put("item_id", id);
                    op.put("kind", next);
                    db.insertOrThrow("__operations", null, op);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** Stores a row from the server, replacing the local one unless a local change of it waits to be pushed. */
    public void upsert(String table, JsonObject item) {
        synchronized (db) {
            try (Cursor c = db.rawQuery("SELECT 1 FROM __operations WHERE tbl=? AND item_id=?", new String[]{table, item.get("id").getAsString()})) {
                if (c.moveToFirst()) return;
            }
            db.replaceOrThrow("\"" + table + "\"", null, values(table, item));
        }
    }

    /** Fetches and stores a pull's rows under the push lock, so a push cannot land between the fetch and the writes and be undone by older rows. */
    public void pull(String table, Callable<JsonArray> fetch) throws Exception {
        synchronized (db) {
            for (JsonElement row : fetch.call()) upsert(table, row.getAsJsonObject());
        }
    }

    /** Hands each queued operation (of one table, or all) to the handler and drops it once done; stops at the first failure. */
    public void push(String table, MobileServiceSyncHandler handler, RemoteTableOperationProcessor processor) throws Exception {
        synchronized (db) {
            List<TableOperation> ops = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT kind, tbl, item_id FROM __operations" + (table == null ? "" : " WHERE tbl=?") + " ORDER BY seq",
                    table == null ? null : new String[]{table})) {
                while (c.moveToNext()) ops.add(new TableOperation(c.getString(0), c.getString(1), c.getString(2)));
            }
            for (TableOperation op : ops) {
                JsonObject result = handler.executeTableOperation(processor, op);
                db.delete("__operations", "tbl=? AND item_id=?", new String[]{op.getTableName(), op.getItemId()});
                if (result != null) upsert(op.getTableName(), result);
            }
        }
    }

    private Map<String, ColumnDataType> columns(String table) {
        Map<String, ColumnDataType> cols = tables.get(table);
        if (cols == null) throw new IllegalStateException("Table " + table + " is not defined");
        return cols;
    }

    private ContentValues values(String table, JsonObject item) {
        ContentValues v = new ContentValues();
        for (Map.Entry<String, ColumnDataType> col : columns(table).entrySet()) {
            JsonElement e = item.get(col.getKey());
            if (e == null || e.isJsonNull()) v.putNull(col.getKey());
            else if (!e.isJsonPrimitive()) v.put(col.getKey(), e.toString());
            else if (col.getValue() == ColumnDataType.Integer && e.getAsJsonPrimitive().isNumber()) v.put(col.getKey(), e.getAsLong());
            else v.put(col.getKey(), e.getAsString());
        }
        return v;
    }
}
