/*
 * Manages one user's settings row in the HVI_Settings table through Azure offline sync; the row's
 * id is the user's email. The constructor gets the client, binds the sync table and prepares the
 * SQLite store before any other call. Writes go to the local store and then trigger a background
 * push and pull. settingSync also copies the pulled row into shared preferences through
 * getSetting, which in turn downloads the logo and saves it as a local file.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.sylanex.truckinspection.model.HVI_Settings;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.SharedValue;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingDB {
    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_Settings> settingTable;
    private Context context;
    SharedValue shared;
    /**
     * Used as the settings row id in the pull query and in getSettings, and as the fallback
     * notification email.
     */
    private String userEmail;
    public SettingDB(Context context) {
        this.context = context;
        shared = new SharedValue(context);
        userEmail = shared.getValue("userEmail" , null);
        // set up the Azure connection to read and write from tables
        AzureClient r = new AzureClient(this.context);
        try {
            mClient = r.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // fetch the table for reading / writing
        settingTable = mClient.getSyncTable("HVI_Settings",HVI_Settings.class);

        //Init local storage
        initLocalStore();

    }


    private void initLocalStore() {
        try {
            Map<String, ColumnDataType> map = new HashMap<String, ColumnDataType>();
            //-----HVI_Settings
            map.put("id", ColumnDataType.String );
            map.put("vehicle_name" , ColumnDataType.String);
            map.put("report_header", ColumnDataType.String);
            map.put("report_font", ColumnDataType.String);
            map.put("footer_left" , ColumnDataType.String );
            map.put("footer_right" , ColumnDataType.String);
            map.put("logo" , ColumnDataType.String );
            map.put("report_prefix" , ColumnDataType.String );
            map.put("report_start_no", ColumnDataType.String);
            map.put("wo_prefix", ColumnDataType.String );
            map.put("wo_start_no", ColumnDataType.String );
            map.put("sc_prefix", ColumnDataType.String );
            map.put("sc_start_no", ColumnDataType.String );
            map.put("notification_email", ColumnDataType.String );
            map.put("tax", ColumnDataType.String );
            map.put("tax_on_parts", ColumnDataType.String );
            map.put("tax_on_labor", ColumnDataType.String );
            map.put("tax_on_other", ColumnDataType.String );
            map.put("time_flag", ColumnDataType.String );
            map.put("cost_flag", ColumnDataType.String );
            map.put("currency", ColumnDataType.String );
            map.put("location_flag", ColumnDataType.String );
            map.put("note_flag", ColumnDataType.String );
            map.put("image_flag", ColumnDataType.String );
            map.put("fuel_source_flag", ColumnDataType.String );
            map.put("fuel_alert_flag", ColumnDataType.String );
            map.put("fuel_issue_limit", ColumnDataType.String );
            map.put("po_prefix", ColumnDataType.String );
            map.put("po_start_no", ColumnDataType.String );
            map.put("po_pre_approved_limit", ColumnDataType.String );
            map.put("time_zone", ColumnDataType.String );

            MobileServiceSyncContext syncContext = mClient.getSyncContext();
            // If the client's sync context is already initialized, this store and table definition
            // are not set up.
            if (syncContext.isInitialized())
                return;
            // SQLite database named HVI_Settings at schema version 2.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_Settings", null, 2);
            localStore.defineTable("HVI_Settings", map);

            syncContext.initialize(localStore, new SimpleSyncHandler()).get();

        } catch (final Exception e) {

            Log.i("error", e + "");
        }
    }

    /**
     * Background push and pull, without copying settings into preferences; insert uses it.
     */
    public void settingSync1() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pulls only the row whose id equals the user's email.
                    ExecutableQuery<HVI_Settings> query = mClient.getTable(HVI_Settings.class).where().field("id").eq(userEmail);
                    // Push runs first so local edits reach the server before the pull refreshes
                    // the store.
                    mClient.getSyncContext().push().get();
                    settingTable.pull(query).get();
                } catch (final Exception e) {
                    Log.i("errorSync",e+"");

                }
            }
        });

        executor.shutdown();
    }
    /**
     * Same push and pull as settingSync1, followed by getSetting on the worker thread, so
     * preferences reflect the pulled row.
     */
    public void settingSync() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ExecutableQuery<HVI_Settings> query = mClient.getTable(HVI_Settings.class).where().field("id").eq(userEmail);
                    mClient.getSyncContext().push().get();
                    settingTable.pull(query).get();
                    getSetting();

                } catch (final Exception e) {
                    Log.i("errorSync",e+"");

                }
            }
        });

        executor.shutdown();
    }

    // Copies the stored settings into shared preferences and refreshes the cached logo
    public void getSetting() {
        // A fresh instance reads the same local table; its constructor re-runs initLocalStore.
        List<HVI_Settings> settings = new SettingDB(context).getSettings();

        // With no stored row, preferences are left as they were.
        if (settings.size() > 0) {
            // Only the first row is used.
            shared.setValue("report_prefix", settings.get(0).getReport_prefix());
            shared.setValue("report_start_no", settings.get(0).getReport_start_no());
            shared.setValue("wo_prefix", settings.get(0).getWo_prefix());
            shared.setValue("wo_start_no", settings.get(0).getWo_start_no());
            shared.setValue("sc_prefix", settings.get(0).getSc_prefix());
            shared.setValue("sc_start_no", settings.get(0).getSc_start_no());
            // Header and footers are stored under other names: report_header becomes pdfHeader,
            // footer_left becomes leftFooter and footer_right becomes rightFooter.
            shared.setValue("pdfHeader", settings.get(0).getReport_header());
            shared.setValue("leftFooter", settings.get(0).getFooter_left());
            shared.setValue("rightFooter", settings.get(0).getFooter_right());
            if (settings.get(0).getLogo() != null) {
                shared.setValue("logo", settings.get(0).getLogo());
            } else {
                shared.setValue("logo", "https://assets.example/upload/logo/heavylogo.png");
            }
            // Must follow the logo write above, since the download reads its URL from the "logo"
            // preference.
            getBitmapFromURL();


            if (settings.get(0).getNotification_email() != null) {
                shared.setValue("notification_email", settings.get(0).getNotification_email());
            } else {
                // A null notification email falls back to the user's own email.
                shared.setValue("notification_email", userEmail);
            }
        }
    }

    /**
     * Writes the bitmap to Logo/logo.png, replacing any earlier file, and records its path in
     * logo_offline.
     */
    private void saveImageToInternalStorage(Bitmap bitmap){
        String dirPath = new MakeDirectory().getDirectory(context,"Logo").toString();
        File file = new File(dirPath, "logo.png");
        try {
            OutputStream fOut = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            Log.i("refreshAdapter",e.getMessage()+"");
        }
        // Set after the try block, so the path is stored whether or not the write succeeded.
        shared.setValue("logo_offline", file.getAbsolutePath());

    }
    /**
     * Downloads the image at the stored logo URL off the main thread and saves it via
     * saveImageToInternalStorage.
     */
    public void getBitmapFromURL(){
        // Read when the method is called, so later preference changes do not affect a running
        // download.
        String src = shared.getValue("logo", "https://assets.example/upload/logo/heavylogo.png");
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap myBitmap) {
                super.onPostExecute(myBitmap);
                // The bitmap is null when the download or decode failed; the cached logo then
                // stays as it was.
                if (myBitmap != null) {
                    saveImageToInternalStorage(myBitmap);
                }

            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                try {
                    URL url = new URL(src);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the bytes are not a decodable image; any
                    // exception also returns null.
                    return BitmapFactory.decodeStream(input);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the settings rows with id equal to the user's email, read from the local store;
     * empty when none exist or the read fails.
     */
    public List<HVI_Settings> getSettings(){

        List<HVI_Settings> settings = new ArrayList<>();
        try {
            Query tableQuery = QueryOperations.field("id").eq(userEmail);
            MobileServiceList<HVI_Settings> settingItem = settingTable.read(tableQuery).get();
            settings.addAll(settingItem);
        } catch (Exception e) {
            Log.i("name3",e+"");
        }
        return settings;
    }
    public void update(HVI_Settings setting){

        try {
            // Updates the local row and queues the change; settingSync then pushes it and
            // refreshes preferences.
            settingTable.update(setting).get();
                // Skipped when the local update throws.
                settingSync();

        } catch (Exception exception) {
            Log.i("partsupdate",exception+"");
        }
    }
    public void insert(final HVI_Settings setting){

        try {
            // Inserts locally, queueing the insert; the object's id should be the user's email for
            // the reads and pull to find it.
            settingTable.insert(setting).get();

            // Only push and pull; preferences are not refreshed here.
            settingSync1();

        } catch (Exception exception) {
            Log.i("inser_error",exception+"");
        }


    }

}
