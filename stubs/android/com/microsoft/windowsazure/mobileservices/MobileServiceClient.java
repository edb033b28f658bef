// Stand-in for the Azure Mobile Apps client (offline sync SDK): table requests over HTTPS to the
// backend at the given URL, and one offline sync context per client.
package com.microsoft.windowsazure.mobileservices;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.windowsazure.mobileservices.table.MobileServicePreconditionFailedExceptionJson;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class MobileServiceClient {
    public static final Gson GSON = new Gson();
    private final String url;
    private final Context context;
    private final MobileServiceSyncContext syncContext = new MobileServiceSyncContext(this);

    public MobileServiceClient(String url, Context context) throws MalformedURLException {
        this.url = new URL(url).toString().replaceAll("/+$", "");
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public MobileServiceSyncContext getSyncContext() {
        return syncContext;
    }

    public <E> MobileServiceSyncTable<E> getSyncTable(String name, Class<E> type) {
        return new MobileServiceSyncTable<>(this, name, type);
    }

    public <E> MobileServiceTable<E> getTable(Class<E> type) {
        return new MobileServiceTable<>(this, type.getSimpleName(), type);
    }

    public MobileServiceTable<JsonObject> getTable(String name) {
        return new MobileServiceTable<>(this, name, JsonObject.class);
    }

    /** Sends one request to the backend (PATCH travels as POST with X-HTTP-Method-Override). */
    public JsonElement invoke(String method, String path, JsonElement body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection();
        c.setRequestMethod(method.equals("PATCH") ? "POST" : method);
        c.setRequestProperty("X-HTTP-Method-Override", method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (code == 412) throw new MobileServicePreconditionFailedExceptionJson(JsonParser.parseString(text).getAsJsonObject());
        // Other failures surface as IOException here, where the real client throws
        // MobileServiceException.
        if (code >= 400) throw new IOException(method + " " + path + ": HTTP " + code + " " + text);
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    /** The SDK's futures, here run at once on the calling thread (callers already use workers). */
    public static <T> Future<T> future(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        task.run();
        return task;
    }
}
